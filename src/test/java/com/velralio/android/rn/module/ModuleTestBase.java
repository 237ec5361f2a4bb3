/*
 * Base for module tests. Before each test it logs the user out, clears recorded MVT events, and
 * launches MainActivity with business findhotel and page list. Subclasses call native modules with
 * js(), which goes through the launched activity's catalyst instance. They then check results
 * through the returned callbacks and through Robolectric's records of started activities and
 * installed packages.
 */
package com.velralio.android.rn.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.CallbackImpl;
import com.velralio.android.rn.TestSupport;
import com.velralio.countly.MVTUtils;
import com.velralio.myelong.usermanager.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** MainActivity launched with business findhotel; JS calls go through the modules its React context registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTestBase {
    protected Activity act;

    @Before
    public void launchMain() throws Exception {
        // Logging out and clearing events before the launch means each test starts with no user,
        // and events from earlier tests are gone.
        User.getInstance().logout();
        MVTUtils.events.clear();
        act = TestSupport.launch("findhotel", "list", null, false);
    }

    /** The JS call module.method(json args); its first callback (null when it has none). */
    protected CallbackImpl js(String module, String method, String args) throws Exception {
        // invokeFromJS returns the callbacks created for the call's arguments, in order. A method
        // without a callback parameter gives an empty list and so null.
        List<CallbackImpl> cbs = TestSupport.reactContext(act).getCatalystInstance().invokeFromJS(module, method, args);
        return cbs.isEmpty() ? null : cbs.get(0);
    }

    /** The arguments of the callback's only call. */
    static Object[] only(CallbackImpl cb) {
        // Zero calls, or more than one, fails the test with the actual count.
        if (cb.calls.size() != 1) {
            throw new AssertionError("calls: " + cb.calls.size());
        }
        return cb.calls.get(0);
    }

    static void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // Only the package name is set. That is enough for code that checks whether a package is
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** Next activity started by anyone, or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Next activity act started for a result (also taken off the list next() reads). */
    protected ShadowActivity.IntentForResult nextForResult() {
        // next() is called first and its result dropped, so that a later next() in the test sees
        // only activities started afterwards.
        next();
        return shadowOf(act).getNextStartedActivityForResult();
    }
}
