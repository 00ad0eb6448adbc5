package kd.ebg.aqap.business.payment.utils;

/**
 * Stand-in for the host platform's check for characters banks refuse in names and summaries.
 */
public class CheckUtil {
    private static final String ILLEGAL = "<>&'\"|^~`$";

    /** True when the text holds none of the illegal characters. */
    public static boolean checkIlleageWordsExt(String text) {
        if (text == null) {
            return true;
        }
        return text.chars().noneMatch(c -> ILLEGAL.indexOf(c) >= 0);
    }
}
