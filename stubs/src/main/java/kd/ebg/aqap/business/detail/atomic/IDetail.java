package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

/**
 * Stand-in for the host platform's transaction detail service interface.
 */
public interface IDetail extends IBankService {

    boolean match(BankDetailRequest request);

    EBBankDetailResponse detail(BankDetailRequest request);
}
