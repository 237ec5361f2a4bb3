/*
 * Tests MozartGetLocation. Location info is gated by the fine-location permission. takeMeTo
 * prefers the map app, falls back to the hotel map plug-in, and fails when neither is installed.
 * The map screenshot URL is built from string parameters. locate() puts a fixed current position
 * into the BDLocationManager singleton, so every path sees the same origin coordinates and
 * address.
 */
package com.velralio.android.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.CallbackImpl;
import com.velralio.utils.BDLocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 6: location, navigation to a hotel, static map URL. */
public class MozartGetLocationTest extends ModuleTestBase {

    /**
     * The fields are written directly so that no location provider is needed.
     */
    private static void locate() {
        BDLocationManager m = BDLocationManager.getInstance();
        Location l = new Location("host");
        l.setLatitude(39.9);
        l.setLongitude(116.4);
        m.mCurrentLocation = l;
        m.mAddressName = "长安街1号";
        m.mCityName = "北京";
    }

    @Test
    public void locationNeedsPermission() throws Exception {
        locate();
        // Without ACCESS_FINE_LOCATION the callback gets error JSON as its first argument and
        // nothing else is checked.
        assertEquals("{\"err\":\"error\"}", only(js("MozartGetLocation", "getLocationInfoWithCallback", "[]"))[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Object[] got = only(js("MozartGetLocation", "getLocationInfoWithCallback", "[]"));
        // After the grant, the first argument is empty. The data has the city nested under
        // addressDic and coordinates as numbers.
        assertEquals("", got[0]);
        JSONObject data = JSON.parseObject((String) got[1]);
        assertEquals("长安街1号", data.getString("fullAddress"));
        assertEquals("北京", data.getJSONObject("addressDic").getString("city"));
        assertEquals(39.9, data.getDoubleValue("latitude"), 1e-9);
        assertEquals(116.4, data.getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void takeMeToUsesBaiduAppElseMapPlugin() throws Exception {
        locate();
        // The hotel coordinates are passed as strings.
        String hotel = "[{\"lat\":\"31.2\",\"lng\":\"121.5\",\"hotelName\":\"H\",\"hotelId\":\"7\"}]";
        // neither the map app nor the map plug-in
        assertEquals("Plugin start Activity NameNotFoundException__", only(js("MozartGetLocation", "takeMeTo", hotel))[0]);
        assertNull(next());

        install("com.velralio.android.hotel");
        assertTrue(js("MozartGetLocation", "takeMeTo", hotel).calls.isEmpty());
        Intent map = next();
        // The hotel package alone opens its map screen and leaves the callback uncalled.
        assertEquals("com.velralio.android.hotel.HotelDetailsMapActivity", map.getComponent().getClassName());
        JSONObject info = JSON.parseObject(map.getStringExtra("m_hotelDetailsInfoWithoutRoomGroup"));
        assertEquals("H", info.getString("hotelName"));
        assertEquals("7", info.getString("hotelId"));
        // The info mixes both positions: the hotel's coordinates under latitude, and the current
        // position and address from locate() under baiduLatitude and address.
        assertEquals(31.2, info.getDoubleValue("latitude"), 1e-9);
        assertEquals(39.9, info.getDoubleValue("baiduLatitude"), 1e-9);
        assertEquals("长安街1号", info.getString("address"));

        // With both installed, the map app wins.
        install("com.baidu.BaiduMap");
        js("MozartGetLocation", "takeMeTo", hotel);
        Intent navi = next();
        // The intent is aimed at the map app's package. Its URI goes from the current position and
        // address to the hotel's coordinates and name, by driving.
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        assertEquals("baidumap://map/direction?origin=latlng:39.9,116.4|name:长安街1号&destination=latlng:31.2,121.5|name:H&mode=driving",
                navi.getDataString());

        // empty input: nothing at all
        CallbackImpl cb = js("MozartGetLocation", "takeMeTo", "[\"\"]");
        assertTrue(cb.calls.isEmpty());
        assertNull(next());
    }

    @Test
    public void mapScreenshotUrl() throws Exception {
        Object[] got = only(js("MozartGetLocation", "getMapScreenshot",
                "[{\"mapWidth\":\"300\",\"mapHeight\":\"200\",\"zoom\":\"15\",\"lon\":\"121.5\",\"lat\":\"31.2\",\"customMark\":\"http://m/p.png\"}]"));
        // The first argument is empty on success.
        assertEquals("", got[0]);
        assertEquals("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=YOUR_BAIDU_MAP_MCODE&"
                + "width=300&height=200&zoom=15&markers=121.5,31.2&markerStyles=-1,http://m/p.png", got[1]);
    }
}
