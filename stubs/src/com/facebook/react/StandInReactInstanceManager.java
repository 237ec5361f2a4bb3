/**
 * Stand-in for the instance React Native's builder makes: the context is built on a background
 * thread (bundle check, every package's modules), then handed to the main thread where the
 * fork's emitLoadBusiness and the listeners run (plain replacement, see README).
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class StandInReactInstanceManager extends ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";
    private final Application mApplication;
    private final String mJSMainModuleName;
    private final boolean mUseDeveloperSupport;
    private final ElongBusiness mElongBusiness;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final List<ReactPackage> mPackages;
    private final MemoryPressureRouter mMemoryPressureRouter = new MemoryPressureRouter();
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LifecycleState mLifecycleState;
    private volatile boolean mHasStartedCreatingInitialContext;
    private volatile ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private boolean mDestroyed;

    StandInReactInstanceManager(ReactInstanceManagerBuilder b) {
        mApplication = b.mApplication;
        mJSMainModuleName = b.mJSMainModuleName;
        mUseDeveloperSupport = b.mUseDeveloperSupport;
        mElongBusiness = b.mElongBusiness;
        mJSBundleFile = b.mJSBundleFile;
        mBundleAssetName = b.mBundleAssetName;
        mPackages = new ArrayList<>(b.mPackages);
        mLifecycleState = b.mInitialLifecycleState == null ? LifecycleState.BEFORE_CREATE : b.mInitialLifecycleState;
    }

    /**
     * Gives null in this stub, unlike React Native's manager, which always returns a
     * DevSupportManager, a disabled one when developer support is off.
     */
    @Override
    public DevSupportManager getDevSupportManager() {
        return null;
    }

    @Override
    public MemoryPressureRouter getMemoryPressureRouter() {
        return mMemoryPressureRouter;
    }

    /**
     * Starts a new thread on every call, unlike React Native's manager, which asserts that the
     * initial context was not started before.
     */
    @Override
    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                createReactContext();
            }
        }, "create_react_context").start();
    }

    @Override
    public void recreateReactContextInBackground() {
        createReactContextInBackground();
    }

    /** Background part: the bundle, the dev host's business.js, the modules. */
    private void createReactContext() {
        String sourceURL;
        String host = null;
        String downCode = "";
        if (mUseDeveloperSupport) {
            host = PreferenceManager.getDefaultSharedPreferences(mApplication).getString("debug_http_host", "localhost:8081");
            sourceURL = "http://" + host + "/" + mJSMainModuleName + ".bundle?platform=android";
            downCode = fetch("http://" + host + "/business.js");
        } else if (mJSBundleFile != null) {
            if (!new File(mJSBundleFile).exists()) {
                Log.e(TAG, "JS bundle file not found: " + mJSBundleFile);
                return;
            }
            sourceURL = mJSBundleFile;
        } else {
            try {
                mApplication.getAssets().open(mBundleAssetName).close();
            } catch (Exception e) {
                Log.e(TAG, "JS bundle asset not found: " + mBundleAssetName);
                return;
            }
            sourceURL = "assets://" + mBundleAssetName;
        }
        final ReactApplicationContext context = new ReactApplicationContext(mApplication);
        final CatalystInstance catalystInstance = new CatalystInstance(sourceURL);
        context.initializeWithInstance(catalystInstance);
        // Core JS modules, then each package's.
        catalystInstance.registerJSModule(AppRegistry.class);
        catalystInstance.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                catalystInstance.registerNativeModule(module);
            }
            for (Class<? extends JavaScriptModule> jsModule : reactPackage.createJSModules()) {
                catalystInstance.registerJSModule(jsModule);
            }
        }
        final String finalHost = host;
        final String finalDownCode = downCode;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setupReactContext(context, finalHost, finalDownCode);
            }
        });
    }

    /** Main-thread part: current activity, root views, load-business, then the listeners. */
    private void setupReactContext(ReactApplicationContext context, String host, String downCode) {
        if (mDestroyed) {
            return;
        }
        mCurrentReactContext = context;
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            runApplication(rootView);
        }
        if (mElongBusiness != null) {
            mElongBusiness.emitLoadBusiness(context.getCatalystInstance(), new WritableNativeMap(), host, downCode);
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    private void runApplication(ReactRootView rootView) {
        WritableMap appParams = Arguments.createMap();
        // The root tag here is the view's id; React Native's manager uses the tag the UI manager
        // assigns when the root view is added.
        appParams.putInt("rootTag", rootView.getId());
        appParams.putMap("initialProps", Arguments.fromBundle(rootView.getLaunchOptions()));
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "could not fetch " + url + ": " + e);
            return "";
        }
    }

    @Override
    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /** No JS consumes back here, so the default back runs. */
    @Override
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Empty in this stub; React Native's manager passes the intent on to the current context.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Only the state changes here; React Native's manager also pauses the current context.
     */
    @Override
    public void onHostPause() {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /**
     * The activity is not checked here; React Native's manager asserts it is the current activity.
     */
    @Override
    public void onHostPause(Activity activity) {
        onHostPause();
    }

    @Override
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    @Override
    public void onHostDestroy() {
        mCurrentActivity = null;
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    @Override
    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    /**
     * Empty in this stub; React Native's manager forwards the result to the current context.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing here; React Native's manager shows the dialog through its DevSupportManager.
     */
    @Override
    public void showDevOptionsDialog() {
    }

    @Override
    public void attachMeasuredRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            runApplication(rootView);
        }
    }

    @Override
    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    /**
     * Only marks the manager and drops the context; React Native's manager also destroys the
     * context and its catalyst instance.
     */
    @Override
    public void destroy() {
        mDestroyed = true;
        onHostDestroy();
        mCurrentReactContext = null;
    }

    @Override
    public List<ViewManager> createAllViewManagers(ReactApplicationContext catalystApplicationContext) {
        List<ViewManager> all = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            all.addAll(reactPackage.createViewManagers(catalystApplicationContext));
        }
        return all;
    }

    @Override
    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    @Override
    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }
}
