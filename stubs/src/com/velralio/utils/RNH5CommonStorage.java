/** Stand-in for the host app's storage shared by RN and H5 pages: one in-memory map (see README). */
package com.velralio.utils;

import java.util.HashMap;

public class RNH5CommonStorage {
    private static final HashMap<String, String> sMap = new HashMap<>();

    public static HashMap<String, String> getInstance() {
        return sMap;
    }
}
