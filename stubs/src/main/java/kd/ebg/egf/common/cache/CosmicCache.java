package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform's shared cache: an in-memory map whose entries expire.
 */
public class CosmicCache {
    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<>();

    private static class Entry {
        final String value;
        final long expiresAt;

        Entry(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    public static String get(String key) {
        Entry entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= entry.expiresAt) {
            CACHE.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }

    public static void putIfAbsentWithExpire(String key, String value, long timeout, TimeUnit unit) {
        long expiresAt = System.currentTimeMillis() + unit.toMillis(timeout);
        CACHE.compute(key, (k, old) -> old != null && System.currentTimeMillis() < old.expiresAt ? old : new Entry(value, expiresAt));
    }
}
