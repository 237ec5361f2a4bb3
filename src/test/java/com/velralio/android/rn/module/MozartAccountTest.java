/*
 * Tests the Mozart modules that open host screens or read user state: calendar, login and savior,
 * user info, network response checking, payment and city selection. A call that opens a screen is
 * expected to start an activity for a result with a fixed request code. It parks its JS callback
 * in MainActivity.callback and leaves it uncalled. Bad input instead calls the callback once with
 * an error. Account results are compared as parsed JSON, so key order does not matter but value
 * types do.
 */
package com.velralio.android.rn.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.CallbackImpl;
import com.velralio.activity.exrate.CitySelectActivity;
import com.velralio.activity.others.LoginActivity;
import com.velralio.android.rn.MainActivity;
import com.velralio.myelong.usermanager.User;
import com.velralio.paymentimpl.DefaultPaymentCounterImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (calendar), 15 (login, savior), 16 (user info), 17 (network response), 18 (payment), 19 (city). */
public class MozartAccountTest extends ModuleTestBase {

    @Test
    public void calendarOpensDatePicker() throws Exception {
        // With the hotel package present, the calendar starts the hotel date picker.
        install("com.velralio.android.hotel");
        String dates = "{\"checkin\":\"2024-05-01\",\"checkout\":\"2024-05-03\"}";
        // The argument array holds the dates object as a JSON string. toJSONString quotes and
        // escapes it into one string element.
        CallbackImpl cb = js("MozartCalender", "calendarWith", "[" + JSON.toJSONString(dates) + "]");
        ShadowActivity.IntentForResult r = nextForResult();
        assertEquals("com.velralio.hotel.activity.HotelDatePickerNewActivity", r.intent.getComponent().getClassName());
        assertEquals(500001, r.requestCode);
        // The picker parameter is JSON, with the checkout date split into fields. Its year must
        // equal the year of the checkout in dates.
        assertEquals(2024, JSON.parseObject(r.intent.getStringExtra("HotelDatepickerParam")).getJSONObject("checkOutDate").getIntValue("year"));
        assertSame(cb, MainActivity.callback);
        // The raw dates string is kept for use when the result comes back.
        assertEquals(dates, MainActivity.calenderParams);
        assertTrue(cb.calls.isEmpty());
        // A date that does not fit the expected pattern calls back once, with the parser's message
        // as the first argument.
        assertEquals("Unparseable date: \"5/1\"", only(js("MozartCalender", "calendarWith", "[\"{\\\"checkin\\\":\\\"5/1\\\"}\"]"))[0]);
    }

    @Test
    public void loginAndSavior() throws Exception {
        // While logged out, both modules behave alike. Each opens LoginActivity for a result, and
        // accountGet on either module returns an empty token and card number.
        for (String[] m : new String[][]{{"MozartLogin", "accountLogin", "[]"}, {"MozartSavior", "recordEvent", "[\"{}\"]"}}) {
            CallbackImpl cb = js(m[0], m[1], m[2]);
            ShadowActivity.IntentForResult r = nextForResult();
            assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
            assertEquals(50004, r.requestCode);
            assertSame(cb, MainActivity.callback);
            assertTrue(cb.calls.isEmpty());
            // The second callback argument is a JSON string.
            assertEquals(JSON.parseObject("{'session_token':'','cardno':''}"), JSON.parseObject((String) only(js(m[0], "accountGet", "[]"))[1]));
        }
        User.getInstance().setLogin(true);
        User.getInstance().setSessionToken("tok");
        User.getInstance().setCardNo(123L);
        // Once logged in, accountLogin answers at once instead of opening login, with the card
        // number as a string.
        assertEquals(JSON.parseObject("{'session_token':'tok','cardno':'123'}"), JSON.parseObject((String) only(js("MozartLogin", "accountLogin", "[]"))[1]));
        // recordEvent returns the card number as a number. Parsed JSON keeps 123 and "123"
        // unequal, so the type difference is checked.
        assertEquals(JSON.parseObject("{'session_token':'tok','cardno':123}"), JSON.parseObject((String) only(js("MozartSavior", "recordEvent", "[\"{}\"]"))[1]));
        assertEquals(JSON.parseObject("{'session_token':'tok','cardno':'123'}"), JSON.parseObject((String) only(js("MozartLogin", "accountGet", "[]"))[1]));
        // None of the logged-in calls started an activity.
        assertNull(next());

        // updateUserInfo merges the given fields into the user's info and calls back with "" and
        // "success".
        assertArrayEquals(new Object[]{"", "success"}, only(js("MozartUserManager", "updateUserInfo", "[{\"nickName\":\"n\"}]")));
        assertEquals("n", User.getInstance().getUserInfo().getString("nickName"));
    }

    /**
     * The response text goes in as one JSON string argument. The result is the second callback
     * argument, the boolean.
     */
    private Object check(String response) throws Exception {
        return only(js("MozartNetworkResponse", "checkNetworkResponse", "[" + JSON.toJSONString(response) + "]"))[1];
    }

    @Test
    public void networkResponseBranches() throws Exception {
        // Error codes 0, 1 and 2 each show their own toast text.
        String[][] toasts = {{"0", "网络连接错误，请检查您的网络设置！"}, {"1", "服务器错误"}, {"2", "网络错误，请稍后再试"}};
        for (String[] t : toasts) {
            assertEquals(false, check("{\"jsonHelperError\":true,\"jsonHelperErrorCode\":" + t[0] + "}"));
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        // Code 5, a success response and the session-expired message must all pass without any new
        // toast.
        int shown = ShadowToast.shownToastCount();
        assertEquals(false, check("{\"jsonHelperError\":true,\"jsonHelperErrorCode\":5}"));
        assertEquals(true, check("{\"IsError\":false}"));
        assertEquals(false, check("{\"IsError\":true,\"ErrorMessage\":\"登陆已经过期，请您重新登陆!\"}"));
        assertEquals(shown, ShadowToast.shownToastCount());
        // That expired-session message does not open login either.
        assertNull(next());

        // Any other error message is toasted as given.
        assertEquals(false, check("{\"IsError\":true,\"ErrorMessage\":\"房间已满\"}"));
        assertEquals("房间已满", ShadowToast.getTextOfLatestToast());
        // An error without a message falls back to the code 2 text.
        assertEquals(false, check("{\"IsError\":true}"));
        assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A body that is not JSON gets the code 0 text.
        assertEquals(false, check("<html>502</html>"));
        assertEquals("网络连接错误，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());

        // session timeout: logged out, login screen
        User.getInstance().setLogin(true);
        // Only the session_1001 error code logs the user out. It starts login as a plain activity
        // start, not for a result.
        assertEquals(false, check("{\"IsError\":true,\"ErrorCode\":\"session_1001\"}"));
        assertFalse(User.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void paymentAndCityScreens() throws Exception {
        // Each field is copied into an extra of matching type: payFrom as int, totalPrice as
        // double, isCanback as boolean, the rest as strings.
        CallbackImpl cb = js("MozartPayment", "pay", "[{\"payFrom\":3,\"orderId\":\"o\",\"tradeToken\":\"t\",\"notifyUrl\":\"u\",\"totalPrice\":9.5,"
                + "\"weiXinProductName\":\"w\",\"isCanback\":true,\"descTitle\":\"a\",\"descSubhead\":\"b\",\"descInfo\":\"c\"}]");
        ShadowActivity.IntentForResult r = nextForResult();
        assertEquals(DefaultPaymentCounterImpl.class.getName(), r.intent.getComponent().getClassName());
        // The fixed request code for the payment counter.
        assertEquals(99971, r.requestCode);
        Intent pay = r.intent;
        assertEquals(3, pay.getIntExtra("payFrom", 0));
        assertEquals(9.5, pay.getDoubleExtra("totalPrice", 0), 0);
        assertTrue(pay.getBooleanExtra("isCanback", false));
        String[] keys = {"orderId", "tradeToken", "notifyUrl", "weiXinProductName", "descTitle", "descSubhead", "descInfo"};
        String[] values = {"o", "t", "u", "w", "a", "b", "c"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], pay.getStringExtra(keys[i]));
        }
        assertTrue(cb.calls.isEmpty());
        // An unparseable argument calls back at once with "error" and a fixed message, and starts
        // nothing.
        assertArrayEquals(new Object[]{"error", "读取支付参数异常"}, only(js("MozartPayment", "pay", "[\"{bad\"]")));

        // cityType becomes cityShowType, isShowBar becomes isShowSuggestBar, and defaultType
        // becomes city_type.
        cb = js("MozartSearchCity", "searchCityWith", "[{\"cityType\":2,\"isShowBar\":true,\"defaultType\":true}]");
        r = nextForResult();
        assertEquals(CitySelectActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(50005, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("city_type", false));
        assertEquals(2, r.intent.getIntExtra("cityShowType", 0));
        assertTrue(r.intent.getBooleanExtra("isShowSuggestBar", false));
        assertSame(cb, MainActivity.callback);
        // bad JSON: the parser's message
        Object[] err = only(js("MozartSearchCity", "searchCityWith", "[\"{bad\"]"));
        // The expected text comes from running the same bad parse, so the test does not depend on
        // the parser's exact wording.
        String message = null;
        try {
            JSON.parseObject("{bad");
        } catch (RuntimeException e) {
            message = e.getMessage();
        }
        assertEquals(message, err[0]);
        // The second argument is empty on this error path.
        assertEquals("", err[1]);
    }
}
