package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

/**
 * Stand-in for the host platform's base of payment status queries: doBiz packs, sends and parses.
 */
public abstract class AbstractQueryPayImpl extends AbstractImpl implements IQueryPay {

    public abstract String pack(BankPayRequest request);

    public abstract EBBankPayResponse parse(BankPayRequest request, String response);

    public EBBankPayResponse doBiz(BankPayRequest request) {
        return parse(request, sendAndRecvMsg(pack(request)));
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public int getBatchSize() {
        return 1;
    }
}
