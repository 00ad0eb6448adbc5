/*
 * Builds a list of Area records from the bank area service for the bank version in the current
 * context. It then matches an address against each record's keyword list. When the service returns
 * nothing, the list stays null and every lookup returns null, so callers fall back to the
 * file-based store.
 */
package kd.ebg.aqap.banks.boc.net.area;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.services.BankAreaCodeService;
import kd.ebg.aqap.common.model.BankAreaInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class AreaStoreExt {

    /**
     * Static and shared; it stays null until a construction finds service data, and is not cleared
     * by a later empty result.
     */
    private static List<Area> areas;

    public AreaStoreExt() {
        BankAreaCodeService bankAreaCodeService = SpringContextUtil.getBean(BankAreaCodeService.class);
        // The bank version is read once, at first construction; because getInstance caches the
        // instance, later callers under another version reuse this data.
        List<BankAreaInfo> lists = bankAreaCodeService.getBankAreaInfoByBankVersionId(EBContext.getContext().getBankVersionID());
        if (CollectionUtil.isNotEmpty(lists)) {
            areas = new ArrayList<>(lists.size());
            lists.forEach(bankAreaInfo -> {
                Area area = new Area();
                area.setAreaCode(bankAreaInfo.getCountryAreaCode());
                area.setAreaName(bankAreaInfo.getCountryArea());
                area.setKeywordList(bankAreaInfo.getKeywords());
                areas.add(area);
            });
        }
    }

    public static AreaStoreExt instance = null;

    public synchronized static AreaStoreExt getInstance() {
        if (null == instance) {
            instance = new AreaStoreExt();
        }
        return instance;
    }

    public Area matchArea(String address) {
        // 未配置地区数据时不匹配，交由本地文件匹配
        if (null != areas && StringUtils.isNotEmpty(address)) {
            for (int i = 0; i < areas.size(); i++) {
                // Records are tried in the order the service returned them, and the first whose
                // keyword list contains the address wins.
                if (areas.get(i).getKeywordList().contains(address)) {
                    return areas.get(i);
                }
            }
        }
        return null;
    }

}
