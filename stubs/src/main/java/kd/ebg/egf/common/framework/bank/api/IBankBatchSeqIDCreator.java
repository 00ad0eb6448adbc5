package kd.ebg.egf.common.framework.bank.api;

/**
 * Stand-in for the host platform's creator of a payment batch's bank sequence ID.
 */
public interface IBankBatchSeqIDCreator extends IBankService {

    String getBankBatchSeqID();
}
