package kd.ebg.aqap.business.curandfixed.bank;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * Stand-in for the host platform's deposit-transfer response.
 */
public class EBBankCurAndFixedResponse extends EBBankResponse {
    private final CurAndFixedInfo info;

    public EBBankCurAndFixedResponse(CurAndFixedInfo info) {
        this.info = info;
    }

    public CurAndFixedInfo getInfo() {
        return info;
    }
}
