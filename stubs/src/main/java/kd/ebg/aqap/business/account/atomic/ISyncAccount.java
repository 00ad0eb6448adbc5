package kd.ebg.aqap.business.account.atomic;

import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * Stand-in for the host platform's account synchronisation extension point.
 */
public interface ISyncAccount extends IBankService {

    EBBankResponse doBiz(BankRequest request);

    boolean match(BankRequest request);
}
