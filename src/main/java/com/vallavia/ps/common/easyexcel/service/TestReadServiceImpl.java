/*
 * Registered as the Spring bean "poiDataServiceImpl", this implementation of the import-save hook
 * only prints the row count and returns params unchanged.
 */
package com.vallavia.ps.common.easyexcel.service;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service(value = "poiDataServiceImpl")
public class TestReadServiceImpl implements EasyExcelBaseService {

    @Override
    public Map<String, Object> saveEasyExcelData(List list, Map params) {
        System.out.println(list.size());
        return params;
    }

}
