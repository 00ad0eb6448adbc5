package kd.ebg.aqap.business.curandfixed.bank;

import java.math.BigDecimal;

/**
 * Stand-in for the host platform's deposit transfer: what is asked, and the deposit and state the
 * bank answers.
 */
public class CurAndFixedInfo {
    /** Cur2fixed, cur2notice, fixed2cur, makeNotify, notice2cur or cancelNotify. */
    private String bizType;
    /** The current account. */
    private String accNo;
    /** The fixed or notice deposit account. */
    private String depositAccNo;
    private String depositNo;
    private BigDecimal amount;
    /** E.g. 3M, 1Y; notice deposits 1D or 7D. */
    private String term;
    private String bankDetailSeqID;
    private String rate;
    private String startDate;
    private String endDate;
    private String depositState;
    /** SUCCESS, FAIL or UNKNOWN. */
    private String state;
    private String bankStatus;
    private String bankMsg;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getDepositAccNo() {
        return depositAccNo;
    }

    public void setDepositAccNo(String depositAccNo) {
        this.depositAccNo = depositAccNo;
    }

    public String getDepositNo() {
        return depositNo;
    }

    public void setDepositNo(String depositNo) {
        this.depositNo = depositNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDepositState() {
        return depositState;
    }

    public void setDepositState(String depositState) {
        this.depositState = depositState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }
}
