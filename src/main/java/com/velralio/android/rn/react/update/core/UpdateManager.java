/*
 * Singleton entry point for hot updates. checkFirstRun runs UpdateHelper.checkFirstRun on a worker
 * thread and posts the callback to the main looper. update builds a fresh chain of
 * UpdateStepHandler links, one per entry in UpdateStepHandler.STEPS, and starts it from the first
 * link. Each link hands its result on to the next link.
 */
package com.velralio.android.rn.react.update.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velralio.android.rn.react.update.callback.Callback;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateEntity;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.handler.UpdateStepHandler;
import com.velralio.android.rn.react.update.handler.base.BaseHandler;
import com.velralio.android.rn.react.update.util.UpdateHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动态更新入口: 首次运行拷贝默认包, 检查并应用增量更新
 */
public class UpdateManager {

    private static UpdateManager sInstance;

    /**
     * One thread shared by every caller, so first-run checks run one at a time in the order they
     * were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;

    /**
     * Bound to the main looper, so callbacks land on the UI thread no matter which thread called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UpdateManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateManager(context);
        }
        return sInstance;
    }

    /**
     * 在工作线程检查首次运行(需要时从 assets 拷贝并解压默认包), 完成后在主线程回调
     */
    public void checkFirstRun(final Context context, final PackageJson defaultPackageJson,
                              final Callback<Void> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the context passed to this call, not mContext.
                UpdateHelper.checkFirstRun(context, defaultPackageJson);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(null);
                    }
                });
            }
        });
    }

    /**
     * 检查更新, 有新版本则下载差分包并依次合并、校验、解压、覆盖, 保存新的版本描述;
     * 结果码见 UpdateConstants.CODE_*
     *
     * @param packageJson 当前安装的版本描述
     */
    public void update(PackageJson packageJson, Callback<AppToJsUpdateEntity> callback) {
        BaseHandler chain = null;
        // Built back to front: the last step gets a null next, and each earlier step points at the
        // one built just before. With 9 steps, the chain ends at the check step, which runs first.
        for (int i = UpdateStepHandler.STEPS.length - 1; i >= 0; i--) {
            chain = new UpdateStepHandler(mContext, packageJson, UpdateStepHandler.STEPS[i], callback)
                    .setNext(chain);
        }
        // Started with no arguments, so the first step sees a null new description and null data.
        chain.handleRequest();
    }
}
