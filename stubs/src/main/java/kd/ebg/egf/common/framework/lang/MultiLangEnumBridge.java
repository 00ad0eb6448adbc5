package kd.ebg.egf.common.framework.lang;

/**
 * Stand-in for the host platform's multi-language text: this host has one language.
 */
public class MultiLangEnumBridge {
    private final String description;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
    }

    public String loadKDString() {
        return description;
    }
}
