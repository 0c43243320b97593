/*
 * Tests reading MID/MIF file pairs into a header and per-record bodies, and turning MIF geometry
 * into WKT. The fixture holds a line, a polyline, a point, a one-ring region and a four-ring
 * region, each followed by a Pen line. Five attribute rows come in the same order, written in GBK
 * or UTF-8 to a temporary directory.
 */
package com.vallavia.ps.common.midmif;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;

class MidmifReaderTest {

    /**
     * Header lines run up to "Data". A Region line gives its ring count, then each ring gives a
     * point count followed by that many points; the second Region line's double space must be
     * tolerated.
     */
    private static final String MIF = String.join("\n", "Version 300", "Charset \"WindowsSimpChinese\"",
            "Delimiter \",\"", "Columns 3", "  ID Integer", "  Name Char(20)", "  Kind Integer", "Data", "",
            "Line 0 0 1 1", "    Pen (1,2,0)",
            "Pline 3", "1 1", "2 2", "3 3", "    Pen (1,2,0)",
            "Point 5 6", "    Pen (1,2,0)",
            "Region 1", "  4", "0 0", "0 1", "1 1", "0 0", "    Pen (1,2,0)",
            // 外环、洞、洞中岛，以及一个独立的面
            "Region  4", "  5", "0 0", "10 0", "10 10", "0 10", "0 0", "  5", "2 2", "8 2", "8 8", "2 8", "2 2",
            "  5", "4 4", "6 4", "6 6", "4 6", "4 4", "  5", "20 20", "22 20", "22 22", "20 22", "20 20",
            "    Pen (1,2,0)", "");
    private static final String MID = "1,\"道路一\",1\n2,\"道路二\",2\n3,\"点\",3\n4,\"面\",4\n5,\"复杂面\",4\n";

    @TempDir
    Path dir;

    /**
     * Writes name.mid and name.mif in the given charset and returns the path without an extension,
     * which the base-path constructors take.
     */
    private String write(String name, Charset charset) throws Exception {
        Files.write(dir.resolve(name + ".mid"), MID.getBytes(charset));
        Files.write(dir.resolve(name + ".mif"), MIF.getBytes(charset));
        return dir.resolve(name).toString();
    }

    @Test
    void readsPairsColumnsAndAttributes() throws Exception {
        String gbk = write("roads", Charset.forName("GBK"));
        String utf8 = write("aomen", StandardCharsets.UTF_8);
        // All six forms must give the same five records: a base path, either extension in any
        // case, or both paths, each with or without a charset. This holds on both the GBK and the
        // UTF-8 copy.
        List<MidmifReader> readers = List.of(new MidmifReader(gbk), new MidmifReader(gbk + ".MID"),
                new MidmifReader(utf8 + ".mid", utf8 + ".mif"), new MidmifReader(utf8 + ".MIF", StandardCharsets.UTF_8),
                new MidmifReader(gbk + ".mid", gbk + ".mif", Charset.forName("GBK")), new MidmifReader(gbk, Charset.forName("GBK")));
        for (MidmifReader reader : readers) {
            assertEquals(5, reader.body.size());
            assertEquals("1,\"道路一\",1", reader.body.get(0).getMid());
            assertEquals("5,\"复杂面\",4", reader.body.get(4).getMid());
            // A record's MIF lines keep its trailing Pen line with the original indentation.
            assertEquals(List.of("Line 0 0 1 1", "    Pen (1,2,0)"), reader.body.get(0).getMif());
        }
        MidmifReader reader = readers.get(0);
        assertEquals("Data", reader.header.get(reader.header.size() - 1));
        // Column names map to their zero-based order in the Columns section; the attribute info
        // lists those declarations, trimmed.
        assertEquals(Map.of("ID", 0, "Name", 1, "Kind", 2), reader.getColumnIndexMap());
        assertEquals(List.of("ID Integer", "Name Char(20)", "Kind Integer"), reader.getNattrInfo());
    }

    @Test
    void recordsToWkt() throws Exception {
        List<MidmifInfo> body = new MidmifReader(write("roads", Charset.forName("GBK"))).body;
        assertEquals("LINESTRING (0 0, 1 1)", body.get(0).getWKTString());
        assertEquals("LINESTRING (1 1, 2 2, 3 3)", body.get(1).getWKTString());
        assertEquals("LINESTRING (3 3,2 2,1 1)", body.get(1).getWKTStringRev());
        assertEquals("POINT (5 6)", body.get(2).getWKTString());
        assertEquals("POLYGON ((0 0, 0 1, 1 1, 0 0))", body.get(3).getWKTString());
        assertTrue(body.get(3).equals(body.get(4), 3));
        assertFalse(body.get(3).equals(body.get(4), 1));
    }

    @Test
    void regionOfSeveralRingsWithHoleAndIsland() throws Exception {
        List<MidmifInfo> body = new MidmifReader(write("roads", Charset.forName("GBK"))).body;
        // The four-ring record becomes three polygons: the outer square with its hole, the island
        // inside that hole, and the separate square. Their area is 100 - 36 + 4 + 4 = 72.
        Geometry geo = new WKTReader().read(body.get(4).getWKTString());
        assertEquals(3, geo.getNumGeometries());
        assertEquals(100 - 36 + 4 + 4, geo.getArea(), 1e-9);
        WKTReader wkt = new WKTReader();
        assertTrue(geo.contains(wkt.read("POINT (1 1)")));
        // (3,3) lies in the hole but outside the island, so nothing covers it.
        assertFalse(geo.intersects(wkt.read("POINT (3 3)")));
        assertTrue(geo.contains(wkt.read("POINT (5 5)")));
        assertTrue(geo.contains(wkt.read("POINT (21 21)")));
    }

    @Test
    void fourNestedRingsInAnyFileOrder() throws Exception {
        // 每个数组给出文件中各环的嵌套层次：0 为最外环，3 为最里的洞
        for (int[] levels : new int[][]{{3, 2, 1, 0}, {2, 0, 1, 3}}) {
            List<String> mif = new java.util.ArrayList<>(List.of("Region 4"));
            for (int level : levels) {
                // Level L gives a square from 4L to 40 - 4L, with sides 40, 32, 24 and 16.
                // Alternating rings give an area of 1600 - 1024 + 576 - 256 = 896 and leave the
                // centre in the innermost hole.
                int a = level * 4, b = 40 - a;
                mif.addAll(List.of("5", a + " " + a, b + " " + a, b + " " + b, a + " " + b, a + " " + a));
            }
            // Only the Region and ring lines are passed; both ring orders must give the same
            // result, so nesting is not taken from file order.
            Geometry geo = new WKTReader().read(ComplicatedPolygon.complicatedPolygon2wktStr(mif));
            assertEquals(1600 - 1024 + 576 - 256, geo.getArea(), 1e-9);
            assertFalse(geo.intersects(new WKTReader().read("POINT (20 20)")));
        }
    }
}
