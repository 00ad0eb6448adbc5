package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's payment status query interface.
 */
public interface IQueryPay extends IBankService {

    EBBankPayResponse queryPay(BankPayRequest request);

    int getBatchSize();
}
