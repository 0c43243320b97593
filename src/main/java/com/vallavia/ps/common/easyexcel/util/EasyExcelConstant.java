/*
 * String constants shared by Excel import handling: the keys of the result map that a save method
 * fills, and the error texts for header, column-count and file-format checks.
 */
package com.vallavia.ps.common.easyexcel.util;

/**
 * @Description: EasyExcel常用常量
 **/
public class EasyExcelConstant {

    public static final String MAP_KEY_KEY = "key";
    public static final String MAP_KEY_RIGHTSIZE = "rightSize";
    public static final String MAP_KEY_ERRORSIZE = "errorSize";
    public static final String MAP_KEY_ERRORLIST = "errorList";
    public static final String MAP_KEY_ERROR = "error";

    public static final String ERROR_HEADER_NULL = "未查询到表头对应的字段信息";
    public static final String ERROR_HEADER_LINEERROR = "导入数据列数和模板列数不一致";
    public static final String ERROR_HEADER_ERROR = "导入数据表头名称和模板不一致";
    public static final String ERROR_FILE = "文件格式不正确, 请上传正确的文件格式!";
}
