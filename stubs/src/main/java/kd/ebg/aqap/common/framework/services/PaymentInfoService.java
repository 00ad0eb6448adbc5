/*
 * Both the service and the repository are looked up through SpringContextUtil on every call.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;

/**
 * Stand-in for the host platform's payment service, reading the payment store.
 */
public class PaymentInfoService {

    public static PaymentInfoService getInstance() {
        return SpringContextUtil.getBean(PaymentInfoService.class);
    }

    public List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        return SpringContextUtil.getBean(PaymentInfoRepository.class).findByBankBatchSeqID(bankBatchSeqID);
    }
}
