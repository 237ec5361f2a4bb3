/*
 * Launches the React Native MainActivity under Robolectric the way the host app would, then waits
 * for its background start-up. setUpHost first points host globals at the current application and
 * clears static state an earlier test left behind. The activity is then built from an intent
 * carrying business, page, params and fromHomeTab. The main looper is pumped until the activity
 * either finishes or its React context has sent the "load-business" message to JS. reactContext
 * and loadBusiness use reflection, so they work for classes loaded by the plug-in loader as well
 * as the test's own. waitFor is the shared polling loop that tests also use for asynchronous
 * answers.
 */
package com.velralio.android.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dp.android.elong.AppConstants;
import com.dp.android.elong.Globals;
import com.dp.android.elong.crash.LogWriter;
import com.dp.android.elong.mantis.Mantis;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Host part of a launch (as the host app does it), and waiting for the background work. */
public class TestSupport {
    /** Classes whose static singletons hold a context of an earlier test's application. */
    private static final String[] SINGLETONS = {
            "com.velralio.android.rn.helper.BusinessAssetCopyManager",
            "com.velralio.android.rn.helper.BusinessUpdateManager",
            "com.velralio.android.rn.react.update.core.UpdateManager",
            "com.velralio.android.common.share.QQShareUtil",
            "com.velralio.android.common.share.CopyShareUtil",
            "com.velralio.android.common.share.WeiXinShareUtil"};
    /**
     * Maps each class loader to the application it was last reset for. Each test has a new
     * application, so the stored value stops matching and the next launch resets that loader
     * again. Weak keys let a dropped loader's entry go away.
     */
    private static final Map<ClassLoader, Application> sResetFor = new WeakHashMap<>();

    /** MainActivity launched as the host's intent does it, run until the business is loaded (or it finished). */
    public static MainActivity launch(String business, String page, String params, boolean fromHomeTab) {
        // The cast holds because the activity is built from MainActivity.class itself.
        return (MainActivity) launch(MainActivity.class, business, page, params, fromHomeTab);
    }

    /** The same through the host's plug-in class loader (Mantis): use its statics by reflection. */
    public static Activity launchPlugin(String business, String page, String params, boolean fromHomeTab) throws Exception {
        // asSubclass throws ClassCastException if the loaded class is not an Activity. The result
        // stays typed as Activity because it is a MainActivity class from another loader.
        return launch(Mantis.loadPluginClass(MainActivity.class.getName()).asSubclass(Activity.class),
                business, page, params, fromHomeTab);
    }

    /**
     * A null params is stored as a null String extra. ModuleTestBase launches this way.
     */
    static Activity launch(Class<? extends Activity> cls, String business, String page, String params, boolean fromHomeTab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("business", business);
        intent.putExtra("page", page);
        intent.putExtra("params", params);
        intent.putExtra("fromHomeTab", fromHomeTab);
        // Shares the intent path with activities that MainActivity itself starts.
        return launch(cls, intent);
    }

    /** A MainActivity intent that the code started, launched the same way. */
    public static Activity launch(Class<? extends Activity> cls, Intent intent) {
        // Runs before the activity is built, so that the create, start and resume done by setup()
        // see this test's application and the cleared statics.
        setUpHost(cls.getClassLoader());
        final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // An activity that finishes during start-up also ends the wait, so such a launch returns
        // instead of timing out. Callers check isFinishing themselves.
        waitFor(() -> activity.isFinishing() || loadBusiness(activity) != null);
        return activity;
    }

    /** The running React context of a launched MainActivity (any loader), or null. */
    public static ReactContext reactContext(Activity activity) {
        try {
            // The method is looked up on the runtime class, so this works whichever loader defined
            // it. A missing method, or an exception thrown inside it, becomes an
            // IllegalStateException.
            return (ReactContext) activity.getClass().getMethod("getReactContext").invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Arguments of the NativeMessage "load-business" JS call, or null. */
    public static Object[] loadBusiness(Activity activity) {
        ReactContext context = reactContext(activity);
        if (context != null) {
            // Each recorded call holds the module name at index 0 and the argument array at index
            // 2, and the first matching call is returned. A null context, before React has
            // started, yields null, so waitFor keeps polling.
            for (Object[] call : context.getCatalystInstance().getJSCalls()) {
                Object[] args = (Object[]) call[2];
                if ("NativeMessage".equals(call[0]) && "load-business".equals(args[0])) {
                    return args;
                }
            }
        }
        return null;
    }

    /** Idles the main looper and sleeps until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // The deadline is fixed once, 10000 ms from entry. The condition is still checked once
        // after an idle even if the deadline has already passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs tasks posted to the main looper, such as callbacks that background
            // threads handed back to the UI thread.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The 20 ms sleep gives real background threads time to progress between checks.
                // An interrupt fails the test instead of being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Static field of a class as the given loader has it. */
    static Object getStatic(ClassLoader loader, String cls, String field) throws Exception {
        // Class.forName with initialize true runs the class's static initializers in that loader.
        // getDeclaredField finds only fields declared in that exact class, not inherited ones.
        Field f = Class.forName(cls, true, loader).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Same lookup as getStatic. Setting a static final field this way throws
     * IllegalAccessException, so only use it for non-final fields.
     */
    static void setStatic(ClassLoader loader, String cls, String field, Object value) throws Exception {
        Field f = Class.forName(cls, true, loader).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Once per test (new application) and loader: the host's context, release mode, and the
     * singletons and MainActivity statics an earlier test left behind.
     */
    private static void setUpHost(ClassLoader loader) {
        // These two are set on every launch, even when the reset below is skipped, so they always
        // refer to the current application.
        Application app = RuntimeEnvironment.getApplication();
        Globals.init(app);
        LogWriter.context = app;
        // A second launch within the same test and loader skips the reset. State the first launch
        // created, such as MainActivity.callback, survives it.
        if (sResetFor.get(loader) == app) {
            return;
        }
        try {
            // LocalBroadcastManager comes from the test's own loader and is shared, so it is
            // cleared only on the first launch for an application. This keeps a receiver that a
            // test registered before launchPlugin: tabBarBroadcastReachesHost depends on that.
            if (!sResetFor.containsValue(app)) {
                // the host's LocalBroadcastManager belongs to its application
                setStatic(LocalBroadcastManager.class.getClassLoader(), LocalBroadcastManager.class.getName(), "mInstance", null);
            }
            sResetFor.put(loader, app);
            // The release mode named in the method comment.
            AppConstants.isRNDebug = false;
            for (String name : SINGLETONS) {
                for (Field f : Class.forName(name, true, loader).getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Only static, non-final reference fields other than String are cleared.
                    // Finals cannot be set this way, primitives cannot take null, and Strings keep
                    // their values.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            // MainActivity's statics are reset through the given loader, so the plug-in's copy of
            // the class is cleared too, not just the test's.
            setStatic(loader, MainActivity.class.getName(), "callback", null);
            setStatic(loader, MainActivity.class.getName(), "calenderParams", "");
            setStatic(loader, MainActivity.class.getName(), "mozartParams", "");
        } catch (Exception e) {
            // A missing class or field in any step aborts the launch as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
