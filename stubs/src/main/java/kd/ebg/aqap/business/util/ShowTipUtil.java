package kd.ebg.aqap.business.util;

/**
 * Stand-in for the host platform's text of a bank's error reply.
 */
public class ShowTipUtil {

    public static String getResponseErrorTips(String code, String message) {
        return String.format("银行返回错误：[%s]%s", code, message == null ? "" : message);
    }
}
