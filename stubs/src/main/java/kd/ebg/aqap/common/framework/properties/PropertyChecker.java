package kd.ebg.aqap.common.framework.properties;

import java.util.List;

/**
 * Stand-in for the host platform's check of a settings item's values before they are saved.
 */
public interface PropertyChecker {

    boolean check(List<String> values);
}
