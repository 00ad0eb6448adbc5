package kd.ebg.egf.common.utils.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host platform's date helpers: dates as yyyyMMdd, times as HHmmss.
 */
public class DateTimeUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HHmmss").format(date);
    }
}
