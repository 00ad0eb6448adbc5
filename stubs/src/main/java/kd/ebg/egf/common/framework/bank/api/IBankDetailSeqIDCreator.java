package kd.ebg.egf.common.framework.bank.api;

/**
 * Stand-in for the host platform's creator of a payment's bank detail sequence ID.
 */
public interface IBankDetailSeqIDCreator extends IBankService {

    String getBankDetailSeqID();
}
