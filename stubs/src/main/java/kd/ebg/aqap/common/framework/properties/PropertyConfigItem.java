/*
 * Keeps saved setting values in one static concurrent map, keyed by bank-login ID, item key and
 * object ID joined with "|", and keeps every built item in a second map by key, where a later
 * build with the same key replaces the earlier one. Reads take the login ID from EBContext:
 * getCurrentValues falls back to the defaults when nothing is saved without an object ID, and
 * getCurrentValueWithObjectID checks only that object's entry before the defaults. For example,
 * after saveValues("L1", "accNoType", "6222", ["fixed"]), login L1 reads "fixed" for object 6222
 * and the default for any other object.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

/**
 * Stand-in for the host platform's settings item. Its current value is the one the settings store
 * holds for this thread's bank login (with an object ID, for that account), else its default.
 */
public class PropertyConfigItem {
    /** Settings store: bank-login ID, item key and object ID to the saved values. */
    private static final Map<String, List<String>> STORE = new ConcurrentHashMap<>();
    /** Every item built, by key, so a value can be read by key alone. */
    private static final Map<String, PropertyConfigItem> ITEMS = new ConcurrentHashMap<>();

    private final String key;
    private final List<String> defaultValues;
    private final Map<String, Object> attributes;

    private PropertyConfigItem(String key, List<String> defaultValues, Map<String, Object> attributes) {
        this.key = key;
        this.defaultValues = defaultValues;
        this.attributes = attributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The host's save of a value, used by the runner. */
    public static void saveValues(String bankLoginID, String key, String objectID, List<String> values) {
        STORE.put(storeKey(bankLoginID, key, objectID), values);
    }

    /** The current value of the item with this key. */
    public static String getCurrentValueByKey(String key) {
        PropertyConfigItem item = ITEMS.get(key);
        return item == null ? firstOf(STORE.get(storeKey(EBContext.getContext().getBankLoginID(), key, null))) : item.getCurrentValue();
    }

    private static String storeKey(String bankLoginID, String key, String objectID) {
        return bankLoginID + "|" + key + "|" + (objectID == null ? "" : objectID);
    }

    private static String firstOf(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getKey() {
        return key;
    }

    public List<String> getCurrentValues() {
        List<String> saved = STORE.get(storeKey(EBContext.getContext().getBankLoginID(), key, null));
        return saved != null ? saved : defaultValues;
    }

    public String getCurrentValue() {
        return firstOf(getCurrentValues());
    }

    public boolean getCurrentValueAsBoolean() {
        return Boolean.parseBoolean(getCurrentValue());
    }

    public int getCurrentValueAsInt() {
        return Integer.parseInt(getCurrentValue().trim());
    }

    public String getCurrentValueWithObjectID(String objectID) {
        List<String> saved = STORE.get(storeKey(EBContext.getContext().getBankLoginID(), key, objectID));
        return firstOf(saved != null ? saved : defaultValues);
    }

    /**
     * Builds an item; what only the host's settings page uses is kept as attributes.
     */
    public static class Builder {
        private String key;
        private List<String> defaultValues = new ArrayList<>();
        private final Map<String, Object> attributes = new HashMap<>();

        private Builder put(String name, Object value) {
            attributes.put(name, value);
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            this.defaultValues = defaultValues;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge name) {
            return put("name", name.loadKDString());
        }

        public Builder mlDesc(List<MultiLangEnumBridge> desc) {
            return put("desc", desc);
        }

        public Builder mlDesc(MultiLangEnumBridge desc) {
            return put("desc", desc);
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> names) {
            return put("sourceNames", names);
        }

        public Builder sourceNames(List<String> names) {
            return put("sourceNames", names);
        }

        public Builder sourceValues(List<String> values) {
            return put("sourceValues", values);
        }

        public Builder isAccNo(boolean isAccNo) {
            return put("isAccNo", isAccNo);
        }

        public Builder isHide(boolean isHide) {
            return put("isHide", isHide);
        }

        public Builder mustInput(boolean mustInput) {
            return put("mustInput", mustInput);
        }

        public Builder readonly(boolean readonly) {
            return put("readonly", readonly);
        }

        public Builder showByFieldAndVal(ShowByFieldAndVal rule) {
            return put("showByFieldAndVal", rule);
        }

        public Builder type(String type) {
            return put("type", type);
        }

        public Builder inputType(String inputType) {
            return put("inputType", inputType);
        }

        public Builder checkers(List<PropertyChecker> checkers) {
            return put("checkers", checkers);
        }

        public Builder minValueNum(int min) {
            return put("minValueNum", min);
        }

        public Builder maxValueNum(int max) {
            return put("maxValueNum", max);
        }

        public Builder set2Integer() {
            return put("integer", true);
        }

        public Builder set2MinValueNum(int min) {
            return put("minValue", min);
        }

        public Builder set2MaxValueNum(int max) {
            return put("maxValue", max);
        }

        public PropertyConfigItem build() {
            PropertyConfigItem item = new PropertyConfigItem(key, defaultValues, attributes);
            ITEMS.put(key, item);
            return item;
        }
    }
}
