package kd.ebg.aqap.common.utils;

import java.util.List;

import com.google.common.collect.Lists;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

/**
 * Stand-in for the host platform's country table, with a few real rows.
 */
public class ISOCountryUtils {
    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();
    private final List<CountryISOCode> countries = Lists.newArrayList(
            new CountryISOCode("中国", "CN", "156"),
            new CountryISOCode("中国香港", "HK", "344"),
            new CountryISOCode("美国", "US", "840"),
            new CountryISOCode("英国", "GB", "826"),
            new CountryISOCode("日本", "JP", "392"),
            new CountryISOCode("新加坡", "SG", "702"),
            new CountryISOCode("德国", "DE", "276"));

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfoByName(String name) {
        return countries.stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    /** By two-letter or numeric code. */
    public CountryISOCode getCountryInfo(String code) {
        return countries.stream().filter(c -> c.geteChart2().equalsIgnoreCase(code) || c.getNumberCode().equals(code))
                .findFirst().orElse(null);
    }
}
