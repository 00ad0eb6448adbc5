package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Stand-in for the host platform's detail request: the header's account and a date range.
 */
public class BankDetailRequest extends BankRequest {
    private LocalDate startDate;
    private LocalDate endDate;

    public BankAcnt getAcnt() {
        return getHeader().getAcnt();
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
