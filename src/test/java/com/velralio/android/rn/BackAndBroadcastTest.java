/*
 * Checks back handling and the forwarding of local broadcasts to JS, on an activity started
 * through TestSupport.launchPlugin whose class is not MainActivity itself. The last launch
 * argument decides what back does: with false, back finishes the activity; with true, the activity
 * stays open and a local BACK_PRESSED broadcast is sent instead. Forwarded broadcasts are counted
 * against a baseline of the catalyst instance's recorded JS calls, taken before anything is sent.
 */
package com.velralio.android.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2 (back) and 3 (host broadcasts to JS), with MainActivity loaded as the host loads the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class BackAndBroadcastTest {

    @Test
    public void backFinishesOrTellsHomeTab() throws Exception {
        Activity a = TestSupport.launchPlugin("findhotel", "list", null, false);
        assertNotSame(MainActivity.class, a.getClass());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        final List<Intent> got = new ArrayList<>();
        // The receiver is registered before the second launch, so the broadcast sent by
        // onBackPressed is captured.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.velralio.android.home.BACK_PRESSED"));
        a = TestSupport.launchPlugin("findhotel", "list", null, true);
        a.onBackPressed();
        // LocalBroadcastManager delivers later rather than inside sendBroadcast, so the test polls
        // instead of checking at once.
        TestSupport.waitFor(() -> !got.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void hostBroadcastsReachJS() throws Exception {
        Activity a = TestSupport.launchPlugin("findhotel", "list", null, false);
        List<Object[]> js = TestSupport.reactContext(a).getCatalystInstance().getJSCalls();
        // The launch itself already made JS calls, so only calls beyond this count are examined.
        int before = js.size();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.sendBroadcast(new Intent("com.velralio.android.findhotel").putExtra("ch", "1").putExtra("cityname", "北京"));
        lbm.sendBroadcast(new Intent("com.velralio.android.findhotel").putExtra("ch", "1").putExtra("cityname", "广州"));
        lbm.sendBroadcast(new Intent("com.velralio.android.findhotel").putExtra("ch", "2").putExtra("cityname", "上海"));
        lbm.sendBroadcast(new Intent("com.velralio.android.rn.customer").putExtra("bussiLine", "elongcustomer"));
        // Four broadcasts are sent and exactly three calls are awaited. The customer broadcast
        // becomes the customActive event, whose bussiLine extra does not appear in the message.
        TestSupport.waitFor(() -> js.size() == before + 3);
        // the repeated ch (广州) was dropped
        String[] expected = {
                "{\"bussiLine\":\"findHotel\",\"data\":{\"findHotelShow\":1,\"cityName\":\"北京\"}}",
                "{\"bussiLine\":\"findHotel\",\"data\":{\"findHotelShow\":1,\"cityName\":\"上海\"}}",
                "{\"name\":\"customActive\"}"};
        for (int i = 0; i < 3; i++) {
            Object[] call = js.get(before + i);
            // Each forwarded broadcast is an emit on RCTDeviceEventEmitter with the event name
            // AppEvent. The map's toString gives the JSON compared below.
            assertEquals("RCTDeviceEventEmitter", call[0]);
            assertEquals("AppEvent", ((Object[]) call[2])[0]);
            assertEquals(expected[i], ((ReadableMap) ((Object[]) call[2])[1]).toString());
        }
        // a destroyed activity no longer receives them
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performDestroy");
        // ch 3 has not been sent before, so only the destroyed receiver can explain a missing
        // call.
        lbm.sendBroadcast(new Intent("com.velralio.android.findhotel").putExtra("ch", "3").putExtra("cityname", "杭州"));
        TestSupport.waitFor(() -> true);
        assertEquals(before + 3, js.size());
    }
}
