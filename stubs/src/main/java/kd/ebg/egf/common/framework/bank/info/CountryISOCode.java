package kd.ebg.egf.common.framework.bank.info;

/**
 * Stand-in for the host platform's country row: name, two-letter code and numeric code.
 */
public class CountryISOCode {
    private final String name;
    private final String eChart2;
    private final String numberCode;

    public CountryISOCode(String name, String eChart2, String numberCode) {
        this.name = name;
        this.eChart2 = eChart2;
        this.numberCode = numberCode;
    }

    public String getName() {
        return name;
    }

    public String geteChart2() {
        return eChart2;
    }

    public String getNumberCode() {
        return numberCode;
    }
}
