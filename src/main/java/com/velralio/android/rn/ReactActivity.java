/*
 * Hosts one ReactRootView for the plug-in's JS app and passes the activity's lifecycle, back
 * presses, new intents and results on to a ReactInstanceManager. onCreate builds the wrapped
 * manager and a listener that calls loadJSCompleted. onPostCreate then starts the JS app with the
 * business as a launch option. It also owns a loading dialog, and a main-thread Handler that can
 * close that dialog after a delay.
 */
package com.velralio.android.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velralio.android.rn.dialogutils.HttpLoadingDialog;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Base of MainActivity: one ReactRootView on the host's ReactInstanceManager, wrapped in
 * ElongReactInstanceManager so the context waits for the first-run asset copy.
 */
public abstract class ReactActivity extends Activity implements DefaultHardwareBackBtnHandler {
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private HttpLoadingDialog mInitLoadingDialog;
    private Handler mInitHandler;

    /**
     * JS application started in the root view.
     */
    protected abstract String getMainComponentName();

    /**
     * Sent to JS in the launch options as "business".
     */
    abstract String getBusiness();

    public abstract ReactNativeHost getReactNativeHost();

    /**
     * Called each time a React context is ready (the bundle has loaded).
     */
    public abstract void loadJSCompleted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, the main thread, so the delayed cancel runs
        // where the dialog was shown.
        mInitHandler = new Handler();
        // Every later call in this class goes through this wrapper, never through the host's
        // manager directly.
        mReactInstanceManager = new ElongReactInstanceManager(
                getReactNativeHost().getReactInstanceManager(), this, null);
        // Registered in onCreate, before onPostCreate starts the app, so the first context
        // initialization is not missed.
        mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                loadJSCompleted();
            }
        });
        mReactRootView = new ReactRootView(this);
        setContentView(mReactRootView);
    }

    /**
     * 子类在super.onCreate之后才读取intent，所以在onCreate结束后再启动（需要business）
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Bundle launchOptions = new Bundle();
        launchOptions.putString("business", getBusiness());
        // The root view must exist (onCreate) before this, and getBusiness may depend on intent
        // data that subclasses read after super.onCreate.
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), launchOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing this as the back-button handler is what lets the manager call
        // invokeDefaultOnBackPressed.
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The JS app is unmounted from the root view before the manager is told the host is
        // destroyed.
        mReactRootView.unmountReactApplication();
        mReactInstanceManager.onHostDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the activity only finishes on back through
        // invokeDefaultOnBackPressed.
        mReactInstanceManager.onBackPressed();
    }

    /**
     * The plain back, used when JS does not handle it.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mReactInstanceManager.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Null until the context is created.
     */
    public ReactContext getReactContext() {
        return mReactInstanceManager.getCurrentReactContext();
    }

    public void showInitLoadingDialog() {
        // Nothing is shown once the activity is finishing. The dialog is created once and reused,
        // and calling this repeatedly shows it only once.
        if (!isFinishing()) {
            if (mInitLoadingDialog == null) {
                mInitLoadingDialog = new HttpLoadingDialog(this);
            }
            if (!mInitLoadingDialog.isShowing()) {
                mInitLoadingDialog.show();
            }
        }
    }

    /**
     * Hides the init dialog after 3000 ms, like MainActivity.timingCancelLoadingDialog.
     */
    public void timingCancelInitLoadingDialog() {
        // Each call posts its own timer, so a timer from an earlier call also closes a dialog that
        // was reopened before the timer fires.
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelInitLoadingDialog();
            }
        }, 3000);
    }

    public void cancelInitLoadingDialog() {
        // Each condition is checked, so extra or late cancels, or cancels after finishing, do
        // nothing.
        if (!isFinishing() && mInitLoadingDialog != null && mInitLoadingDialog.isShowing()) {
            mInitLoadingDialog.cancel();
        }
    }
}
