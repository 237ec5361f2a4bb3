/*
 * Drives the plug-in's MainActivity under Robolectric the way the host app would, then calls its
 * native modules the way JS would. run() sets the globals and server address and brings up
 * TabHomeActivity. launch() then opens MainActivity and pumps the main looper until JS has
 * received a "load-business" call. With update=true, run() polls the stored package version until
 * it differs from the bundled one and launches again. Each -Dcall entry goes through invokeFromJS,
 * and its callbacks, new JS calls and started activities are printed. Everything posts to the main
 * looper, so every wait goes through runUntil, which idles it.
 */
package com.velralio.android.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dp.android.elong.AppConstants;
import com.dp.android.elong.Globals;
import com.dp.android.elong.crash.LogWriter;
import com.dp.android.elong.mantis.Mantis;
import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.velralio.activity.others.TabHomeActivity;
import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.util.PackageInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: does the host app's part (context, server address, loading the plug-in through
 * Mantis) and opens MainActivity with -Dbusiness -Dpage -Dparams -DfromHomeTab, then runs each
 * -Dcall=Module.method:[json args] (several separated by ;;) as the JS bridge would. With
 * -Dupdate=true it waits for the hot update from -Dserver and opens the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Globals.init(RuntimeEnvironment.getApplication());
        LogWriter.context = RuntimeEnvironment.getApplication();
        // An absent server property leaves SERVER_URL empty, so the update URLs built from it
        // start directly with "rnupdate/".
        AppConstants.SERVER_URL = System.getProperty("server", "");
        // the host's home screen is up when it opens a plug-in page
        Robolectric.buildActivity(TabHomeActivity.class).setup();

        Activity activity = launch();
        String business = System.getProperty("business", "findhotel");
        // Read from the assets' <business>.json; null when that asset is missing or unparsable,
        // which skips the update wait entirely.
        PackageJson installed = UpdateConstants.getPackageJson(activity, business);
        if (Boolean.getBoolean("update") && installed != null) {
            // the host opens the page again once the update server's new version is in place
            final Activity first = activity;
            // Waits up to 15 s for the stored version to stop matching the bundled one; runUntil
            // also returns on timeout, so the next line may still print the old version.
            runUntil(() -> !installed.getVersion().equals(
                    PackageInfoStore.readPackageJson(first, installed, false).getVersion()), 15000);
            System.out.println("installed version: " + PackageInfoStore.readPackageJson(first, installed, false).getVersion());
            activity = launch();
        }
        // Null means MainActivity never produced a React context, for example because it finished,
        // so there is nothing to call into.
        ReactContext context = context(activity);
        if (context == null) {
            return;
        }

        String calls = System.getProperty("call", "");
        // Entries are split on ";;" so that a single ";" inside the JSON arguments survives; for
        // example "A.b:[1];;C.d:[2]" gives two calls. An empty property yields no calls rather
        // than one empty entry.
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";;")) {
            int colon = call.indexOf(':');
            // The text before the first colon must be "Module.method"; target[0] is the module and
            // target[1] the method, and everything after the colon is passed as the JSON argument
            // array.
            String[] target = call.substring(0, colon).trim().split("\\.");
            CatalystInstance catalyst = context.getCatalystInstance();
            // Counting the JS calls before invoking lets the sublist below print only the calls
            // this invocation produced.
            int seen = catalyst.getJSCalls().size();
            System.out.println("call " + call.trim());
            final List<CallbackImpl> callbacks;
            try {
                callbacks = catalyst.invokeFromJS(target[0], target[1], call.substring(colon + 1));
            } catch (Exception e) {
                System.out.println("  threw " + e);
                continue;
            }
            // Waits up to 3 s until every callback has fired at least once; a method without
            // callbacks makes allMatch true at once.
            runUntil(() -> callbacks.stream().allMatch(c -> !c.calls.isEmpty()), 3000);
            for (int i = 0; i < callbacks.size(); i++) {
                for (Object[] args : callbacks.get(i).calls) {
                    System.out.println("  callback " + (i + 1) + ": " + show(args));
                }
            }
            for (Object[] js : catalyst.getJSCalls().subList(seen, catalyst.getJSCalls().size())) {
                System.out.println("  JS received " + js[0] + "." + js[1] + " " + show((Object[]) js[2]));
            }
            Intent started;
            // Drains the application's started-activity queue, so each call reports only intents
            // not already printed.
            while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("  started " + started.getComponent() + " action=" + started.getAction()
                        + " data=" + started.getData() + " extras=" + show(started.getExtras()));
            }
        }
    }

    /** Opens MainActivity as the host does and prints what JS received. */
    private static Activity launch() throws Exception {
        // The activity class is resolved through Mantis by name, not referenced directly, so the
        // intent targets the plug-in's class.
        Class<? extends Activity> cls = Mantis.loadPluginClass("com.velralio.android.rn.MainActivity").asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("business", System.getProperty("business", "findhotel"));
        intent.putExtra("page", System.getProperty("page", "list"));
        intent.putExtra("params", System.getProperty("params", "{}"));
        intent.putExtra("fromHomeTab", Boolean.parseBoolean(System.getProperty("fromHomeTab", "false")));
        final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Stops as soon as the activity is finishing or a "load-business" call has reached JS, and
        // otherwise after 10 s.
        runUntil(() -> activity.isFinishing() || context(activity) != null && !calls(context(activity)).isEmpty(), 10000);

        ReactContext context = context(activity);
        for (Object[] call : context == null ? new ArrayList<Object[]>() : calls(context)) {
            // Each recorded JS call is {module, method, args}; for "load-business", args[0] is the
            // event name and args[1] the map with value, code and params.
            ReadableMap message = (ReadableMap) ((Object[]) call[2])[1];
            System.out.println("JS received " + call[0] + "." + call[1] + " \"load-business\"");
            System.out.println("  value:  " + message.getString("value"));
            System.out.println("  code:   " + message.getString("code"));
            System.out.println("  params: " + message.getMap("params"));
        }
        System.out.println("activity up: " + !activity.isFinishing());
        return activity;
    }

    private static ReactContext context(Activity activity) {
        try {
            // getReactContext is looked up by name on the runtime class, and the activity is not
            // cast; a missing method turns into IllegalStateException.
            return (ReactContext) activity.getClass().getMethod("getReactContext").invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The load-business messages JS received. */
    private static List<Object[]> calls(ReactContext context) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] call : context.getCatalystInstance().getJSCalls()) {
            // Keeps only the calls whose first JS argument is the event name "load-business", in
            // arrival order.
            if ("load-business".equals(((Object[]) call[2])[0])) {
                out.add(call);
            }
        }
        return out;
    }

    private static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while idles the looper at least once even when millis is 0. The final idle after
        // the loop flushes work posted during the last check.
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String show(Object[] args) {
        List<Object> out = new ArrayList<>();
        for (Object a : args) {
            // ReadableMaps are turned into HashMaps so that fastjson prints their contents.
            out.add(a instanceof ReadableMap ? ((ReadableMap) a).toHashMap() : a);
        }
        return JSON.toJSONString(out);
    }

    private static String show(Bundle extras) {
        if (extras == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : extras.keySet()) {
            // sb holds only "{" before the first entry, so the ", " separator is added only from
            // the second key on; for example {a=1, b=2}.
            sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(extras.get(key));
        }
        return sb.append('}').toString();
    }
}
