/*
 * Launches MainActivity through TestSupport and checks the first-run copy, the load-business
 * message sent to JS, and how the activity handles an unknown business or a missing entry file.
 * The first test also checks the framework bundle as the catalyst source, the AppRegistry run call
 * and the init loading dialog. The second test relies on its own first launch having done the
 * copy, so later launches load the entry file exactly as it is on disk.
 */
package com.velralio.android.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velralio.android.rn.dialogutils.HttpLoadingDialog;
import com.velralio.android.rn.helper.BusinessAssetCopyManager;
import com.velralio.android.rn.helper.BusinessUpdateManager;
import com.velralio.android.rn.react.update.util.FileUtil;
import com.velralio.android.rn.utils.ReactUtils;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Job 1 (open a business page) and job 21 (init loading dialog). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunInstallsThenLoadsBusinessPage() throws Exception {
        // The params JSON becomes a query string on the page, and the page gets a leading slash:
        // list with a=1 and b=2 becomes /list?a=1&b=2.
        MainActivity a = TestSupport.launch("findhotel", "list", "{\"a\":\"1\",\"b\":\"2\"}", false);
        assertFalse(a.isFinishing());
        // first run: the bundled modules were copied and unpacked, the framework bundle is the one loaded
        assertTrue(BusinessAssetCopyManager.getBusinessAssetCopyManager(a).isCopyCompleted());
        File framework = new File(FileUtil.getFile(a, "framework", "framework"), "framework.js");
        assertTrue(framework.isFile());
        CatalystInstance catalyst = a.getReactContext().getCatalystInstance();
        assertEquals(framework.getAbsolutePath(), catalyst.getSourceURL());
        // the root view's application gets the business
        Object[] run = catalyst.getJSCalls().get(0);
        assertEquals("AppRegistry", run[0]);
        assertEquals("FindHotel", ((Object[]) run[2])[0]);
        assertEquals("findhotel", ((ReadableMap) ((Object[]) run[2])[1]).getMap("initialProps").getString("business"));
        // load-business: entry file, its text, page with params, canBack
        ReadableMap msg = (ReadableMap) TestSupport.loadBusiness(a)[1];
        File entry = ReactUtils.getBusinessEntryFile(a, "findhotel", "index.js");
        assertEquals(entry.getAbsolutePath(), msg.getString("value"));
        String code = FileUtils.readFileToString(entry, StandardCharsets.UTF_8);
        assertFalse(code.isEmpty());
        assertEquals(code, msg.getString("code"));
        assertEquals("/list?a=1&b=2", msg.getMap("params").getString("page"));
        // With the last launch argument false, canBack is true. The second test shows the reverse.
        assertTrue(msg.getMap("params").getBoolean("canBack"));
        assertNotNull(BusinessUpdateManager.businessUpdateManager);
        // job 21: the init dialog (dialog_loading) was shown and is closed once JS loaded
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog instanceof HttpLoadingDialog);
        // It was dismissed by the time the launch returned.
        assertFalse(dialog.isShowing());
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        assertEquals(0.18f, dialog.getWindow().getAttributes().dimAmount, 0.001f);
    }

    @Test
    public void secondLaunchPageParamsAndErrors() throws Exception {
        File entry = ReactUtils.getBusinessEntryFile(TestSupport.launch("findhotel", "list", null, false), "findhotel", "index.js");
        // second launch: no copy, so a changed entry file is what loads
        FileUtils.writeStringToFile(entry, "changed();", StandardCharsets.UTF_8);
        // A page that already starts with a slash is kept as it is, and empty params add no query
        // string.
        MainActivity a = TestSupport.launch("findhotel", "/home", "{}", true);
        ReadableMap msg = (ReadableMap) TestSupport.loadBusiness(a)[1];
        assertEquals("changed();", msg.getString("code"));
        assertEquals("/home", msg.getMap("params").getString("page"));
        assertFalse(msg.getMap("params").getBoolean("canBack"));
        // A null page leaves the "page" key out of params altogether.
        assertFalse(((ReadableMap) TestSupport.loadBusiness(TestSupport.launch("findhotel", null, "{\"a\":\"1\"}", false))[1])
                .getMap("params").hasKey("page"));
        // a business the config lacks, or a missing entry file: the activity finishes
        a = TestSupport.launch("nosuchbiz", "list", null, false);
        assertTrue(a.isFinishing());
        // An unknown business never sends load-business, so loadBusiness returns null.
        assertEquals(null, TestSupport.loadBusiness(a));
        assertTrue(entry.delete());
        // A configured business whose entry file is gone finishes as well.
        assertTrue(TestSupport.launch("findhotel", "list", null, false).isFinishing());
    }
}
