package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the host platform's amount helpers.
 */
public class BigDecimalHelper {

    /** Plain text with two decimals, e.g. 350.5 gives "350.50". */
    public static String plain2(BigDecimal value) {
        return value == null ? "" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static BigDecimal add(BigDecimal a, BigDecimal b) {
        return (a == null ? BigDecimal.ZERO : a).add(b == null ? BigDecimal.ZERO : b);
    }
}
