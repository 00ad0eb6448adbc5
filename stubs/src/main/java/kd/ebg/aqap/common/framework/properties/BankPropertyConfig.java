package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Stand-in for the host platform's base of a bank version's settings, with the account-type item
 * and the shared option lists.
 */
public abstract class BankPropertyConfig {
    public static final String ACC_NO_TYPE = "accNoType";

    public static final List<MultiLangEnumBridge> mlTrueFalseCN = Lists.newArrayList(
            new MultiLangEnumBridge("是", "", ""), new MultiLangEnumBridge("否", "", ""));
    public static final List<MultiLangEnumBridge> mlFalseTrueCN = Lists.newArrayList(
            new MultiLangEnumBridge("否", "", ""), new MultiLangEnumBridge("是", "", ""));
    public static final List<String> trueFalseEN = Lists.newArrayList("true", "false");
    public static final List<String> falseTrueEN = Lists.newArrayList("false", "true");
    public static final List<String> defaultTrue = Lists.newArrayList("true");
    public static final List<String> defaultFalse = Lists.newArrayList("false");
    public static final PropertyChecker notNull = values -> values != null && !values.isEmpty() && values.get(0) != null;

    private static final PropertyConfigItem ACC_NO_TYPE_ITEM = PropertyConfigItem.builder()
            .key(ACC_NO_TYPE).isAccNo(true).build();

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public List<LinkPayConfig> getLinkPayConfigs() {
        return new ArrayList<>();
    }

    /**
     * The host's own shared items; this stand-in has none of its own, so the list starts empty.
     */
    protected List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean balance, boolean detail, boolean pay,
                                                                            boolean salary, boolean linkPay) {
        return new ArrayList<>();
    }

    /**
     * Adds the per-account type item with this bank's names and values; the first is the default.
     */
    protected void specialAccNoTypeMl(List<PropertyConfigItem> list, List<MultiLangEnumBridge> names, List<String> values) {
        list.add(PropertyConfigItem.builder().key(ACC_NO_TYPE).isAccNo(true).mlSourceNames(names)
                .sourceValues(values).defaultValues(Lists.newArrayList(values.get(0))).build());
    }

    public static String getAccNoType(String accNo) {
        return ACC_NO_TYPE_ITEM.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isFixedAcnt(String accNo) {
        return "fixed".equalsIgnoreCase(getAccNoType(accNo));
    }
}
