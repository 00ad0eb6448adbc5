package kd.ebg.aqap.business.curandfixed.atomic;

import kd.ebg.aqap.business.curandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.curandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's query of a deposit transfer's state.
 */
public interface IQueryCurAndFixed extends IBankService {

    EBBankCurAndFixedResponse queryCurAndFixed(BankCurAndFixedRequest request);
}
