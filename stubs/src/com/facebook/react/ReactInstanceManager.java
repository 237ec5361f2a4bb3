/**
 * Stand-in for React Native's ReactInstanceManager, in the shape of the fork the app uses
 * (ElongBusiness, setElongBusiness); the built instance is StandInReactInstanceManager
 * (plain replacement, see README).
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public abstract class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** The fork's hook: the app names its business and sends it to JS once the bundle runs. */
    public interface ElongBusiness {
        String getBusinessName();

        void emitLoadBusiness(CatalystInstance catalystInstance, WritableNativeMap appParams, String host, String downCode);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public abstract DevSupportManager getDevSupportManager();

    public abstract MemoryPressureRouter getMemoryPressureRouter();

    public abstract void createReactContextInBackground();

    public abstract boolean hasStartedCreatingInitialContext();

    public abstract void onBackPressed();

    public abstract void onNewIntent(Intent intent);

    public abstract void onHostPause();

    public abstract void onHostPause(Activity activity);

    public abstract void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl);

    public abstract void onHostDestroy();

    public abstract void onHostDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void showDevOptionsDialog();

    public abstract void attachMeasuredRootView(ReactRootView rootView);

    public abstract void detachRootView(ReactRootView rootView);

    public abstract void destroy();

    public abstract List<ViewManager> createAllViewManagers(ReactApplicationContext catalystApplicationContext);

    public abstract void addReactInstanceEventListener(ReactInstanceEventListener listener);

    public abstract void removeReactInstanceEventListener(ReactInstanceEventListener listener);

    public abstract ReactContext getCurrentReactContext();

    public abstract LifecycleState getLifecycleState();

    public abstract void recreateReactContextInBackground();
}
