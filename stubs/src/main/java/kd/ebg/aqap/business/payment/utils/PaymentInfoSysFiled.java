package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * Stand-in for the host platform's writer of a payment's system fields.
 */
public class PaymentInfoSysFiled {

    public static void set(PaymentInfo info, String field, Object value) {
        info.getSysFields().put(field, value);
    }
}
