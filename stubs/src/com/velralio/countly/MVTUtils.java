/**
 * Stand-in for the host app's tracking service: keeps each event as {type, InfoEvent} and the MVT
 * config the host sets (plain replacement, see README).
 */
package com.velralio.countly;

import com.velralio.countly.bean.InfoEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MVTUtils {
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());
    private static final Config sConfig = new Config();

    public static void recordClickEvent(InfoEvent ie) {
        events.add(new Object[]{"click", ie});
    }

    public static void recordShowEvent(InfoEvent ie) {
        events.add(new Object[]{"show", ie});
    }

    public static void recordInfoEvent(InfoEvent ie) {
        events.add(new Object[]{"info", ie});
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static class Config {
        private MvtList mMvtList;

        public MvtList getmMvtList() {
            return mMvtList;
        }

        public void setmMvtList(MvtList mvtList) {
            mMvtList = mvtList;
        }
    }

    /** The loaded MVT experiments, experiment id to its value. */
    public static class MvtList {
        public Map<String, String> mvtConfig;
    }
}
