package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host platform's 8-digit sequence: a counter that starts from the clock, so
 * that runs on one day do not repeat each other's numbers.
 */
public class Sequence {
    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis() / 100 % 90000000L);

    public static String gen8Sequence() {
        return String.format("%08d", COUNTER.incrementAndGet() % 100000000L);
    }
}
