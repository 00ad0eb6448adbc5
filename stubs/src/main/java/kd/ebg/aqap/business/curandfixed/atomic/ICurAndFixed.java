package kd.ebg.aqap.business.curandfixed.atomic;

import kd.ebg.aqap.business.curandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.curandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's service interface for one kind of transfer between current,
 * fixed and notice deposits.
 */
public interface ICurAndFixed extends IBankService {

    boolean match(BankCurAndFixedRequest request);

    EBBankCurAndFixedResponse curAndFixed(BankCurAndFixedRequest request);
}
