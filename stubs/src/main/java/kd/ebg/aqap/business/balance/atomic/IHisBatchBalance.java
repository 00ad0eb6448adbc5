package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's service interface for history balance of a batch of accounts.
 */
public interface IHisBatchBalance extends IBankService {

    boolean match(BankBalanceRequest request);

    EBBankBalanceResponse batchBalance(BankBalanceRequest request);

    int limit();
}
