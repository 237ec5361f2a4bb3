/*
 * Tests host-facing calls. The tab bar message is sent from a MainActivity loaded through the
 * plug-in loader, and the test checks that the host's broadcast receives it. The intent extras
 * come from AppConstants and TabHomeActivity. eLongReactModule covers dial, SMS, contact picking,
 * device attributes, loading-dialog messages, dismiss and going back home. Results are read from
 * started intents, dialogs and activity state rather than callbacks when a call has none.
 */
package com.velralio.android.rn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.dp.android.elong.AppConstants;
import com.facebook.react.bridge.CallbackImpl;
import com.velralio.android.rn.TestSupport;
import com.velralio.activity.others.TabHomeActivity;
import com.velralio.android.rn.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 11 (tab bar), 12 (intent extras) and 13 (MozartElong). */
public class MozartElongTest extends ModuleTestBase {

    @Test
    public void tabBarBroadcastReachesHost() throws Exception {
        final List<Intent> got = new ArrayList<>();
        // The receiver is registered on the shared application manager before the plug-in launch.
        // setUpHost clears that manager only on a test's first launch, so this registration
        // survives launchPlugin.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.velralio.android.home.HIDE_TABBAR"));
        // MainActivity loaded as the host loads the plug-in
        Activity plugin = TestSupport.launchPlugin("findhotel", "list", null, false);
        // 1 should hide the bar and 0 show it. The exact count below expects that 2 has sent
        // nothing by the time the wait ends.
        for (int v : new int[]{1, 0, 2}) {
            TestSupport.reactContext(plugin).getCatalystInstance().invokeFromJS("MozartHomeToolBarNeedHidden", "eLongHomeToolBarNeedHidden", "[" + v + "]");
        }
        // Broadcasts arrive asynchronously, so the test waits for both before checking.
        TestSupport.waitFor(() -> got.size() >= 2);
        assertEquals(2, got.size());
        assertTrue(got.get(0).getBooleanExtra("hidetabbar", false));
        assertFalse(got.get(1).getBooleanExtra("hidetabbar", true));
    }

    @Test
    public void intentExtras() throws Exception {
        // getIntent reads the city name from a created TabHomeActivity, which is why one is built
        // here.
        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).create().get();
        AppConstants.pluginReactNative_Intent = "it";
        // An empty label id leaves labelid out of the result. Setting "L" adds it.
        AppConstants.pluginReactNative_Labelid = "";
        assertEquals(JSON.parseObject("{'intent':'it','cityname':'北京'}"), JSON.parseObject((String) only(js("MozartIntentExtra", "getIntent", "[]"))[1]));
        AppConstants.pluginReactNative_Labelid = "L";
        // Changing the home activity's field changes the cityname returned.
        home.selectedCityName = "上海";
        assertEquals(JSON.parseObject("{'intent':'it','labelid':'L','cityname':'上海'}"), JSON.parseObject((String) only(js("MozartIntentExtra", "getIntent", "[]"))[1]));
        // These statics are not reset by setUpHost, so they are cleared here to keep them out of
        // later tests.
        AppConstants.pluginReactNative_Intent = null;
        AppConstants.pluginReactNative_Labelid = null;
    }

    @Test
    public void elongCalls() throws Exception {
        // call starts ACTION_DIAL with a tel: URI built from the number.
        js("eLongReactModule", "call", "[\"10086\"]");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // sms only when an app handles it
        js("eLongReactModule", "sms", "[\" 10086 \",\"hi\"]");
        // Nothing resolves an sms: intent yet, so nothing is started.
        assertNull(next());
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.android.mms";
        ri.activityInfo.name = "Sms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("sms:10086")), ri);
        // Once a handler resolves the trimmed number's URI, the same call starts it with the body
        // in sms_body. The spaces around the number are gone from the data.
        js("eLongReactModule", "sms", "[\" 10086 \",\"hi\"]");
        Intent sms = next();
        assertEquals("sms:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        // passbook picks a contact for a result and parks the callback like the other
        // screen-opening calls.
        CallbackImpl pick = js("eLongReactModule", "passbook", "[]");
        ShadowActivity.IntentForResult r = nextForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, r.intent.getData());
        assertEquals(99981, r.requestCode);
        assertSame(pick, MainActivity.callback);

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // The result's publicAttris value is itself a JSON string holding deviceID, which is taken
        // from ANDROID_ID.
        assertEquals("{\"publicAttris\":\"{\\\"deviceID\\\":\\\"dev1\\\"}\"}", only(js("eLongReactModule", "getPublicAttris", "[]"))[1]);

        // "business-ready" closes the loading dialog, other messages don't
        ((MainActivity) act).showLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        js("eLongReactModule", "sendMessage", "[\"other\"]");
        assertTrue(loading.isShowing());
        js("eLongReactModule", "sendMessage", "[\"business-ready\"]");
        assertFalse(loading.isShowing());

        // dismiss finishes the hosting activity.
        js("eLongReactModule", "dismiss", "[]");
        assertTrue(act.isFinishing());
    }

    @Test
    public void backHome() throws Exception {
        js("eLongReactModule", "backHome", "[]");
        Intent home = next();
        assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(act.isFinishing());
    }
}
