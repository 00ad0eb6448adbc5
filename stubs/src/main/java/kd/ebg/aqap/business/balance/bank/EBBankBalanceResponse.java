package kd.ebg.aqap.business.balance.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * Stand-in for the host platform's balance response.
 */
public class EBBankBalanceResponse extends EBBankResponse {
    private List<BalanceInfo> balances = new ArrayList<>();

    public EBBankBalanceResponse() {
    }

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }

    public List<BalanceInfo> getBalances() {
        return balances;
    }

    public void setBalances(List<BalanceInfo> balances) {
        this.balances = balances;
    }
}
