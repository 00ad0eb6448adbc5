package kd.ebg.egf.common.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host platform's 18-digit sequence: the time to the second and a counter.
 */
public class Sequence {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static String gen18Sequence() {
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
        return time + String.format("%06d", COUNTER.incrementAndGet() % 1000000);
    }
}
