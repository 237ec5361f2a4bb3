/*
 * Wraps an existing React Native ReactInstanceManager and forwards every call to it. The one
 * exception is starting the React context in the background, which waits until business assets
 * have been copied. The constructor takes the wrapped manager, a Context and a bundle-file
 * listener. Lifecycle, dev-support, root-view and listener-registration calls pass straight
 * through unchanged. createReactContextInBackground asks BusinessAssetCopyManager whether copying
 * is done, then either starts the wrapped manager at once or registers a callback that starts it
 * when the copy completes.
 */
package com.velralio.android.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velralio.android.rn.helper.BusinessAssetCopyManager;
import com.facebook.react.MemoryPressureRouter;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public class ElongReactInstanceManager extends ReactInstanceManager {
    /**
     * The delegate that receives every forwarded call. It is the only object that actually builds
     * and holds the React context.
     */
    private ReactInstanceManager mReactInstanceManager;
    private OnFoundJSBundleFileListener mOnFoundJSBundleFileListener;
    /**
     * Used here only to obtain the BusinessAssetCopyManager when a background context start is
     * requested.
     */
    private Context mContext;
    private boolean mIsElongContextInitAsyncTaskRunning = false;

    public ElongReactInstanceManager(
            ReactInstanceManager reactInstanceManager,
            Context context,
            OnFoundJSBundleFileListener onFoundJSBundleFileListener) {
        this.mReactInstanceManager = reactInstanceManager;
        this.mContext = context;
        this.mOnFoundJSBundleFileListener = onFoundJSBundleFileListener;
    }

    // #region ReactInstanceManager实现
    @Override
    public DevSupportManager getDevSupportManager() {
        return mReactInstanceManager.getDevSupportManager();
    }

    @Override
    public MemoryPressureRouter getMemoryPressureRouter() {
        return mReactInstanceManager.getMemoryPressureRouter();
    }

    /**
     * Trigger react context initialization asynchronously in a background async task. This enables
     * applications to pre-load the application JS, and execute global code before the requireNativeComponent
     * call is processed during the initialization of registered view managers.
     */
    @Override
    public void createReactContextInBackground() {
        // Fetched on each call rather than stored, so the copy state is read fresh every time a
        // start is requested.
        BusinessAssetCopyManager copyManager = BusinessAssetCopyManager.getBusinessAssetCopyManager(this.mContext);
        // When the copy has already finished, the wrapped manager starts in this same call and no
        // callback is registered.
        if(copyManager.isCopyCompleted())
        {
            this.mReactInstanceManager.createReactContextInBackground();
        }
        else
        {
            // Otherwise the start is deferred. This method returns at once, and the wrapped
            // manager is not asked to create a context until the copy manager reports completion.
            copyManager.copyBusinessAsset(new BusinessAssetCopyManager.BusinessAssetCopyCallback() {
                @Override
                public void onBusinessAssetCopyCompleted() {
                    // Reads mReactInstanceManager from the enclosing instance when the callback
                    // fires, not at registration.
                    mReactInstanceManager.createReactContextInBackground();
                }
            });
        }
    }

    @Override
    public boolean hasStartedCreatingInitialContext() {
        // Reports the wrapped manager's own state. While an asset copy is still pending, the
        // wrapped manager has not yet been asked to start, even though
        // createReactContextInBackground was called on this wrapper.
        return mReactInstanceManager.hasStartedCreatingInitialContext();
    }

    @Override
    public void onBackPressed() {
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mReactInstanceManager.onNewIntent(intent);
    }

    @Override
    public void onHostPause() {
        mReactInstanceManager.onHostPause();
    }

    @Override
    public void onHostPause(Activity activity) {
        mReactInstanceManager.onHostPause(activity);
    }

    @Override
    public void onHostResume(
            Activity activity,
            DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mReactInstanceManager.onHostResume(activity, defaultBackButtonImpl);
    }

    @Override
    public void onHostDestroy() {
        mReactInstanceManager.onHostDestroy();
    }

    @Override
    public void onHostDestroy(Activity activity) {
        mReactInstanceManager.onHostDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void showDevOptionsDialog() {
        mReactInstanceManager.showDevOptionsDialog();
    }

    @Override
    public void attachMeasuredRootView(ReactRootView rootView) {
        mReactInstanceManager.attachMeasuredRootView(rootView);
    }

    @Override
    public void detachRootView(ReactRootView rootView) {
        mReactInstanceManager.detachRootView(rootView);
    }

    @Override
    public void destroy() {
        // Only the wrapped manager is torn down; this wrapper keeps its references to it, the
        // context and the listener.
        mReactInstanceManager.destroy();
    }

    @Override
    public List<ViewManager> createAllViewManagers(ReactApplicationContext catalystApplicationContext) {
        return mReactInstanceManager.createAllViewManagers(catalystApplicationContext);
    }

    @Override
    public void addReactInstanceEventListener(
            ReactInstanceEventListener listener) {
        mReactInstanceManager.addReactInstanceEventListener(listener);
    }

    @Override
    public void removeReactInstanceEventListener(
            ReactInstanceEventListener listener) {
        mReactInstanceManager.removeReactInstanceEventListener(listener);
    }

    @Nullable
    @Override
    public ReactContext getCurrentReactContext() {
        // Returns whatever context the wrapped manager holds. That can be null before the deferred
        // start has run and finished.
        return mReactInstanceManager.getCurrentReactContext();
    }

    @Override
    public LifecycleState getLifecycleState() {
        return mReactInstanceManager.getLifecycleState();
    }

    @Override
    public void recreateReactContextInBackground() {
        // Unlike createReactContextInBackground, this forwards immediately with no asset-copy
        // check, so it does not wait for business assets.
        mReactInstanceManager.recreateReactContextInBackground();
    }
    // #endregion

    public interface OnFoundJSBundleFileListener {
        /**
         * Receives a JS bundle file together with a flag saying whether it was found during a
         * refresh.
         */
        void onFoundJSBundleFile(File file, boolean isRefresh);
    }
}
