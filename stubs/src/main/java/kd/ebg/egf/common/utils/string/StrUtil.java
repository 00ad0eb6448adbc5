package kd.ebg.egf.common.utils.string;

/**
 * Stand-in for the host platform's string helpers.
 */
public class StrUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
