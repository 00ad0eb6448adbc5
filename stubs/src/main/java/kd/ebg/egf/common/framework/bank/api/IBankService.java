package kd.ebg.egf.common.framework.bank.api;

/**
 * Stand-in for the host platform's service interface: every service a bank version registers.
 */
public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
