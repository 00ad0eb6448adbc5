package kd.ebg.egf.common.context;

/**
 * Stand-in for the host platform's access to the current request: the bank-login values, the
 * charset and the account, all read from this thread's EBContext.
 */
public class RequestContextUtils {

    public static EBContext getRequestContext() {
        return EBContext.getContext();
    }

    public static String getCharset() {
        return EBContext.getContext().getCharset();
    }

    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getBankParameters().get(key);
    }
}
