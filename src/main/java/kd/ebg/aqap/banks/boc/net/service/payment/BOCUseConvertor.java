/*
 * Maps a payment's purpose text to a salary purpose the bank accepts for b2e0078. Recognised
 * purposes pass through trimmed; anything else becomes a default.
 */
package kd.ebg.aqap.banks.boc.net.service.payment;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 用途转换：代发（b2e0078）的用途取银行接受的代发用途之一。
 */
public class BOCUseConvertor {
    private static final List<String> salaryUses = Arrays.asList("工资", "奖金", "津贴", "补贴", "福利", "报销", "劳务费");

    /**
     * 付款用途是银行接受的代发用途时原样上送，否则上送"代发工资"。
     */
    public static String getBocSalaryUse(String useCN) {
        // The check uses the trimmed text: " 奖金 " returns "奖金". A null, empty or unlisted value
        // such as "货款" falls through to the localized default.
        if (StringUtils.isNotEmpty(useCN) && salaryUses.contains(useCN.trim())) {
            return useCN.trim();
        }
        return ResManager.loadKDString("代发工资", "BOCUseConvertor_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
