package com.vallavia.ps.common.easyexcel.util;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.read.listener.ReadListener;
import com.alibaba.excel.support.ExcelTypeEnum;

import java.io.File;
import java.nio.charset.Charset;

/**
 * @Description: EasyExcel常用操作
 */
public class EasyExcelUtil {

    /**
     * 按指定字符集和表头行数读取CSV文件，逐行交给监听器处理
     * @param head 表头模板类，为空时按行返回 Map
     * @param listener 读取监听器
     * @param file CSV文件
     * @param charset 文件字符集
     * @param headRowNumber 表头行数
     */
    public static void readCsv(Class head, ReadListener listener, File file, Charset charset, int headRowNumber) {
        // Only the first sheet is read, and the first headRowNumber rows count as header, not
        // data. doRead is synchronous, so the listener has seen every row when this returns.
        EasyExcel.read(file, head, listener).excelType(ExcelTypeEnum.CSV).charset(charset).headRowNumber(headRowNumber).sheet().doRead();
    }
}
