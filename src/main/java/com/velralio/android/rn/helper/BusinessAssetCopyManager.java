/*
 * Copies the bundled packages of every configured business and reports once all of them are done.
 * copyBusinessAsset resets a counter and walks the business list. A business without a default
 * package json is counted at once; every other one goes to UpdateManager.checkFirstRun with the
 * shared callback, which counts it when invoked. When the count reaches the list size, the manager
 * marks itself completed, stores the app version code under "app_version_" and notifies the
 * caller. The singleton keeps the context from its first creation.
 */
package com.velralio.android.rn.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velralio.android.rn.react.update.callback.Callback;
import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.core.UpdateManager;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.util.PreferencesUtil;
import com.velralio.utils.rnbizconfig.RNBusinessConfigUtils;

import java.util.List;

public class BusinessAssetCopyManager {

    /**
     * Set when the last business reports and never reset, so it stays true across later
     * copyBusinessAsset calls.
     */
    private boolean mCopyCompleted = false;
    private Context mContext;
    /**
     * Number of businesses reported in the current run; each copyBusinessAsset call sets it back
     * to zero.
     */
    private int count = 0;

    private static BusinessAssetCopyManager businessAssetCopyManager;

    private BusinessAssetCopyManager(Context context){
        mContext = context;
    }

    /**
     * Lazy singleton with double-checked locking; only the first caller's context is kept, and
     * later contexts are ignored.
     */
    public static BusinessAssetCopyManager getBusinessAssetCopyManager(Context context){
        if (businessAssetCopyManager == null){
            synchronized (BusinessAssetCopyManager.class){
                if (businessAssetCopyManager == null){
                    businessAssetCopyManager = new BusinessAssetCopyManager(context);
                }
            }
        }
        return businessAssetCopyManager;
    }

    public void copyBusinessAsset(final BusinessAssetCopyCallback callback){
        count = 0;
        // With an empty list no callback ever runs, so completion is never flagged and the caller
        // is never notified.
        final List<String> allBusiness = RNBusinessConfigUtils.getAllBiz(mContext);
        final Callback<Void> copied = new Callback<Void>() {
            @Override
            public void callback(Void result) {
                // Example: three businesses, one with no package json; that one brings the count
                // to 1 straight away, and the two checkFirstRun callbacks bring it to 3, which
                // triggers completion.
                count++;
                // Completion is handled only by the call that brings the count to the full size,
                // also when that is a business without a package json.
                if (count == allBusiness.size()){
                    mCopyCompleted = true;
                    // Stays 0 if the package lookup below fails, and 0 is then stored.
                    long currentVersion = 0;
                    try {
                        currentVersion =  mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Records the version code that this completed copy ran under.
                    PreferencesUtil.setLongByName(mContext, "app_version_", currentVersion);
                    callback.onBusinessAssetCopyCompleted();
                }
            }
        };
        PackageJson defaultPackageJson;
        for (String business:allBusiness){
            defaultPackageJson = UpdateConstants.getPackageJson(mContext,business);
            if (defaultPackageJson == null){
                // Counts a business with no bundled package json as copied, so it does not hold
                // back completion.
                copied.callback(null);
                continue;
            }
            UpdateManager updateManager = UpdateManager.getInstance(mContext);
            // This business is counted only when checkFirstRun invokes copied.
            updateManager.checkFirstRun(mContext, defaultPackageJson, copied);
        }
    }

    public synchronized boolean isCopyCompleted(){
        return mCopyCompleted;
    }

    public interface BusinessAssetCopyCallback{
        public void onBusinessAssetCopyCompleted();
    }
}
