package kd.ebg.aqap.business.detail.bank;

import java.util.List;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * Stand-in for the host platform's detail response.
 */
public class EBBankDetailResponse extends EBBankResponse {
    private final List<DetailInfo> details;

    public EBBankDetailResponse(List<DetailInfo> details) {
        this.details = details;
    }

    public List<DetailInfo> getDetails() {
        return details;
    }
}
