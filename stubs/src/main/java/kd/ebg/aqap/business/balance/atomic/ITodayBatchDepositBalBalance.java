package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's service interface for today's up-stored (deposit) balance of a batch of accounts.
 */
public interface ITodayBatchDepositBalBalance extends IBankService {

    boolean match(BankBalanceRequest request);

    EBBankBalanceResponse batchBalance(BankBalanceRequest request);
}
