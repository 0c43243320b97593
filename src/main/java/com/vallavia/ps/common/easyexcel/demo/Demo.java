/*
 * Counts the rows of a GBK-encoded CSV file by handing a count-only EasyExcelCommonListener to
 * EasyExcelUtil.readCsv and printing the listener's total.
 */
package com.vallavia.ps.common.easyexcel.demo;

import com.vallavia.ps.common.easyexcel.listener.EasyExcelCommonListener;
import com.vallavia.ps.common.easyexcel.service.EasyExcelBaseService;
import com.vallavia.ps.common.easyexcel.service.TestReadServiceImpl;
import com.vallavia.ps.common.easyexcel.util.EasyExcelUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class Demo {
    public static void main(String[] args) throws Exception{
        Map resultMap = new LinkedHashMap();
        File file = new File("E:\\TEST\\shp_test\\测试数据.csv");
        Charset charset = Charset.forName("GBK");
        EasyExcelBaseService easyExcelService = new TestReadServiceImpl();

        // With the boolean first, this constructor selects count-only mode, where invoke just
        // increments totalLine and the template class is never read, so null is accepted.
        EasyExcelCommonListener easyExcelListener = new EasyExcelCommonListener(true,null);
        EasyExcelUtil.readCsv(null, easyExcelListener, file, charset, 0);
        int totalLine = easyExcelListener.getTotalLine();
        System.out.println(totalLine);
    }
}
