package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's payment service interface.
 */
public interface IPay extends IBankService {

    boolean match(PaymentInfo paymentInfo);

    EBBankPayResponse pay(BankPayRequest request);

    int getBatchSize();

    Class<? extends IQueryPay> defaultQueryClass();
}
