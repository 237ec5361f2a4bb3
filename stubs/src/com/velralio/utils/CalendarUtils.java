/** Stand-in for the host app's CalendarUtils (plain replacement, see README). */
package com.velralio.utils;

import java.util.Calendar;

public class CalendarUtils {

    public static Calendar getCalendarInstance() {
        return Calendar.getInstance();
    }
}
