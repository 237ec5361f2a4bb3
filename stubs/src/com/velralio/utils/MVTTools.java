/**
 * Stand-in for the host app's MVT tracking values: the channel values and experiment values the
 * host sets, and the page clicks recorded (plain replacement, see README).
 */
package com.velralio.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MVTTools {
    public static String IF = "";
    public static String OF = "";
    public static String CH = "";
    public static String CHID = "";
    /** "experiment/variable" to value. */
    public static final Map<String, String> mvtExpValues = new HashMap<>();
    /** {page, click} of each recorded click. */
    public static final List<String[]> clickEvents = Collections.synchronizedList(new ArrayList<String[]>());

    public static String getIF() {
        return IF;
    }

    public static String getOF() {
        return OF;
    }

    public static String getCH() {
        return CH;
    }

    public static String getChid() {
        return CHID;
    }

    public static String getMvtExpVarValue(String expId, String varId, String defaultValue) {
        String value = mvtExpValues.get(expId + "/" + varId);
        return value == null ? defaultValue : value;
    }

    public static void recordClickEvent(String page, String click) {
        clickEvents.add(new String[]{page, click});
    }
}
