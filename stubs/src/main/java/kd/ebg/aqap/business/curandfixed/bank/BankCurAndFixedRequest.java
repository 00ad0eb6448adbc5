package kd.ebg.aqap.business.curandfixed.bank;

import kd.ebg.egf.common.framework.bank.info.BankRequest;

/**
 * Stand-in for the host platform's deposit-transfer request: one transfer, whose result the
 * service writes back into it.
 */
public class BankCurAndFixedRequest extends BankRequest {
    private final CurAndFixedInfo info;

    public BankCurAndFixedRequest(CurAndFixedInfo info) {
        this.info = info;
    }

    public CurAndFixedInfo getInfo() {
        return info;
    }
}
