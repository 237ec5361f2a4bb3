/*
 * Runs one update check for a bundle, then tells the caller if the result calls for a forced
 * upgrade. It first reads the stored package description, using the "findhotel" default as the
 * fallback, and passes it to the shared update manager. The manager reports back through an
 * asynchronous callback. On a result whose error code is 0, the stored description is read again.
 * If its level is "1", the optional StrongUpdateCallback is invoked.
 */
package com.velralio.android.rn.utils;

import android.content.Context;
import android.util.Log;

import com.velralio.android.rn.react.update.callback.Callback;
import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.core.UpdateManager;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateEntity;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateError;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.util.PackageInfoStore;

public class IncrementalUpdateUtils {

	private static final String TAG = "IncrementalUpdateUtils";

	/**
	 * 强制更新的回调
	 *
	 */
	public interface StrongUpdateCallback {

		/**
		 * 检测到强制更新的回调
		 *
		 * @param packageJson
		 */
		void onStrongUpdate(PackageJson packageJson);

	}

	/**
	 * 做一次增量升级
	 *
	 * @param context
	 * @param callback
	 */
	public static void incrementalUpdate(final Context context,
			final StrongUpdateCallback callback) {
		//加载默认包信息
		final PackageJson defaultPackageJson = UpdateConstants
				.getPackageJson(context,"findhotel");
		//获取包信息
		PackageJson packageJson = PackageInfoStore.readPackageJson(context,
				defaultPackageJson, false);
		//获取管理器
		UpdateManager updateManager = UpdateManager.getInstance(context);
		//执行一次更新
		updateManager.update(packageJson, new Callback<AppToJsUpdateEntity>() {
			//执行回调
			@Override
			public void callback(AppToJsUpdateEntity result) {
				// A null result is ignored, so the caller hears nothing back.
				if (result != null) {
					//获取错误
					AppToJsUpdateError error = result.getErr();
					//判空
					if (error != null) {
						//获取错误码
						int code = error.getCode();

						// Only code 0 goes on to the forced-upgrade check; any other code is
						// dropped here.
						if (code == 0) {
							//获取错误信息
							String message = error.getMessage();
							Log.v(TAG, "code:" + code + ",message:" + message);

							// The store is read again after the update, with the same default and
							// flag, so the level comes from what is stored now, not from the
							// packageJson passed to update.
							PackageJson newPackageJson = PackageInfoStore
									.readPackageJson(context,
											defaultPackageJson, false);
							// Comparing from the literal means a null level just counts as not
							// forced.
							if ("1".equals(newPackageJson.getLevel())) {
								// The callback may be null, in which case a forced upgrade is
								// detected but not reported.
								if (callback != null) {
									callback.onStrongUpdate(newPackageJson);
								}
							}
						}
					} else {
						//错误为空
						result.getData();
					}
				}
			}
		});
	}

}
