/*
 * Holds the find-hotel module name and the Android JS bundle file name.
 */
package com.velralio.android.rn;

public class FindHotelConstants {
    public final static String FIND_HOTEL_MODULE_NAME = "findhotel";
    public final static String JS_BUNDLE = "index.android.jsbundle";
}
