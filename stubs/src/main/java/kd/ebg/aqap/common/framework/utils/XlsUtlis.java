/*
 * Reads the named sheet of a classpath .xls workbook with POI and throws when that sheet is
 * absent. Each row, except row 0 when skipHeader is set, becomes a map of formatted cell text
 * keyed by column name.
 */
package kd.ebg.aqap.common.framework.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.utils.file.ClassPathResource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Stand-in for the host platform's XLS reader: one map a row of the named sheet of a classpath
 * workbook, its columns keyed in order by the given names.
 */
public class XlsUtlis {

    public static List<Map<String, String>> analysisXlsFile(String fileName, String[] columnNames, String sheetName,
                                                            boolean skipHeader) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (InputStream is = new ClassPathResource(fileName).getInputStream();
             HSSFWorkbook workbook = new HSSFWorkbook(is)) {
            Sheet sheet = workbook.getSheet(sheetName);
            if (sheet == null) {
                throw new IllegalArgumentException("no sheet " + sheetName + " in " + fileName);
            }
            for (Row row : sheet) {
                if (skipHeader && row.getRowNum() == 0) {
                    continue;
                }
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < columnNames.length; i++) {
                    map.put(columnNames[i], formatter.formatCellValue(row.getCell(i)));
                }
                rows.add(map);
            }
        }
        return rows;
    }
}
