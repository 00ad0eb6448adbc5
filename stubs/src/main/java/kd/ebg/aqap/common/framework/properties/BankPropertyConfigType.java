/*
 * Each constant carries a lowercase text name, which getName returns.
 */
package kd.ebg.aqap.common.framework.properties;

/**
 * Stand-in for the host platform's groups of settings items.
 */
public enum BankPropertyConfigType {
    LINK_PAY_PARAM("link_pay_param"),
    BAL_DETAIL_PARAM("bal_detail_param"),
    ALLOCATION_PAY_PARAM("allocation_pay_param"),
    PAY_FOR_SALARY_PARAM("pay_for_salary_param");

    private final String name;

    BankPropertyConfigType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
