package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Stand-in for the host platform's description of one bank-login field.
 */
public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private final String defaultValue;
    private String type = "text";

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue,
                           boolean readonly, boolean nullable, boolean password) {
        this.key = key;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public BankLoginConfig set2Date8() {
        type = "date8";
        return this;
    }

    public BankLoginConfig set2Integer() {
        type = "integer";
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        type = type + "<=" + maxValueNum;
        return this;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }
}
