/*
 * Fills in the payee area code for same-bank payments that arrive without one. It tries the
 * service-backed store first, then the spreadsheet-backed store. Each store is tried with the bank
 * address, then the city, then the province. A service match also overwrites province and city. If
 * no store matches, a service exception stops the payment.
 */
package kd.ebg.aqap.banks.boc.net.area;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

public class IncomeAreaMatchUtils {

    public static void matchArea(PaymentInfo paymentInfo) {
        // 同行 && 收款方地区代码为空时，根据开户行地址、开户行所在城市、开户行所在省份查地区号。
        // 没有查到则不能操作
        if (paymentInfo.getSameBank() && StrUtil.isEmpty(paymentInfo.getIncomeAreaCode())) {
            // A service match returns at once, so the file store is read only when the service has
            // no data or no match.
            boolean hasMatch = matchAreaExt(paymentInfo);
            if (hasMatch) {
                return;
            }
            AreaStore store = AreaStore.getInstance();
            Area area = store.matchArea(paymentInfo.getIncomeBankAddress());
            if (null == area) {
                area = store.matchArea(paymentInfo.getIncomeCity());
            }
            if (null == area) {
                area = store.matchArea(paymentInfo.getIncomeProvince());
            }
            if (null == area) {
                // The message shows only the bank address, even though city and province were also
                // tried.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("非法的收款地区%s(中行行内付款)", "IncomeAreaMatchUtils_2", "ebg-aqap-banks-boc-net", new Object[0]), paymentInfo.getIncomeBankAddress()));
            }
            // A file-store match sets only the area code and leaves province and city as entered.
            paymentInfo.setIncomeAreaCode(area.getAreaCode());
        }
    }

    private static boolean matchAreaExt(PaymentInfo paymentInfo) {
        boolean hasMatch = false;
        AreaStoreExt areaStoreExt = AreaStoreExt.getInstance();
        Area area = areaStoreExt.matchArea(paymentInfo.getIncomeBankAddress());
        if (null == area) {
            area = areaStoreExt.matchArea(paymentInfo.getIncomeCity());
        }
        if (null == area) {
            area = areaStoreExt.matchArea(paymentInfo.getIncomeProvince());
        }
        if (area != null) {
            paymentInfo.setIncomeAreaCode(area.getAreaCode());
            // Province and city both become the same area name, so the payment's original province
            // and city text is lost after a service match.
            paymentInfo.setIncomeProvince(area.getAreaName());
            paymentInfo.setIncomeCity(area.getAreaName());
            hasMatch = true;
        }
        return hasMatch;
    }
}
