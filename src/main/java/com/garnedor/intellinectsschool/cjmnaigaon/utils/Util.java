package com.garnedor.intellinectsschool.cjmnaigaon.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the event lists.
 */
public class Util {

    /**
     * Milliseconds since the epoch as "dd-MM-yyyy".
     */
    public static String getDateFromTimestamp(long timestamp) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(timestamp));
    }

    /**
     * The month's name; month is 0 for January to 11 for December.
     */
    public static String getMonthFrom(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }
}
