/*
 * Tests MozartShare's WeChat share and its share popup. The popup rows depend on which handlers
 * exist: WeChat, QQ and an SMS app. Picking a row copies text, starts an SMS or QQ activity, or
 * sends a WeChat request. The WeChat path is confirmed through the SDK's log output, and a popup
 * is found by comparing Robolectric's latest popup window before and after a call.
 */
package com.velralio.android.rn.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velralio.android.common.share.ElongShare;
import com.velralio.android.common.share.R;
import com.velralio.utils.MVTTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job 9: MozartShare's WeChat share and the share popup. */
public class MozartShareTest extends ModuleTestBase {
    /**
     * shareMessage feeds the copy and SMS rows. The QQ title, message and link feed the QQ intent,
     * and the WeChat fields feed the WeChat rows.
     */
    private static final String DIC = "{\"shareMessage\":\"msg\",\"wxFriendTitle\":\"t\",\"wxFriendMessage\":\"m\",\"shareLink\":\"http://l\","
            + "\"qqShareTitle\":\"qt\",\"qqShareMessage\":\"qm\"}";

    /**
     * Installs the WeChat package with one signature, so the share code sees WeChat as installed.
     */
    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    private Object share(String type) throws Exception {
        return js("MozartShare", "shareWithParams", "[{\"platformType\":\"" + type + "\",\"mvtPageName\":\"p\",\"shareDic\":" + DIC + "}]");
    }

    @Test
    public void weChatSession() throws Exception {
        // Before WeChat is installed, type 0 calls back with this error.
        assertEquals("WX Not Installed Exception", only(js("MozartShare", "shareWithParams", "[{\"platformType\":\"0\",\"shareDic\":" + DIC + "}]"))[0]);

        installWeChat();
        // Clearing the log ensures that only this call's SDK output is checked.
        ShadowLog.clear();
        // A successful send leaves the callback uncalled.
        assertTrue(js("MozartShare", "shareWithParams", "[{\"platformType\":\"0\",\"shareDic\":" + DIC + "}]").calls.isEmpty());
        assertSentToWeChat();
    }

    /** The real SDK got a request (and refused the stand-in WeChat's signature). */
    private static void assertSentToWeChat() {
        boolean sent = false;
        // Any one entry under the SDK's tag that starts with "sendReq" counts as sent.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            sent |= l.msg.startsWith("sendReq");
        }
        assertTrue(sent);
    }

    /** The rows of the popup share(type) opened, or null when none opened. */
    private ListView popup(String type) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share(type);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // If the latest window is the same instance as before, no popup opened and null is
        // returned.
        return w == before ? null : (ListView) w.getContentView().findViewById(R.id.popup_multicheck_list);
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each adapter item is a map holding the row's label under "name".
            names[i] = (String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("name");
        }
        return names;
    }

    private static void pick(ListView list, int row) {
        // Clicks with a null view, using the row as both position and id, which runs the list's
        // item listener.
        list.performItemClick(null, row, row);
    }

    @Test
    public void popupRowsAndPicks() throws Exception {
        // type 1 without WeChat has no row: a toast, no popup
        assertNull(popup("1"));
        // With no row to show, the share shows this toast instead of a popup.
        assertEquals("暂无分享应用", ShadowToast.getTextOfLatestToast());

        installWeChat();
        install("com.tencent.mobileqq");
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.Compose";
        sms.activityInfo.applicationInfo = new ApplicationInfo();
        sms.activityInfo.applicationInfo.nonLocalizedLabel = "Messaging";
        // The handler is registered for text/plain ACTION_SEND with the default category, which is
        // what makes the SMS row appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), sms);

        // Type 1 lists only the two WeChat rows. Type 2 adds SMS, QQ and copy in that order, so
        // rows 2, 3 and 4 below are SMS, QQ and copy.
        assertArrayEquals(new String[]{"微信好友", "微信朋友圈"}, names(popup("1")));
        ListView list = popup("2");
        assertArrayEquals(new String[]{"微信好友", "微信朋友圈", "短信", "QQ好友", "一键复制"}, names(list));

        // Cleared so that indices 0 and 1 are this pick's events: "back" then "copy", both under
        // page p.
        MVTTools.clickEvents.clear();
        pick(list, 4);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("msg", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"p", "back"}, MVTTools.clickEvents.get(0));
        assertArrayEquals(new String[]{"p", "copy"}, MVTTools.clickEvents.get(1));

        // Each pick uses a fresh popup from another share call.
        pick(popup("2"), 2);
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.android.mms.Compose", send.getComponent().getClassName());
        assertEquals("msg", send.getStringExtra(Intent.EXTRA_TEXT));

        pick(popup("2"), 3);
        // QQ is started for a result, aimed at its package, with title, summary and targetUrl
        // taken from DIC.
        ShadowActivity.IntentForResult qq = nextForResult();
        assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
        assertEquals("qt", qq.intent.getStringExtra("title"));
        assertEquals("qm", qq.intent.getStringExtra("summary"));
        assertEquals("http://l", qq.intent.getStringExtra("targetUrl"));

        // a share list built without the new-session flag: the WeChat friend row still shares
        ShadowLog.clear();
        // getShareList opens the popup directly instead of going through shareWithParams. Row 0,
        // WeChat friend, must still send a request.
        new ElongShare(act, DIC).getShareList();
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_multicheck_list), 0);
        assertSentToWeChat();
    }
}
