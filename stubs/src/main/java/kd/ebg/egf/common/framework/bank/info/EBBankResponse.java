package kd.ebg.egf.common.framework.bank.info;

/**
 * Stand-in for the host platform's base response.
 */
public class EBBankResponse {
}
