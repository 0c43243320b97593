/*
 * Reads a sheet row by row for EasyExcel, checking its header against the @ExcelProperty fields of
 * a template class and passing data rows in batches to an EasyExcelBaseService. The constructors
 * pick a mode: full processing with a result map and service, header-only, which just keeps the
 * header row, or count-only, where rows merely raise totalLine. In full mode the result map is
 * shared with the service, whose return value becomes the map used next; once an error key sits in
 * that map, later rows are dropped. Cached rows are flushed when a batch fills, at each empty row
 * and after the last row.
 */
package com.vallavia.ps.common.easyexcel.listener;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.enums.RowTypeEnum;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.util.ListUtils;
import com.vallavia.ps.common.easyexcel.service.EasyExcelBaseService;
import com.vallavia.ps.common.easyexcel.util.EasyExcelConstant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EasyExcelCommonListener<T extends Object> extends AnalysisEventListener<T> {

    private static final Logger log = LoggerFactory.getLogger(EasyExcelCommonListener.class);

    //执行结果集
    private Map<String, Object> resultMap;

    //表头字段映射表
    private Map<Integer,String> headerMap;

    //执行服务类，用以处理excel读取以后解析出来的数据集合
    private EasyExcelBaseService easyExcelBaseService;

    //指定每批次处理数量
    private int pageSize = 1000;

    //是否只读取表头
    private boolean isOnlyReadHeader = false;

    //是否只获取总行数
    private boolean isOnlyGetTotalNum = false;

    //总行数
    private int totalLine = 0;

    private Class excelClass = null;

    /**
     * Field initializers run before any constructor body, so this first list is sized for 1000
     * even when a constructor sets another pageSize; later lists use the current pageSize.
     */
    private List<T> cachedDataList = ListUtils.newArrayListWithExpectedSize(pageSize);

    /**
     * 指定批次大小和是否只读取表头的构造方法
     * @param resultMap
     * @param easyExcelBaseService
     */
    public EasyExcelCommonListener(Class excelClass,Map<String, Object> resultMap,int pageSize, boolean isOnlyReadHeader, EasyExcelBaseService easyExcelBaseService){
        this.excelClass = excelClass;
        this.resultMap = resultMap;
        // A pageSize of 0 or less makes invoke flush after every row, because the cache holds at
        // least one row right after an add.
        this.pageSize = pageSize;
        this.isOnlyReadHeader = isOnlyReadHeader;
        this.easyExcelBaseService  = easyExcelBaseService;
        // Seeds the caller's map before reading: a random UUID under the key entry, both counters
        // at 0 and an empty error list, so these entries exist before the first batch reaches the
        // service; a null map throws here.
        resultMap.put(EasyExcelConstant.MAP_KEY_KEY, UUID.randomUUID().toString());
        resultMap.put(EasyExcelConstant.MAP_KEY_RIGHTSIZE, 0);
        resultMap.put(EasyExcelConstant.MAP_KEY_ERRORSIZE, 0);
        resultMap.put(EasyExcelConstant.MAP_KEY_ERRORLIST, new ArrayList<>());
    }

    /**
     * 使用默认批次大小的构造方法
     * @param resultMap
     * @param easyExcelBaseService
     */
    public EasyExcelCommonListener(Class excelClass,Map<String, Object> resultMap, EasyExcelBaseService easyExcelBaseService){
        // Same as the constructor above except that pageSize keeps its default of 1000.
        this.excelClass = excelClass;
        this.resultMap = resultMap;
        this.easyExcelBaseService  = easyExcelBaseService;
        resultMap.put(EasyExcelConstant.MAP_KEY_KEY, UUID.randomUUID().toString());
        resultMap.put(EasyExcelConstant.MAP_KEY_RIGHTSIZE, 0);
        resultMap.put(EasyExcelConstant.MAP_KEY_ERRORSIZE, 0);
        resultMap.put(EasyExcelConstant.MAP_KEY_ERRORLIST, new ArrayList<>());
    }

    /**
     * 如果只需要读取表头
     * @param excelClass
     * @param isOnlyReadHeader
     */
    public EasyExcelCommonListener(Class excelClass, boolean isOnlyReadHeader){
        // resultMap and easyExcelBaseService stay null with this constructor, so the
        // full-processing paths in invoke and doAfterAllAnalysed need the flag to be true.
        this.excelClass = excelClass;
        this.isOnlyReadHeader  = isOnlyReadHeader;
    }

    /**
     * 如果只需要总行数
     * @param excelClass
     */
    public EasyExcelCommonListener(boolean isOnlyGetTotalNum,Class excelClass){
        // As with the header-only constructor, resultMap and the service stay null, which
        // count-only mode never touches in invoke or doAfterAllAnalysed.
        this.excelClass = excelClass;
        this.isOnlyGetTotalNum  = isOnlyGetTotalNum;
    }


    public Map<Integer, String> getIndexNameMap(Class headClazz) throws NoSuchFieldException {
        Map<Integer, String> result = new HashMap<>();
        Field[] fields = headClazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = headClazz.getDeclaredField(fields[i].getName());
            field.setAccessible(true);
            ExcelProperty excelProperty = field.getAnnotation(ExcelProperty.class);
            if(excelProperty != null){
                int index = excelProperty.index();
                String[] values = excelProperty.value();
                StringBuilder value = new StringBuilder();
                for(String v : values){
                    value.append(v);
                }
                result.put(index,value.toString());
            }
        }
        return result;
    }

    @Override
    public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
        try{
            if(headMap.size() == 0){
                resultMap.put(EasyExcelConstant.MAP_KEY_ERROR, EasyExcelConstant.ERROR_HEADER_NULL);
            }else {
                // The header is stored in every mode, which is how header-only callers get it back
                // through getHeaderMap.
                headerMap = headMap;
                if(!isOnlyReadHeader && !isOnlyGetTotalNum){
                    //校验表头列数以及字段名称是否和模板保持一致
                    Map<Integer, String> head = this.getIndexNameMap(excelClass);
                    // Column counts are compared first: a 5-column header against a 4-entry
                    // template records the line error and skips the name check.
                    if(headMap.size() != head.size()){
                        resultMap.put(EasyExcelConstant.MAP_KEY_ERROR, EasyExcelConstant.ERROR_HEADER_LINEERROR);
                    }
                    else {
                        // Both sides are trimmed, so a cell " Name " matches template text "Name";
                        // the loop stops at the first mismatching index.
                        for(Integer index : headMap.keySet()){
                            // An index that the template lacks, or an empty header cell, is a
                            // name that differs too.
                            String headName = StringUtils.trim(head.get(index));
                            String headMapName = StringUtils.trim(headMap.get(index));
                            if(headName == null || !headName.equals(headMapName)){
                                resultMap.put(EasyExcelConstant.MAP_KEY_ERROR, EasyExcelConstant.ERROR_HEADER_ERROR);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception, such as NoSuchFieldException from getIndexNameMap or a null
            // excelClass, is only logged, so reading goes on and rows still reach the service
            // unless an error key was put before it.
            log.error("===== easyExcel invokeHeadMap 校验表头失败 ===="+e.getMessage(), e);
        }
    }

    /**
     * 继承AnalysisEventListener后，逐行解析
     * @param data 解析到的数据
     * @param context 解析上下文
     */
    @Override
    public void invoke(T data, AnalysisContext context) {
        // Header-only mode ignores data rows; count mode counts each row without keeping it.
        if(!isOnlyReadHeader){
            if(isOnlyGetTotalNum){
                totalLine++;
            }
            else{
                // Once any error key is in the result map, rows are neither cached nor saved.
                if(resultMap.get(EasyExcelConstant.MAP_KEY_ERROR) == null){
                    cachedDataList.add(data);
                    // With pageSize 1000 and 2500 rows, the service gets 1000 rows here twice and
                    // the last 500 from doAfterAllAnalysed.
                    if(cachedDataList.size() >= pageSize) {
                        //分批处理数据
                        saveData();
                        // A fresh list is made instead of clearing the old one, so the list object
                        // passed to the service is never changed by the listener afterwards.
                        cachedDataList = ListUtils.newArrayListWithExpectedSize(pageSize);
                    }
                }
            }
        }
    }

    /**
     * 所有数据解析完成了 都会来调用
     * @param analysisContext
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
        // Runs even when the cache is empty, for example after a header error or when 2000 rows
        // meet pageSize 1000, so the service can receive an empty list.
        if(!isOnlyReadHeader && !isOnlyGetTotalNum){
            //保存数据
            saveData();
        }
    }

    /**
     * The service's return value replaces resultMap, so the caller's original map object stays
     * current only if the service returns it.
     */
    private void saveData() {
        log.info("===== easyExcel saveData 当前处理{}条数据 ====", cachedDataList.size());
        //解析到的所有需要持久化的数据集合
        resultMap = easyExcelBaseService.saveEasyExcelData(cachedDataList, resultMap);
    }

    /**
     * If an empty row is checked here between rows 300 and 301 of 400, the service gets batches of
     * 300 and then 100; in header-only and count-only modes the flush does nothing but the list is
     * still replaced.
     */
    @Override
    public boolean hasNext(AnalysisContext analysisContext) {
        // At an empty row the cached rows are flushed early, then a fresh list is started as
        // invoke does after its own flush.
        if(RowTypeEnum.EMPTY.equals(analysisContext.readRowHolder().getRowType())){
            //如果当前行是空行，先处理已缓存的数据，不解析该行。
            this.doAfterAllAnalysed(analysisContext);
            cachedDataList = ListUtils.newArrayListWithExpectedSize(pageSize);
            return true;
        }
        return super.hasNext(analysisContext);
    }


    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    public Map<Integer, String> getHeaderMap() {
        return headerMap;
    }

    public EasyExcelBaseService getEasyExcelBaseService() {
        return easyExcelBaseService;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isOnlyReadHeader() {
        return isOnlyReadHeader;
    }

    public boolean isOnlyGetTotalNum() {
        return isOnlyGetTotalNum;
    }

    public int getTotalLine() {
        return totalLine;
    }

    public Class getExcelClass() {
        return excelClass;
    }

    public List<T> getCachedDataList() {
        return cachedDataList;
    }

    public void setResultMap(Map<String, Object> resultMap) {
        this.resultMap = resultMap;
    }

    public void setHeaderMap(Map<Integer, String> headerMap) {
        this.headerMap = headerMap;
    }

    public void setEasyExcelBaseService(EasyExcelBaseService easyExcelBaseService) {
        this.easyExcelBaseService = easyExcelBaseService;
    }

    /**
     * A new value becomes the flush threshold at the next invoke, while the current list keeps the
     * size it was created with.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOnlyReadHeader(boolean onlyReadHeader) {
        isOnlyReadHeader = onlyReadHeader;
    }

    public void setOnlyGetTotalNum(boolean onlyGetTotalNum) {
        isOnlyGetTotalNum = onlyGetTotalNum;
    }

    public void setTotalLine(int totalLine) {
        this.totalLine = totalLine;
    }

    public void setExcelClass(Class excelClass) {
        this.excelClass = excelClass;
    }

    /**
     * The given list becomes the cache that invoke appends to and saveData hands to the service.
     */
    public void setCachedDataList(List<T> cachedDataList) {
        this.cachedDataList = cachedDataList;
    }

    /**
     * Compares every field, including the live cache and totalLine, so two listeners equal before
     * a read can differ after it; canEqual lets a subclass keep the comparison symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof EasyExcelCommonListener)) return false;
        final EasyExcelCommonListener<?> other = (EasyExcelCommonListener<?>) o;
        if (!other.canEqual(this)) return false;
        final Object this$resultMap = this.getResultMap();
        final Object other$resultMap = other.getResultMap();
        if (this$resultMap == null ? other$resultMap != null : !this$resultMap.equals(other$resultMap)) return false;
        final Object this$headerMap = this.getHeaderMap();
        final Object other$headerMap = other.getHeaderMap();
        if (this$headerMap == null ? other$headerMap != null : !this$headerMap.equals(other$headerMap)) return false;
        final Object this$easyExcelBaseService = this.getEasyExcelBaseService();
        final Object other$easyExcelBaseService = other.getEasyExcelBaseService();
        if (this$easyExcelBaseService == null ? other$easyExcelBaseService != null : !this$easyExcelBaseService.equals(other$easyExcelBaseService))
            return false;
        if (this.getPageSize() != other.getPageSize()) return false;
        if (this.isOnlyReadHeader() != other.isOnlyReadHeader()) return false;
        if (this.isOnlyGetTotalNum() != other.isOnlyGetTotalNum()) return false;
        if (this.getTotalLine() != other.getTotalLine()) return false;
        final Object this$excelClass = this.getExcelClass();
        final Object other$excelClass = other.getExcelClass();
        if (this$excelClass == null ? other$excelClass != null : !this$excelClass.equals(other$excelClass))
            return false;
        final Object this$cachedDataList = this.getCachedDataList();
        final Object other$cachedDataList = other.getCachedDataList();
        if (this$cachedDataList == null ? other$cachedDataList != null : !this$cachedDataList.equals(other$cachedDataList))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof EasyExcelCommonListener;
    }

    /**
     * Folds each field in with multiplier 59, using 43 for null and 79 or 97 for true or false;
     * since cachedDataList and totalLine are included, the hash changes as rows are read.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $resultMap = this.getResultMap();
        result = result * PRIME + ($resultMap == null ? 43 : $resultMap.hashCode());
        final Object $headerMap = this.getHeaderMap();
        result = result * PRIME + ($headerMap == null ? 43 : $headerMap.hashCode());
        final Object $easyExcelBaseService = this.getEasyExcelBaseService();
        result = result * PRIME + ($easyExcelBaseService == null ? 43 : $easyExcelBaseService.hashCode());
        result = result * PRIME + this.getPageSize();
        result = result * PRIME + (this.isOnlyReadHeader() ? 79 : 97);
        result = result * PRIME + (this.isOnlyGetTotalNum() ? 79 : 97);
        result = result * PRIME + this.getTotalLine();
        final Object $excelClass = this.getExcelClass();
        result = result * PRIME + ($excelClass == null ? 43 : $excelClass.hashCode());
        final Object $cachedDataList = this.getCachedDataList();
        result = result * PRIME + ($cachedDataList == null ? 43 : $cachedDataList.hashCode());
        return result;
    }

    /**
     * Includes every row currently cached, so printing a full-mode listener mid-read can show up
     * to a whole batch.
     */
    @Override
    public String toString() {
        return "EasyExcelCommonListener(resultMap=" + this.getResultMap() + ", headerMap=" + this.getHeaderMap() + ", easyExcelBaseService=" + this.getEasyExcelBaseService() + ", pageSize=" + this.getPageSize() + ", isOnlyReadHeader=" + this.isOnlyReadHeader() + ", isOnlyGetTotalNum=" + this.isOnlyGetTotalNum() + ", totalLine=" + this.getTotalLine() + ", excelClass=" + this.getExcelClass() + ", cachedDataList=" + this.getCachedDataList() + ")";
    }
}
