package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's service interface for history balance.
 */
public interface IHisBalance extends IBankService {

    boolean match(BankBalanceRequest request);

    EBBankBalanceResponse hisBalance(BankBalanceRequest request);

    LocalDate limitDate();
}
