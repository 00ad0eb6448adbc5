package kd.ebg.aqap.common.constant;

/**
 * Stand-in for the host platform's types of the fields a detail row is made unique by.
 */
public enum DetailUniqueTypeEnum {
    STRING("string");

    private final String type;

    DetailUniqueTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
