package kd.ebg.egf.common.model.bank;

/**
 * Stand-in for the host platform's rule that shows a settings item only when another field holds
 * a given value.
 */
public class ShowByFieldAndVal {
    private final String field;
    private final String value;

    public ShowByFieldAndVal(String field, String value) {
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }
}
