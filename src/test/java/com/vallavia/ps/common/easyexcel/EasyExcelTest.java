/*
 * Runs the common EasyExcel read listener on files written into a JUnit temporary directory. It
 * covers batched saves, header checks against template classes, blank rows, row counting,
 * header-only reads, CSV with a charset, generated template classes and a write handler that
 * formats columns as text. The service lambda records each batch size and every saved row in
 * per-instance lists. It also adds the batch size to the right-size count in the parameter map it
 * receives, then returns that map.
 */
package com.vallavia.ps.common.easyexcel;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.annotation.ExcelProperty;
import com.vallavia.ps.common.easyexcel.demo.Demo;
import com.vallavia.ps.common.easyexcel.handler.CustomSheetWriteHandler;
import com.vallavia.ps.common.easyexcel.listener.EasyExcelCommonListener;
import com.vallavia.ps.common.easyexcel.service.EasyExcelBaseService;
import com.vallavia.ps.common.easyexcel.service.TestReadServiceImpl;
import com.vallavia.ps.common.easyexcel.util.EasyExcelConstant;
import com.vallavia.ps.common.easyexcel.util.EasyExcelUtil;
import com.vallavia.ps.common.easyexcel.util.EzExcelClassAnUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EasyExcelTest {

    /**
     * Two-column template that matches the files xlsx writes; the all-args constructor and the
     * Lombok equals let saved rows be compared by value.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Road {
        @ExcelProperty(value = "名称", index = 0)
        private String name;
        @ExcelProperty(value = "等级", index = 1)
        private String kind;
    }

    /**
     * Same indexes as Road but a different first header name, so the file's header does not match
     * it.
     */
    @Data
    public static class OtherName {
        @ExcelProperty(value = "名字", index = 0)
        private String name;
        @ExcelProperty(value = "等级", index = 1)
        private String kind;
    }

    /**
     * Declares one column more than the files hold, and the listener reports this under the
     * line-error constant instead of the plain header error.
     */
    @Data
    public static class ThreeColumns {
        @ExcelProperty(value = "名称", index = 0)
        private String name;
        @ExcelProperty(value = "等级", index = 1)
        private String kind;
        @ExcelProperty(value = "长度", index = 2)
        private String length;
    }

    /**
     * The second header sits at index 2 instead of 1, so the index-to-name comparison fails with
     * the plain header error.
     */
    @Data
    public static class GapIndex {
        @ExcelProperty(value = "名称", index = 0)
        private String name;
        @ExcelProperty(value = "等级", index = 2)
        private String kind;
    }

    @TempDir
    Path dir;

    private final List<Integer> batches = new ArrayList<>();
    private final List<Object> saved = new ArrayList<>();
    private final EasyExcelBaseService<Object> service = (list, params) -> {
        batches.add(list.size());
        saved.addAll(list);
        // The cast assumes the listener stored an Integer under this key before the first batch; a
        // missing value would throw on unboxing.
        params.put(EasyExcelConstant.MAP_KEY_RIGHTSIZE, (Integer) params.get(EasyExcelConstant.MAP_KEY_RIGHTSIZE) + list.size());
        return params;
    };

    /**
     * Writes rows 路1/1 up to 路n/n under Road's headers; every call uses the same file name, so a
     * later call replaces the earlier file.
     */
    private File xlsx(int rows) {
        List<Road> data = new ArrayList<>();
        for (int i = 1; i <= rows; i++) {
            data.add(new Road("路" + i, String.valueOf(i)));
        }
        File file = dir.resolve("roads.xlsx").toFile();
        EasyExcel.write(file, Road.class).sheet().doWrite(data);
        return file;
    }

    @Test
    void importInBatches() {
        File file = xlsx(5);
        Map<String, Object> result = new HashMap<>();
        // Batch size 2 over 5 rows gives two full batches of 2 during the read, then the last row
        // flushed as a batch of 1, for 5 counted rows.
        EasyExcel.read(file, Road.class, new EasyExcelCommonListener<Road>(Road.class, result, 2, false, service)).sheet().doRead();
        assertEquals(List.of(2, 2, 1), batches);
        assertEquals(5, result.get(EasyExcelConstant.MAP_KEY_RIGHTSIZE));
        assertEquals(new Road("路5", "5"), saved.get(4));
        assertNull(result.get(EasyExcelConstant.MAP_KEY_ERROR));
        assertNotNull(result.get(EasyExcelConstant.MAP_KEY_KEY));

        Map<String, Object> defaults = new HashMap<>();
        // Without a batch size, the listener keeps the caller's map as its result map, caches all
        // 5 rows and sets the error count to 0.
        EasyExcelCommonListener<Road> listener = new EasyExcelCommonListener<>(Road.class, defaults, new TestReadServiceImpl());
        EasyExcel.read(file, Road.class, listener).sheet().doRead();
        assertSame(defaults, listener.getResultMap());
        assertEquals(5, listener.getCachedDataList().size());
        assertEquals(0, defaults.get(EasyExcelConstant.MAP_KEY_ERRORSIZE));
    }

    @Test
    void headerMustMatchTemplate() {
        File file = xlsx(3);
        File emptyCell = dir.resolve("empty-cell.xlsx").toFile();
        // The second header cell is empty, so the check must fail even though the first header is
        // right.
        EasyExcel.write(emptyCell).head(List.of(List.of("名称"), List.of(""))).sheet().doWrite(List.of(List.of("A", "1")));
        // For every template the header check fails before any batch reaches the service, which is
        // why saved stays empty.
        Map<Class<?>, String> cases = Map.of(OtherName.class, EasyExcelConstant.ERROR_HEADER_ERROR,
                ThreeColumns.class, EasyExcelConstant.ERROR_HEADER_LINEERROR, GapIndex.class, EasyExcelConstant.ERROR_HEADER_ERROR);
        cases.forEach((template, error) -> {
            Map<String, Object> result = new HashMap<>();
            EasyExcel.read(file, template, new EasyExcelCommonListener<>(template, result, service)).sheet().doRead();
            assertEquals(error, result.get(EasyExcelConstant.MAP_KEY_ERROR));
            assertTrue(saved.isEmpty());
        });
        Map<String, Object> result = new HashMap<>();
        EasyExcel.read(emptyCell, Road.class, new EasyExcelCommonListener<>(Road.class, result, service)).sheet().doRead();
        assertEquals(EasyExcelConstant.ERROR_HEADER_ERROR, result.get(EasyExcelConstant.MAP_KEY_ERROR));
        assertTrue(saved.isEmpty());
    }

    @Test
    void emptyRowFlushesEachRowOnce() {
        File file = dir.resolve("gap.xlsx").toFile();
        EasyExcel.write(file).head(List.of(List.of("名称"), List.of("等级"))).sheet()
                .doWrite(List.of(List.of("A", "1"), List.of(), List.of("B", "2"), List.of("C", "3")));
        // ignoreEmptyRow(false) passes the blank row to the listener as a Road with null fields.
        // The four rows arrive as two batches of two, and filtering out null names checks that A,
        // B and C were each saved exactly once.
        EasyExcel.read(file, Road.class, new EasyExcelCommonListener<Road>(Road.class, new HashMap<>(), service))
                .ignoreEmptyRow(false).sheet().doRead();
        assertEquals(List.of(2, 2), batches);
        assertEquals(List.of("A", "B", "C"), saved.stream().map(r -> ((Road) r).getName()).filter(n -> n != null).toList());
    }

    @Test
    void countRowsOrReadHeaderOnly() {
        File file = xlsx(4);
        // Argument order picks the mode: with the flag first, the listener counts data rows, 4
        // here, and does not count the header.
        EasyExcelCommonListener<Road> counter = new EasyExcelCommonListener<>(true, Road.class);
        EasyExcel.read(file, Road.class, counter).sheet().doRead();
        assertEquals(4, counter.getTotalLine());

        // With the class first and then the flag, only the header is read: the map holds index to
        // name, nothing is cached and the count stays 0.
        EasyExcelCommonListener<Road> header = new EasyExcelCommonListener<>(Road.class, true);
        EasyExcel.read(file, Road.class, header).sheet().doRead();
        assertEquals(Map.of(0, "名称", 1, "等级"), header.getHeaderMap());
        assertTrue(header.getCachedDataList().isEmpty());
        assertEquals(0, header.getTotalLine());
    }

    @Test
    void readCsvWithCharsetAndHeaderRows() throws Exception {
        File file = dir.resolve("roads.csv").toFile();
        // The bytes are GBK, so only a GBK read gives back the Chinese text; headRowNumber 1 makes
        // the first line the header.
        Files.write(file.toPath(), "名称,等级\n长安街,1\n二环路,2\n".getBytes(Charset.forName("GBK")));
        Map<String, Object> result = new HashMap<>();
        EasyExcelUtil.readCsv(Road.class, new EasyExcelCommonListener<Road>(Road.class, result, service), file, Charset.forName("GBK"), 1);
        assertNull(result.get(EasyExcelConstant.MAP_KEY_ERROR));
        assertEquals(List.of(new Road("长安街", "1"), new Road("二环路", "2")), saved);
    }

    @Test
    void csvDemoCountsLines() throws Exception {
        // The demo runs after three lines, one header and two data, are written to this fixed
        // path; its entire printed output must be 3.
        File file = new File("E:\\TEST\\shp_test\\测试数据.csv");
        Files.write(file.toPath(), "名称,等级\n长安街,1\n二环路,2\n".getBytes(Charset.forName("GBK")));
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Standard output goes into a buffer; the finally block restores it and deletes the file
        // even when main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Demo.main(new String[0]);
        } finally {
            System.setOut(out);
            Files.delete(file.toPath());
        }
        assertEquals("3", buf.toString().trim());
    }

    @Test
    void dynamicTemplateClass() throws Exception {
        Map<String, String> columns = new LinkedHashMap<>();
        columns.put("name", "名称");
        columns.put("kind", "等级");
        // The nanoTime suffix gives a name not generated before in this JVM, and the repeat call
        // must return the same Class, so classes are reused by name.
        String className = "Road" + System.nanoTime();
        Class<?> clazz = EzExcelClassAnUtils.createDynamicClazz(columns, className);
        assertSame(clazz, EzExcelClassAnUtils.createDynamicClazz(columns, className));

        Map<String, Object> result = new HashMap<>();
        EasyExcelCommonListener<Object> listener = new EasyExcelCommonListener<>(clazz, result, service);
        // The LinkedHashMap's insertion order gives name index 0 and kind index 1, matching the
        // files xlsx writes.
        assertEquals(Map.of(0, "名称", 1, "等级"), listener.getIndexNameMap(clazz));
        EasyExcel.read(xlsx(2), clazz, listener).sheet().doRead();
        assertNull(result.get(EasyExcelConstant.MAP_KEY_ERROR));
        assertEquals("路2", clazz.getMethod("getName").invoke(saved.get(1)));
    }

    @Test
    void first100ColumnsAreText() throws Exception {
        File file = dir.resolve("text.xlsx").toFile();
        // The handler must format columns 0 to 99 as text ("@") and leave column 100 without it; a
        // null style at column 100 also passes.
        EasyExcel.write(file, Road.class).registerWriteHandler(new CustomSheetWriteHandler()).sheet().doWrite(List.of(new Road("路", "1")));
        try (XSSFWorkbook book = new XSSFWorkbook(file)) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals("@", sheet.getColumnStyle(0).getDataFormatString());
            assertEquals("@", sheet.getColumnStyle(99).getDataFormatString());
            assertNotEquals("@", sheet.getColumnStyle(100) == null ? null : sheet.getColumnStyle(100).getDataFormatString());
        }
    }
}
