/** Stand-in for the host app's DateTimeUtils (plain replacement, see README). */
package com.velralio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtils {

    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    /** null when the text does not match the pattern. */
    public static Calendar getCalendarByPattern(String text, String pattern) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(pattern).parse(text));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }
}
