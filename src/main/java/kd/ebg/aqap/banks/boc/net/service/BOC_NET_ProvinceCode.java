/*
 * Turns payee province or city text into a two-digit province number. Each number is paired with a
 * name read from properties. A lookup returns the number of an entry whose name occurs inside the
 * input. The city is tried before the province, and a service exception is thrown when neither
 * yields a number.
 */
package kd.ebg.aqap.banks.boc.net.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * 省份编号
 */
public class BOC_NET_ProvinceCode {

    /**
     * Key is the two-digit number, value is the configured name. HashMap iteration order is not
     * the order of the puts below, so when an input contains two configured names, hash order
     * decides which number wins.
     */
    private static Map<String, String> provinceCodes = new HashMap<>(16);

    static {
        // Property suffixes are ordinals from 0 to 34, not the codes: code 21 reads
        // BOC_NET_ProvinceCode_6 and code 99 reads BOC_NET_ProvinceCode_34. That makes 35 entries
        // in all.
        provinceCodes.put("10", PropertiesConstants.getValue("BOC_NET_ProvinceCode_0"));
        provinceCodes.put("11", PropertiesConstants.getValue("BOC_NET_ProvinceCode_1"));
        provinceCodes.put("12", PropertiesConstants.getValue("BOC_NET_ProvinceCode_2"));
        provinceCodes.put("13", PropertiesConstants.getValue("BOC_NET_ProvinceCode_3"));
        provinceCodes.put("14", PropertiesConstants.getValue("BOC_NET_ProvinceCode_4"));
        provinceCodes.put("15", PropertiesConstants.getValue("BOC_NET_ProvinceCode_5"));
        provinceCodes.put("21", PropertiesConstants.getValue("BOC_NET_ProvinceCode_6"));
        provinceCodes.put("22", PropertiesConstants.getValue("BOC_NET_ProvinceCode_7"));
        provinceCodes.put("23", PropertiesConstants.getValue("BOC_NET_ProvinceCode_8"));
        provinceCodes.put("31", PropertiesConstants.getValue("BOC_NET_ProvinceCode_9"));
        provinceCodes.put("32", PropertiesConstants.getValue("BOC_NET_ProvinceCode_10"));
        provinceCodes.put("33", PropertiesConstants.getValue("BOC_NET_ProvinceCode_11"));
        provinceCodes.put("34", PropertiesConstants.getValue("BOC_NET_ProvinceCode_12"));
        provinceCodes.put("35", PropertiesConstants.getValue("BOC_NET_ProvinceCode_13"));
        provinceCodes.put("36", PropertiesConstants.getValue("BOC_NET_ProvinceCode_14"));
        provinceCodes.put("37", PropertiesConstants.getValue("BOC_NET_ProvinceCode_15"));
        provinceCodes.put("41", PropertiesConstants.getValue("BOC_NET_ProvinceCode_16"));
        provinceCodes.put("42", PropertiesConstants.getValue("BOC_NET_ProvinceCode_17"));
        provinceCodes.put("43", PropertiesConstants.getValue("BOC_NET_ProvinceCode_18"));
        provinceCodes.put("44", PropertiesConstants.getValue("BOC_NET_ProvinceCode_19"));
        provinceCodes.put("45", PropertiesConstants.getValue("BOC_NET_ProvinceCode_20"));
        provinceCodes.put("46", PropertiesConstants.getValue("BOC_NET_ProvinceCode_21"));
        provinceCodes.put("50", PropertiesConstants.getValue("BOC_NET_ProvinceCode_22"));
        provinceCodes.put("51", PropertiesConstants.getValue("BOC_NET_ProvinceCode_23"));
        provinceCodes.put("52", PropertiesConstants.getValue("BOC_NET_ProvinceCode_24"));
        provinceCodes.put("53", PropertiesConstants.getValue("BOC_NET_ProvinceCode_25"));
        provinceCodes.put("54", PropertiesConstants.getValue("BOC_NET_ProvinceCode_26"));
        provinceCodes.put("61", PropertiesConstants.getValue("BOC_NET_ProvinceCode_27"));
        provinceCodes.put("62", PropertiesConstants.getValue("BOC_NET_ProvinceCode_28"));
        provinceCodes.put("63", PropertiesConstants.getValue("BOC_NET_ProvinceCode_29"));
        provinceCodes.put("64", PropertiesConstants.getValue("BOC_NET_ProvinceCode_30"));
        provinceCodes.put("65", PropertiesConstants.getValue("BOC_NET_ProvinceCode_31"));
        provinceCodes.put("71", PropertiesConstants.getValue("BOC_NET_ProvinceCode_32"));
        provinceCodes.put("72", PropertiesConstants.getValue("BOC_NET_ProvinceCode_33"));
        provinceCodes.put("99", PropertiesConstants.getValue("BOC_NET_ProvinceCode_34"));
    }

    /**
     * @param province 收款方省份
     * @param city     收款方城市
     * @return 省份编号
     */
    public static String getProvinceCode(String province, String city) {
        // City is checked first, so a city name that contains another region's name decides the
        // code over the province field.
        // 优先从城市匹配
        String code = getCode(city);
        // An empty result means the city was empty or contained no configured name, so the
        // province gets its own try.
        if (StrUtil.isEmpty(code)) {
            code = getCode(province);
            if (StrUtil.isEmpty(code)) {
                // Both inputs are shown so the user can see which pair failed to match.
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银企云校验不通过：未找到收款方的省份[%1$s]或城市[%2$s]的对于编号,请检查省份和城市是否填写正确或者联系银企云的人员。", "BOC_NET_ProvinceCode_38", "ebg-aqap-banks-boc-net",
                        new Object[0]), province, city));
            }
        }
        return code;
    }

    private static String getCode(String provinceOrCity) {
        // Empty input returns "", which callers treat the same as no match.
        if (StrUtil.isEmpty(provinceOrCity)) {
            return "";
        }
        Iterator<Map.Entry<String, String>> it = provinceCodes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String pName = entry.getValue();
            String pCode = entry.getKey();
            // The input must contain the configured name: with name "N", the city text "N city
            // east district" gives that entry's code. This is the opposite direction from the
            // keyword test in the area stores.
            if (-1 != provinceOrCity.indexOf(pName)) {
                return pCode;
            }
        }
        return "";
    }
}
