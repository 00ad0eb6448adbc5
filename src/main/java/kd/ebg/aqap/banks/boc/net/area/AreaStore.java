/*
 * Loads an area table from the spreadsheet file, using the sheet named by the BOC_AREA_TABLE
 * property, into an array of Area records, and finds the first record whose keyword text contains
 * a given address. The constructor reads every row's code, name and keywords and fills the static
 * array. getInstance creates the shared instance once, on first use. The ISyncAccount methods
 * return fixed values. getAreaCodeAndCnap returns empty CNAP and AREACODE values whatever city it
 * is given.
 */
package kd.ebg.aqap.banks.boc.net.area;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.account.atomic.ISyncAccount;
import kd.ebg.aqap.common.framework.utils.XlsUtlis;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 对于同行业务直连扩展点。不从数据库获取联行号，依然从本地文件获取。
 */
public class AreaStore implements ISyncAccount {

    public static final String fileName = "areaCode.xls";

    /**
     * Keys under which each row's cells come back: the constructor reads the code from an, the
     * name from bn and the keywords from cn.
     */
    public static final String[] rowNameArray = {"an", "bn", "cn"};

    /**
     * Static and shared by all instances; every run of the constructor replaces it with a freshly
     * read copy.
     */
    private static Area[] areas;

    public AreaStore() {
        try {
            String sheetName = PropertiesConstants.getValue("BOC_AREA_TABLE");
            List<Map<String, String>> list = XlsUtlis.analysisXlsFile(fileName, rowNameArray, sheetName, true);
            areas = new Area[list.size()];
            for (int i = 0; i < areas.length; i++) {
                Map<String, String> map = list.get(i);
                String code = StrUtil.trim(map.get("an"));
                String areaName = StrUtil.trim(map.get("bn"));
                String keywords = StrUtil.trim(map.get("cn"));
                areas[i] = new Area(code, areaName, keywords);
            }
        } catch (Throwable t) {
            // Any Throwable raised while reading or building rows is rethrown as a service
            // exception, so no half-filled store is handed out.
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    public static AreaStore instance = null;

    /**
     * Synchronized so that concurrent first callers build and read the file only once.
     */
    public synchronized static AreaStore getInstance() {
        if (null == instance) {
            instance = new AreaStore();
        }
        return instance;
    }

    public Area matchArea(String address) {
        if (StringUtils.isNotEmpty(address)) {
            for (int i = 0; i < areas.length; i++) {
                // The record's keyword text must contain the whole address, not the other way
                // round. With keywords "A,B,C", the address "B" matches but "B road 1" does not.
                // Rows are tried in file order and the first hit wins.
                if (-1 != areas[i].getKeywords().indexOf(address)) {
                    return areas[i];
                }
            }
        }
        return null;
    }

    public Map<String, String> getAreaCodeAndCnap(String bankCity) {
        Map<String, String> map = new HashMap<>(16);
        map.put("CNAP", "");
        map.put("AREACODE", "");
        return map;
    }

    @Override
    public EBBankResponse doBiz(BankRequest bankRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankRequest bankRequest) {
        return true;
    }
}
