package kd.ebg.aqap.business.payment.utils;

/**
 * Stand-in for the host platform's names of a payment's system fields.
 */
public class PaymentInfoSysFieldConstants {
    public static final String BANK_BATCH_SEQ_ID = "bank_batch_seq_id";
}
