/*
 * Credit-card repayment under transaction code b2e0065. It adds nothing to the message, so each
 * payment element has exactly the company-transfer fields. Its b2e0007 query class inherits
 * everything from CompanyQueryPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.creditcard;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.payment.company.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Repayment to a credit card of this bank through b2e0065; the card is the payee account.
 */
public class CreditCardPayImpl extends CompanyPayImpl {

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CreditCardQueryPayImpl.class;
    }

    @Override
    public String getBizCode() {
        return "b2e0065";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("信用卡还款(b2e0065)", "CreditCardPayImpl_0", "ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The comparison ignores case, so "creditcard" matches too. Unlike CompanyPayImpl, whether
        // the payee is a person is not checked.
        return "creditCard".equalsIgnoreCase(paymentInfo.getSubBizType());
    }
}
