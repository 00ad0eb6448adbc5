/*
 * Reads failCode.xls from the classpath once into a map from trimmed fail code to its trimmed
 * text, and answers whether a bank error code is in that map. Read and parse errors are logged,
 * not thrown, so a failed load leaves the map empty or partly filled. In that case isFail returns
 * false for codes that were not read.
 */
package kd.ebg.aqap.banks.boc.net.kit;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.file.ClassPathResource;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 交易失败状态码分类
 */
public class FailCode {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(FailCode.class);
    public static final String fileName = "failCode.xls";
    public static FailCode instance = null;

    /**
     * Only the keys are consulted; the second-column values are stored but not read in this class.
     */
    private Map<String, String> failCodeMap;


    public static FailCode getInstance() {
        if (null == instance) {
            instance = new FailCode();
        }
        return instance;
    }

    private FailCode() {
        init();
    }

    private void init() {
        // Created before any reading, so isFail can still answer, with false, when the file cannot
        // be loaded.
        failCodeMap = new HashMap<>(16);
        InputStream is = null;
        HSSFWorkbook workbook = null;
        try {
            is = new ClassPathResource(fileName).getInputStream();
            workbook = new HSSFWorkbook(is);
            read2Map(workbook, failCodeMap);
        } catch (Exception e) {
            logger.error("读取交易失败状态码文件发生异常。", e);
        } finally {
            // The workbook is closed before its stream, and both only when the stream was opened.
            if (null != is) {
                try {
                    if (null != workbook) {
                        workbook.close();
                    }
                    is.close();
                } catch (IOException e) {
                    logger.error("关闭流异常", e);
                }
            }
        }
    }

    private void read2Map(HSSFWorkbook workbook, Map<String, String> failCodeMap) {
        HSSFSheet sheet = workbook.getSheetAt(0);
        int lastRowNum = sheet.getLastRowNum();
        // Row 0 is skipped as a header. getLastRowNum is the zero-based index of the last row, so
        // <= includes it. A blank row or a non-text cell throws here; init logs it and keeps the
        // rows already read.
        for (int startRow = 1; startRow <= lastRowNum; startRow++) {
            HSSFRow row = sheet.getRow(startRow);
            HSSFCell cell0 = row.getCell(0);
            HSSFCell cell1 = row.getCell(1);
            failCodeMap.put(cell0.getStringCellValue().trim(), cell1.getStringCellValue().trim());
        }
    }

    /**
     * Exact, case-sensitive match against trimmed keys; the caller's code is not trimmed, so "
     * 123" does not match "123".
     */
    public boolean isFail(String errorCode) {
        return failCodeMap.containsKey(errorCode);
    }

}
