package kd.ebg.egf.common.utils.collect;

import java.util.Collection;

/**
 * Stand-in for the host platform's collection helpers.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}
