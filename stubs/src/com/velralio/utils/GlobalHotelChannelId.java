/** Stand-in for the host app's overseas hotel channel id holder (plain replacement, see README). */
package com.velralio.utils;

public class GlobalHotelChannelId {
    private static String sChannelId;

    public static void setChannelId(String channelId) {
        sChannelId = channelId;
    }

    public static String getChannelId() {
        return sChannelId;
    }
}
