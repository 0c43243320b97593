/*
 * Once EasyExcel has created a sheet, gives columns 0 to 99 a default cell style carrying built-in
 * data format 49; nothing is done before creation.
 */
package com.vallavia.ps.common.easyexcel.handler;

import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.streaming.SXSSFSheet;

public class CustomSheetWriteHandler implements SheetWriteHandler {


    @Override
    public void beforeSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {

    }

    @Override
    public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
        for(int i = 0; i < 100; i++){//默认100列
            // Assumes a streaming SXSSF workbook, since any other sheet type fails this cast; each
            // pass creates its own style, so 100 styles are added per sheet.
            SXSSFSheet sxssfSheet = (SXSSFSheet) writeSheetHolder.getSheet();
            CellStyle cellStyle = writeWorkbookHolder.getCachedWorkbook().createCellStyle();
            cellStyle.setDataFormat((short) 49);
            sxssfSheet.setDefaultColumnStyle(i,cellStyle);
        }
    }
}
