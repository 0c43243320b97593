package com.vallavia.ps.common.easyexcel.service;

import java.util.List;
import java.util.Map;

/**
 * @Description: EasyExcel基础接口
 */
public interface EasyExcelBaseService<T> {

    /**
     * 记录处理导入数据
     *
     * @param list   校验过的excel数据
     * @param params 额外参数
     * @return 返回信息，至少包含 <br>
     * 成功条数 rightSize  <br>
     * 错误条数 errorSize  <br>
     * 错误数据 errorList  <br>
     * 错误信息 error <br>
     */
    Map<String, Object> saveEasyExcelData(List<T> list, Map<String, Object> params);
}
