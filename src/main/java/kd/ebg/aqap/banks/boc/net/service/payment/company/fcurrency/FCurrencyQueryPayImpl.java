package kd.ebg.aqap.banks.boc.net.service.payment.company.fcurrency;

import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

/**
 * Placeholder: filled by a later issue.
 */
public class FCurrencyQueryPayImpl extends AbstractQueryPayImpl {

    @Override
    public String pack(BankPayRequest request) {
        throw new UnsupportedOperationException("filled by a later issue");
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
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
