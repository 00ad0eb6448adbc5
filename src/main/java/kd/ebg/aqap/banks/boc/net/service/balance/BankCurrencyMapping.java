/*
 * Maps bank currency codes to ISO codes through a fixed six-entry table filled by the constructor
 * and served through a lazily created shared instance; codes not in the table pass through
 * unchanged.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行币种码映射为ISO币种码。
 */
public class BankCurrencyMapping {


    private static BankCurrencyMapping instance;

    /**
     * Synchronized so two threads cannot both see null and create separate instances; the public
     * constructor still lets callers build their own.
     */
    public static synchronized BankCurrencyMapping getInstance() {
        if (instance == null) {
            instance = new BankCurrencyMapping();
        }
        return instance;
    }

    /**
     * Not static, so every instance holds its own copy of the table.
     */
    private Map<String, String> bankCurrencyMap = new HashMap<String, String>(16);

    /**
     * 写入银行币种码对应的ISO码。
     */
    public BankCurrencyMapping() {
        bankCurrencyMap.put("001", "CNY");
        bankCurrencyMap.put("038", "EUR");
        bankCurrencyMap.put("013", "HKD");
        bankCurrencyMap.put("027", "JPY");
        bankCurrencyMap.put("018", "SGD");
        bankCurrencyMap.put("014", "USD");
    }

    /**
     * 根据中行币种码返回ISO币种码，无映射时原样返回。
     */
    public String getNewBankCurrency(String bankCurrency) {
        // Example: "014" returns "USD"; "999" has no key and comes back as "999"; null is not a
        // key and is returned as null.
        if (bankCurrencyMap.containsKey(bankCurrency)) {
            return bankCurrencyMap.get(bankCurrency);
        }

        return bankCurrency;

    }
}
