package com.velralio.android.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dp.android.elong.Utils;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.velralio.activity.others.LoginActivity;
import com.velralio.activity.others.TabHomeActivity;
import com.velralio.activity.others.WebViewActivity;
import com.velralio.android.rn.MainActivity;
import com.velralio.android.rn.TestSupport;
import com.velralio.android.rn.utils.ReactUtils;
import com.velralio.entity.hotel.HotelSearchParam;
import com.velralio.myelong.usermanager.User;
import com.velralio.utils.GlobalHotelChannelId;
import com.velralio.utils.MVTTools;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** Job 7: MozartTransfer over ReactTransfer, each action's screen and extras. */
public class MozartTransferTest extends ModuleTestBase {

    private Intent transfer(String req) throws Exception {
        assertTrue(js("MozartTransfer", "transfer", "[" + JSON.toJSONString(req) + "]").calls.isEmpty());
        return next();
    }

    @Test
    public void actionsOpenTheirScreens() throws Exception {
        install("com.velralio.android.hotel");
        install("com.velralio.android.globalhotel");
        Intent i = transfer("{\"action\":\"hotelList\",\"params\":{\"overseas\":true,\"cityName\":\"Tokyo\",\"cityId\":\"12\","
                + "\"checkInString\":\"24-05-01\",\"checkOutString\":\"24-05-03\"}}");
        assertEquals("com.velralio.android.globalhotel.GlobalHotelListActivity", i.getComponent().getClassName());
        JSONObject data = JSON.parseObject(i.getStringExtra("hotelData"));
        assertEquals("Tokyo", data.getString("globalCityName"));
        assertEquals(12, data.getIntValue("regionId"));
        assertEquals(2, data.getJSONArray("roomInfos").getJSONObject(0).getIntValue("adultNum"));
        assertTrue(i.getBooleanExtra("isFromHotel", false));

        i = transfer("{\"action\":\"ihotelList\",\"params\":{\"cityId\":\"0\",\"longitude\":\"121.5\",\"latitude\":\"31.2\",\"orderH5channel\":\"h5\"}}");
        data = JSON.parseObject(i.getStringExtra("hotelData"));
        assertEquals(31.2, data.getJSONObject("latlngInfo").getDoubleValue("latiude"), 1e-9);
        assertEquals(5, data.getJSONObject("latlngInfo").getIntValue("radius"));
        assertEquals("h5", GlobalHotelChannelId.getChannelId());
        // with a city id the coordinates are not needed
        i = transfer("{\"action\":\"ihotelList\",\"params\":{\"cityId\":\"178\"}}");
        assertEquals(178, JSON.parseObject(i.getStringExtra("hotelData")).getIntValue("regionId"));

        i = transfer("{\"action\":\"hotelDetail\",\"params\":{\"hotelId\":\"42\",\"searchEntranceId\":\"e1\",\"if\":\"9\"}}");
        assertEquals("com.velralio.android.hotel.HotelDetailsActivity", i.getComponent().getClassName());
        assertEquals("42", JSON.parseObject(i.getStringExtra("HotelInfoRequestParam")).getString("HotelId"));
        assertEquals("e1", i.getStringExtra("searchEntranceId"));
        assertEquals("9", MVTTools.IF);

        // a missing plug-in is reported by an exception: its error and an empty result
        assertEquals("", only(js("MozartTransfer", "transfer", "[\"{\\\"action\\\":\\\"railway\\\"}\"]"))[1]);
        install("com.velralio.android.bus");
        i = transfer("{\"action\":\"bus\"}");
        assertEquals("com.velralio.android.bus.MainFragmentActivity", i.getComponent().getClassName());
        // no request or no action
        String err = "\"msg\"=内部错误,参数为空,\"code\"=2";
        assertEquals(err, only(js("MozartTransfer", "transfer", "[\"{\\\"params\\\":{}}\"]"))[0]);
        assertEquals(err, only(js("MozartTransfer", "transfer", "[\"\"]"))[0]);

        ShadowActivity sa = shadowOf(act);
        transfer("{\"action\":\"back\"}");
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, sa.getResultCode());
        transfer("{\"action\":\"backResultOK\"}");
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
    }

    @Test
    public void webPageAddsTrackingBeforeFragment() throws Exception {
        MVTTools.CH = "c";
        MVTTools.OF = "o";
        MVTTools.CHID = "d";
        Intent i = transfer("{\"action\":\"webPage\",\"params\":{\"title\":\"T\",\"url\":\"http://h/p#top\",\"isNeedHead\":true}}");
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("T", i.getStringExtra("title"));
        assertEquals("http://h/p?if=11009&ch=c&of=o&chid=d#top", i.getStringExtra("url"));
        assertFalse(i.getBooleanExtra("isNeedHead", true));
        String[][] cases = {
                {"http://h/p?x=1#t", "http://h/p?x=1&if=5&ch=c&of=o&chid=d#t"},
                {"#t", "&if=5&ch=c&of=o&chid=d#t"},
                {"http://h/p", "http://h/p?if=5&ch=c&of=o&chid=d"},
                {"http://h/p?x=1", "http://h/p?x=1&if=5&ch=c&of=o&chid=d"}};
        for (String[] c : cases) {
            i = transfer("{\"action\":\"webPage\",\"params\":{\"url\":\"" + c[0] + "\",\"if\":\"5\",\"isNeedHead\":false}}");
            assertEquals(c[1], i.getStringExtra("url"));
            assertTrue(i.getBooleanExtra("isNeedHead", false));
        }
    }

    @Test
    public void domesticHotelListDatesAndFilters() throws Exception {
        install("com.velralio.android.hotel");
        Intent i = transfer("{\"action\":\"hotelList\",\"params\":{\"cityId\":\"0101\",\"cityName\":\"北京\",\"checkInString\":\"2024-05-01\","
                + "\"checkinDate\":\"/Date(1000+0800)/\",\"checkOutString\":\"20240503\",\"typeId\":\"5\",\"id\":\"9\",\"nameCn\":\"国贸\",\"if\":\"77\"}}");
        assertEquals("com.velralio.android.hotel.HotelListActivity", i.getComponent().getClassName());
        HotelSearchParam p = new Gson().fromJson(i.getStringExtra("HotelSearchParam"), HotelSearchParam.class);
        assertEquals("0101", p.CityID);
        assertEquals("北京", p.CityName);
        assertEquals(1000, p.CheckInDate.getTimeInMillis());
        assertEquals(2024, p.CheckOutDate.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, p.CheckOutDate.get(Calendar.MONTH));
        assertEquals(3, p.CheckOutDate.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, p.HotelFilterInfos.size());
        JSONObject area = JSON.parseObject(i.getStringExtra("hotelfilterinfo_area"));
        assertEquals("国贸", area.getString("name"));
        assertEquals(9, area.getJSONObject("tag").getIntValue("id"));
        assertEquals("77", MVTTools.IF);

        // positioning wins over the filter; an unparsable date falls back to now
        long before = System.currentTimeMillis();
        i = transfer("{\"action\":\"hotelList\",\"params\":{\"IsPositioning\":true,\"Latitude\":31.2,\"Longitude\":121.5,\"typeId\":\"5\",\"checkInString\":\"bad\"}}");
        p = new Gson().fromJson(i.getStringExtra("HotelSearchParam"), HotelSearchParam.class);
        assertTrue(p.IsPositioning);
        assertEquals(121.5, p.Longitude, 1e-9);
        assertNull(p.HotelFilterInfos);
        assertFalse(i.hasExtra("hotelfilterinfo_area"));
        assertTrue(p.CheckInDate.getTimeInMillis() >= before - 1000);
    }

    @Test
    public void tabHomeAndCollection() throws Exception {
        TabHomeActivity.s_instance = null;
        Utils.s_activitiesStack.clear();
        Utils.s_activitiesStack.push(act);
        Intent i = transfer("{\"action\":\"tabHomePage\",\"params\":{\"tabIndex\":2}}");
        assertEquals(TabHomeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());

        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).create().get();
        Utils.s_activitiesStack.set(0, home);
        assertNull(transfer("{\"action\":\"tabHomePage\",\"params\":{\"tabIndex\":2}}"));
        assertEquals(2, home.selectedTabIndex);
        transfer("{\"action\":\"tabHomePage\",\"params\":{\"tabIndex\":-3}}");
        assertEquals(0, home.selectedTabIndex);
        Utils.s_activitiesStack.clear();

        // logged out: the login screen, for result 50004
        js("MozartTransfer", "transfer", "[\"{\\\"action\\\":\\\"collection\\\"}\"]");
        ShadowActivity.IntentForResult login = nextForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(50004, login.requestCode);
        // logged in: the collection business with the user's card number
        User.getInstance().setLogin(true);
        User.getInstance().setCardNo(123L);
        i = transfer("{\"action\":\"collection\"}");
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("collection", i.getStringExtra("business"));
        assertEquals("home", i.getStringExtra("page"));
        assertEquals("{\"cardNo\":\"123\"}", i.getStringExtra("params"));
        // that intent, launched, loads the collection business's home page
        Activity collection = TestSupport.launch(MainActivity.class, i);
        assertFalse(collection.isFinishing());
        ReadableMap msg = (ReadableMap) TestSupport.loadBusiness(collection)[1];
        File entry = ReactUtils.getBusinessEntryFile(collection, "collection", "index.js");
        assertEquals(entry.getAbsolutePath(), msg.getString("value"));
        assertEquals(FileUtils.readFileToString(entry, StandardCharsets.UTF_8), msg.getString("code"));
        assertEquals("/home?cardNo=123", msg.getMap("params").getString("page"));
    }
}
