package kd.ebg.egf.common.framework.bank.impl;

/**
 * Stand-in for the host platform's base of XML bank calls, with the process flags a sign-in sets.
 */
public abstract class AbstractBankXmlImpl extends AbstractImpl {
    protected static final String LOGIN_PROCESS_PACK = "login_pack";
    protected static final String LOGIN_PROCESS_CONNECTION = "login_connection";
    protected static final String LOGIN_PROCESS_CONNECTED = "login_connected";
    protected static final String LOGIN_PROCESS_PARSE = "login_parse";
}
