package com.solravex.common.time;

import java.util.Calendar;

public class TimeUtils {

    /**
     * True for a time in milliseconds that falls on today's date; times of earlier days are
     * stale.
     */
    public static boolean isValidTimestamp(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
