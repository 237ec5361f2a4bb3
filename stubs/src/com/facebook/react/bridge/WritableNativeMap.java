/** Stand-in for React Native's WritableNativeMap: values kept in a LinkedHashMap (plain replacement, see README). */
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mMap.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mMap.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mMap.get(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mMap.get(name)).doubleValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mMap.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mMap.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : mMap.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof ReadableMap ? ((ReadableMap) v).toHashMap() : v);
        }
        return out;
    }

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mMap.put(key, value);
    }

    @Override
    public void putNull(String key) {
        mMap.put(key, null);
    }

    /** JSON text, keys in insertion order. */
    @Override
    public String toString() {
        return JSON.toJSONString(toHashMap());
    }
}
