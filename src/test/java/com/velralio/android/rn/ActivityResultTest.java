/*
 * Drives MainActivity.onActivityResult with the results of other screens and checks what reaches
 * the static MainActivity.callback. The result helper installs a fresh CallbackImpl before every
 * call, so each assertion sees only that call's arguments. It also parses JSON-looking arguments,
 * so comparisons ignore key order and spacing. The nested Contacts provider answers the picker's
 * content URI, and a static field switches its phone number on and off. The default time zone and
 * MainActivity.calenderParams are changed for some steps and set back before the test ends.
 */
package com.velralio.android.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.CallbackImpl;
import com.velralio.myelong.usermanager.User;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

/** Job 4: results of other screens reach the stored JS callback through MainActivity.onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
    private MainActivity mActivity;

    /** The callback's arguments for one result, JSON texts parsed ("none": no call). */
    private Object result(int requestCode, int resultCode, Intent data) {
        CallbackImpl callback = new CallbackImpl();
        MainActivity.callback = callback;
        mActivity.onActivityResult(requestCode, resultCode, data);
        // An empty call list means onActivityResult never invoked the callback. The helper reports
        // that case as the marker string "none".
        if (callback.calls.isEmpty()) {
            return "none";
        }
        JSONArray args = new JSONArray();
        // Only the first invocation is inspected. Every argument is cast to String, and only text
        // beginning with { or [ is parsed.
        for (Object arg : callback.calls.get(0)) {
            String text = (String) arg;
            args.add(text.startsWith("{") || text.startsWith("[") ? JSON.parse(text) : text);
        }
        return args;
    }

    private static Object json(String text) {
        // Lets expected values be written with single quotes. Every apostrophe becomes a double
        // quote, including any inside a value.
        return JSON.parse(text.replace('\'', '"'));
    }

    @Test
    public void resultsReachCallback() {
        mActivity = TestSupport.launch("findhotel", "list", null, false);
        // With no user logged in, request 50004 answers with the "cancel" error and an empty
        // second argument.
        User.getInstance().logout();
        assertEquals(json("['cancel','']"), result(50004, Activity.RESULT_OK, null));
        User.getInstance().setLogin(true);
        User.getInstance().setSessionToken("tok");
        User.getInstance().setCardNo(123L);
        // Once login, session token and card number are set, the same request returns them as
        // strings: the long 123 comes back as "123".
        assertEquals(json("['',{'session_token':'tok','cardno':'123'}]"), result(50004, Activity.RESULT_OK, null));

        // Registering Contacts under this authority makes the picked contact URI resolve to the
        // provider below.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Intent picked = new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7"));
        Contacts.number = "13800000000";
        assertEquals(json("['',{'error':0,'data':{'name':'Li Lei','phoneNum':'13800000000'}}]"),
                result(99981, Activity.RESULT_OK, picked));
        // With no number the phone query returns an empty cursor, and the activity passes its
        // failure message as the first argument.
        Contacts.number = null;
        assertEquals(json("['获取联系人信息失败','']"), result(99981, Activity.RESULT_OK, picked));

        // the stays span the spring daylight-saving change, a 23-hour day
        TimeZone zone = TimeZone.getDefault();
        // In this zone the stay from the 9th to the 12th lasts 71 hours. Counting whole 24-hour
        // spans would give 2 days, so the expected "3" shows that calendar days are counted.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // The month field is zero-based as in Calendar, which is why month 2 appears as 03 in the
        // expected strings.
        String day = "{\"year\":2024,\"month\":2,\"dayOfMonth\":%d,\"hourOfDay\":0,\"minute\":0,\"second\":0}";
        Intent dates = new Intent().putExtra("HotelDatepickerParam",
                "{\"checkInDate\":" + String.format(day, 9) + ",\"checkOutDate\":" + String.format(day, 12) + "}");
        assertEquals(json("['',{'checkin':'2024-03-09','checkout':'2024-03-12','days':'3'}]"),
                result(500001, Activity.RESULT_OK, dates));
        // A canceled date picker does not call back at all, unlike a canceled city choice below.
        assertEquals("none", result(500001, Activity.RESULT_CANCELED, dates));
        // With no data intent the activity reads the dates from calenderParams and derives days
        // from them: 11 minus 9 gives "2".
        MainActivity.calenderParams = "{\"checkin\":\"2024-03-09\",\"checkout\":\"2024-03-11\"}";
        assertEquals(json("['',{'checkin':'2024-03-09','checkout':'2024-03-11','days':'2'}]"),
                result(500001, Activity.RESULT_OK, null));
        TimeZone.setDefault(zone);
        MainActivity.calenderParams = "";
        // Empty calenderParams and no intent put the error object in the first argument.
        assertEquals(json("[{'error':'err'},'']"), result(500001, Activity.RESULT_OK, null));

        Intent city = new Intent().putExtra("city_id", "0101").putExtra("city_name", "北京").putExtra("filterType", 2);
        // The second argument is an array whose first object describes the chosen city. The extras
        // come back under the new keys selectCityName and mFilterType.
        JSONObject chosen = ((JSONArray) result(50005, Activity.RESULT_OK, city)).getJSONArray(1).getJSONObject(0);
        assertEquals("北京", chosen.getString("selectCityName"));
        assertEquals(2, chosen.getIntValue("mFilterType"));
        assertEquals(json("[{'error':'err'},'']"), result(50005, Activity.RESULT_CANCELED, city));
        // A payment result makes no callback.
        assertEquals("none", result(MainActivity.REQUESTCODE_PAY, Activity.RESULT_OK, null));
        // any other request code goes to QQ sharing
        assertEquals("none", result(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, null));
        // A successful share is reported by a toast, not through the callback.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // login for the collection: opens the collection page with the card number
        assertEquals("none", result(ReactConstants.REQUESTCODE_LOGIN_FOR_COLLECTION, Activity.RESULT_OK, null));
        // getNextStartedActivity takes the next recorded start from the application's shadow. The
        // card number 123 set above becomes the cardNo parameter.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("collection", "home", "{\"cardNo\":\"123\"}"), Arrays.asList(
                started.getStringExtra("business"), started.getStringExtra("page"), started.getStringExtra("params")));
    }

    /** The contacts provider the picker's result points into. */
    public static class Contacts extends ContentProvider {
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // A URI whose path lacks "phones" is answered with the contact row, id and name in
            // projection order. A phone lookup gets the number row only when number is set.
            if (!uri.getPath().contains("phones")) {
                c.addRow(new Object[]{"7", "Li Lei"});
            } else if (number != null) {
                c.addRow(new Object[]{number});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
