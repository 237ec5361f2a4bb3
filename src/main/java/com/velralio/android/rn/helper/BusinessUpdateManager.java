/*
 * Runs an update check for the bundle of each configured business. The private constructor calls
 * update, so the first getBusinessUpdateManager call starts one check, and later calls return the
 * same instance without checking again unless update is called directly. For each business with a
 * bundled package json, update asks PackageInfoStore for the package json to use and hands it to
 * UpdateManager.update with a callback that ignores the result.
 */
package com.velralio.android.rn.helper;

import android.content.Context;

import com.velralio.android.rn.react.update.callback.Callback;
import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.core.UpdateManager;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateEntity;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.util.PackageInfoStore;
import com.velralio.utils.rnbizconfig.RNBusinessConfigUtils;

import java.util.List;

/**
 * 进入时自动检测更新
 *
 */
public class BusinessUpdateManager {


    //单例,创建时检测一次是否有更新
    public static BusinessUpdateManager businessUpdateManager;
    private BusinessUpdateManager(Context context){
        update(context);
    }

    /**
     * Double-checked lazy creation; creating the instance runs update with the given context.
     */
    public static BusinessUpdateManager getBusinessUpdateManager(Context context){
        if (businessUpdateManager == null){
            synchronized (BusinessUpdateManager.class){
                if (businessUpdateManager == null){
                    businessUpdateManager = new BusinessUpdateManager(context);
                }
            }
        }
        return businessUpdateManager;
    }

    public void update(final Context context){
        List<String> allBusiness = RNBusinessConfigUtils.getAllBiz(context);
        PackageJson defaultPackageJson;
        for (String business:allBusiness) {
            defaultPackageJson = UpdateConstants.getPackageJson(context,business);

            // A business with no bundled package json is skipped and gets no update check.
            if (defaultPackageJson == null){
                continue;
            }
            // Builds on the bundled default json; the package json returned here is the one sent
            // to the update call.
            PackageJson packageJson = PackageInfoStore.readPackageJson(context, defaultPackageJson, false);
            //更新对应 bundles
            UpdateManager updateManager = UpdateManager.getInstance(context);
            // The callback body is empty, so the update result is dropped and nothing here learns
            // when or how it ended.
            updateManager.update(packageJson, new Callback<AppToJsUpdateEntity>() {
                @Override
                public void callback(AppToJsUpdateEntity appToJsUpdateEntity) {
                }
            });
        }
    }

}
