package kd.ebg.aqap.banks.boc.net.service.payment.direct.company;

import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Placeholder: filled by a later issue.
 */
public class DirectCompanyPayImpl extends AbstractPayImpl {

    @Override
    public String pack(BankPayRequest request) {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public String getDeveloper() {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public String getBizCode() {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public String getBizDesc() {
        throw new UnsupportedOperationException("filled by a later issue");
    }
}
