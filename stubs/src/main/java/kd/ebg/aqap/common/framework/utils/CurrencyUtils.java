package kd.ebg.aqap.common.framework.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's currency table: ISO codes and this bank's numeric codes.
 */
public class CurrencyUtils {
    private static final Map<String, String> ISO_TO_BANK = new HashMap<>();
    private static final Map<String, String> BANK_TO_ISO = new HashMap<>();

    static {
        String[][] rows = {{"CNY", "001"}, {"EUR", "038"}, {"HKD", "013"}, {"JPY", "027"}, {"SGD", "018"}, {"USD", "014"}, {"GBP", "012"}};
        for (String[] row : rows) {
            ISO_TO_BANK.put(row[0], row[1]);
            BANK_TO_ISO.put(row[1], row[0]);
        }
    }

    /** ISO code of a currency given as ISO or bank code; unknown codes pass through. */
    public static String convert2Iso(String currency) {
        if (currency == null) {
            return null;
        }
        return BANK_TO_ISO.getOrDefault(currency, currency.toUpperCase());
    }

    /** Bank code of a currency given as ISO or bank code; unknown codes pass through. */
    public static String convert2Bank(String currency) {
        if (currency == null) {
            return null;
        }
        return ISO_TO_BANK.getOrDefault(currency.toUpperCase(), currency);
    }
}
