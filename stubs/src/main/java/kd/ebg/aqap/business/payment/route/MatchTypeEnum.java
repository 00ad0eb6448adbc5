package kd.ebg.aqap.business.payment.route;

/**
 * Stand-in for the host platform's kinds of route match.
 */
public enum MatchTypeEnum {
    MATCH_RULE("match_rule");

    private final String desc;

    MatchTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
