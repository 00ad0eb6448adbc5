package kd.ebg.aqap.business.curandfixed.atomic;

import kd.ebg.aqap.business.curandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.curandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

/**
 * Stand-in for the host platform's base of deposit-transfer services: doBiz packs, sends and parses.
 */
public abstract class AbstractCurAndFixedImpl extends AbstractImpl implements IBankService {

    public abstract String pack(BankCurAndFixedRequest request);

    public abstract EBBankCurAndFixedResponse parse(BankCurAndFixedRequest request, String response);

    public EBBankCurAndFixedResponse doBiz(BankCurAndFixedRequest request) {
        return parse(request, sendAndRecvMsg(pack(request)));
    }

    public EBBankCurAndFixedResponse curAndFixed(BankCurAndFixedRequest request) {
        return doBiz(request);
    }

    public EBBankCurAndFixedResponse queryCurAndFixed(BankCurAndFixedRequest request) {
        return doBiz(request);
    }
}
