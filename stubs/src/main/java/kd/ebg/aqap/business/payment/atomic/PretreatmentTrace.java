package kd.ebg.aqap.business.payment.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Stand-in for the host platform's base of payment pretreatment: the tests on a payment's kind,
 * each noted in the route trace, and the choice of the paying class.
 */
public abstract class PretreatmentTrace {
    private static final List<String> SALARY_USES = List.of("工资", "代发工资", "奖金", "津贴", "补贴", "福利", "报销");

    private final List<String> routes = new ArrayList<>();

    protected void addRoute(boolean matched, String field, String value) {
        addRoute(matched, field, value, "");
    }

    protected void addRoute(boolean matched, String field, String value, String matchType) {
        routes.add(field + "=" + value + (matched ? "" : " (no)") + (matchType.isEmpty() ? "" : " " + matchType));
    }

    protected void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
        addRoute(true, "implClassName", implClassName);
    }

    /** Writes the routes taken so far into the payment and starts a new trace. */
    protected void setPayRouteTrace(PaymentInfo paymentInfo) {
        paymentInfo.setPayRouteTrace(String.join("; ", routes));
        routes.clear();
    }

    protected boolean assertBusinessConfig(String key, String value) {
        boolean result = value.equalsIgnoreCase(PropertyConfigItem.getCurrentValueByKey(key));
        addRoute(result, key, value);
        return result;
    }

    protected boolean assertISOCurrency(String isoCurrency, String expected) {
        return expected.equalsIgnoreCase(isoCurrency);
    }

    private boolean isSubBizType(PaymentInfo paymentInfo, String type) {
        boolean result = type.equalsIgnoreCase(paymentInfo.getSubBizType());
        if (result) {
            addRoute(true, "subBizType", type);
        }
        return result;
    }

    protected boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay_for_capital_allocation");
    }

    protected boolean isPay_for_overseaPay(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "overseaPay");
    }

    protected boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay_for_salary");
    }

    protected boolean isPay_for_linkPay(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "linkPay");
    }

    protected boolean isPay(PaymentInfo paymentInfo) {
        return isSubBizType(paymentInfo, "pay");
    }

    protected boolean isIndividual(PaymentInfo paymentInfo) {
        addRoute(paymentInfo.isIndividual(), "individual", String.valueOf(paymentInfo.isIndividual()));
        return paymentInfo.isIndividual();
    }

    protected boolean isMerge(PaymentInfo paymentInfo) {
        addRoute(paymentInfo.isMerge(), "merge", String.valueOf(paymentInfo.isMerge()));
        return paymentInfo.isMerge();
    }

    protected boolean isSameBank(PaymentInfo paymentInfo) {
        addRoute(paymentInfo.getSameBank(), "sameBank", String.valueOf(paymentInfo.getSameBank()));
        return paymentInfo.getSameBank();
    }

    protected boolean isSalaryUseCN(PaymentInfo paymentInfo) {
        boolean result = paymentInfo.getUseCN() != null && SALARY_USES.contains(paymentInfo.getUseCN());
        addRoute(result, "useCN", paymentInfo.getUseCN());
        return result;
    }
}
