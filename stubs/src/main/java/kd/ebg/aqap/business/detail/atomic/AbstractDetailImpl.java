package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.impl.AbstractImpl;

/**
 * Stand-in for the host platform's base of detail services: doBiz packs, sends and parses.
 */
public abstract class AbstractDetailImpl extends AbstractImpl implements IDetail {

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String response);

    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        return parse(request, sendAndRecvMsg(pack(request)));
    }

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        return doBiz(request);
    }
}
