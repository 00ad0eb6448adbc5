package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * Stand-in for the host platform's balance request: the accounts, the currency and the dates; the
 * header holds the account the request is made for.
 */
public class BankBalanceRequest extends BankRequest {
    private List<BankAcnt> bankAcntList;
    private String currency;
    private LocalDate startDate;
    private LocalDate endDate;
    private Object extData;

    public BankAcnt getAcnt() {
        return getHeader().getAcnt();
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public void setBankAcntList(List<BankAcnt> bankAcntList) {
        this.bankAcntList = bankAcntList;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** The request's currency as the host names it (ISO). */
    public String getBankCurrency() {
        return currency;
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

    public Object getExtData() {
        return extData;
    }

    public void setExtData(Object extData) {
        this.extData = extData;
    }
}
