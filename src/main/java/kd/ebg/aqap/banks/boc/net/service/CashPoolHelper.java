/*
 * Tells whether an account is a virtual cash pool account by comparing its configured account type
 * with vcp, ignoring case; an account with no type gives false.
 */
package kd.ebg.aqap.banks.boc.net.service;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

/**
 * 虚拟现金池账户判断。
 */
public class CashPoolHelper {

    /**
     * 账户类型配置为虚拟现金池（vcp）的账户。
     */
    public static boolean isCashPoolAcnt(String accNo) {
        return "vcp".equalsIgnoreCase(BankPropertyConfig.getAccNoType(accNo));
    }
}
