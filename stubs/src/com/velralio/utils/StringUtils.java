/** Stand-in for the host app's StringUtils (plain replacement, see README). */
package com.velralio.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Empty, blank or an empty JSON object. */
    public static boolean isEmptyJSONString(String s) {
        return s == null || s.trim().length() == 0 || "{}".equals(s.trim());
    }
}
