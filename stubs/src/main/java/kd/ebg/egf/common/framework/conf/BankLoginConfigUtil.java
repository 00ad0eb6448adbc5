package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Stand-in for the host platform's factory of bank-login field descriptions.
 */
public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readonly, boolean nullable) {
        return new BankLoginConfig(key, name, desc, defaultValue, readonly, nullable, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String defaultValue, boolean readonly, boolean nullable, boolean password) {
        return new BankLoginConfig(key, name, desc, defaultValue, readonly, nullable, password);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean readonly, boolean nullable) {
        return new BankLoginConfig(key, name, null, defaultValue, readonly, nullable, false);
    }
}
