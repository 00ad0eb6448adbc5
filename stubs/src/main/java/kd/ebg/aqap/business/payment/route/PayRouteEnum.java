package kd.ebg.aqap.business.payment.route;

/**
 * Stand-in for the host platform's payment fields a route is decided by.
 */
public enum PayRouteEnum {
    USE_CN("useCN");

    private final String desc;

    PayRouteEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
