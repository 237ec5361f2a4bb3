/*
 * Each instance performs one hot-update step, and UpdateManager links one instance per STEPS
 * entry. handleRequest runs through runOnSubThread, takes the new description and downloaded bytes
 * handed on by the previous link, and does its own work. On success it passes both on to the next
 * link. The check step stops early with CODE_NO_UPDATE when the server's answer has no version. A
 * false result or an exception stops the chain with the step's own code. finish removes the
 * temporary files and posts the result to the main thread.
 */
package com.velralio.android.rn.react.update.handler;

import android.content.Context;
import android.text.TextUtils;

import com.velralio.android.rn.react.update.callback.Callback;
import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateEntity;
import com.velralio.android.rn.react.update.entity.AppToJsUpdateError;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.handler.base.BaseHandler;
import com.velralio.android.rn.react.update.util.FileUtil;
import com.velralio.android.rn.react.update.util.PackageInfoStore;
import com.velralio.android.rn.react.update.util.UpdateHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.velralio.android.rn.react.update.constants.UpdateConstants.*;

/**
 * 更新责任链的一环: 在工作线程执行一个步骤, 成功则把(新版本描述, 下载的数据)传给下一环;
 * 失败则以该步骤的结果码回调, 并删掉这次更新的临时文件, 原有文件不变.
 */
public class UpdateStepHandler extends BaseHandler {

    /**
     * 按顺序的步骤, 以各自失败时的结果码表示; 最后一步 CODE_SUCCESS 保存新版本描述并回调 0
     */
    public static final int[] STEPS = {CODE_CHECK_FAILED, CODE_DOWNLOAD_FAILED, CODE_WRITE_FAILED,
            CODE_UNZIP_FAILED, CODE_PATCH_FAILED, CODE_MD5_FAILED, CODE_UNTAR_FAILED, CODE_COVER_FAILED,
            CODE_SUCCESS};

    /**
     * Indexed by result code, so the entries must follow codes 0 to 9 in order; for example, code
     * 7 maps to "md5 check failed".
     */
    private static final String[] MESSAGES = {"success", "check update failed", "no update",
            "download failed", "write download file failed", "unzip failed", "patch failed",
            "md5 check failed", "decompress tar failed", "cover file failed"};

    /**
     * The step code selects the work in handleRequest and is also the code reported when that work
     * fails.
     */
    private final int mStep;
    private final Callback<AppToJsUpdateEntity> mCallback;

    /**
     * @param packageJson 当前安装的版本描述
     */
    public UpdateStepHandler(Context context, PackageJson packageJson, int step,
                             Callback<AppToJsUpdateEntity> callback) {
        super(context, packageJson);
        mStep = step;
        mCallback = callback;
    }

    @Override
    public void handleRequest(final Object... args) {
        runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Filled by passToNextHandler(newPackageJson, data) from the previous link; the
                // first link gets no arguments, so both start as null.
                PackageJson newPackageJson = args.length > 0 ? (PackageJson) args[0] : null;
                byte[] data = args.length > 1 ? (byte[]) args[1] : null;
                // defaultPackageJson is the currently installed description, and its name is the
                // biz that names every file.
                String biz = defaultPackageJson.getName();
                boolean ok;
                try {
                    switch (mStep) {
                        case CODE_CHECK_FAILED:
                            // A server answer of {} parses to a description with no version and
                            // ends as "no update". A network or HTTP error throws, which reports
                            // CODE_CHECK_FAILED.
                            newPackageJson = UpdateHelper.parseJsonStr(new String(
                                    httpGet(UpdateConstants.getCheckUpdateUrl(defaultPackageJson)), "UTF-8"),
                                    PackageJson.class);
                            if (newPackageJson == null || TextUtils.isEmpty(newPackageJson.getVersion())) {
                                finish(CODE_NO_UPDATE, null);
                                return;
                            }
                            ok = true;
                            break;
                        case CODE_DOWNLOAD_FAILED:
                            // The whole patch zip is read into memory here and written to disk by
                            // the next step.
                            data = httpGet(UpdateConstants.getPatchZipUrl(biz));
                            ok = true;
                            break;
                        case CODE_WRITE_FAILED:
                            ok = UpdateHelper.writeDownloadFile(context, biz, data);
                            break;
                        case CODE_UNZIP_FAILED:
                            ok = UpdateHelper.unZipFile(context, biz);
                            break;
                        case CODE_PATCH_FAILED:
                            ok = UpdateHelper.patchTar(context, biz);
                            break;
                        case CODE_MD5_FAILED:
                            // Checked against the md5 from the server's new description, not the
                            // installed one.
                            ok = UpdateHelper.isFileValid(context, biz, newPackageJson.getPackage_md5());
                            break;
                        case CODE_UNTAR_FAILED:
                            ok = UpdateHelper.decompressTar(context, biz);
                            break;
                        case CODE_COVER_FAILED:
                            ok = UpdateHelper.coverFile(context, biz);
                            break;
                        default:
                            // Only CODE_SUCCESS reaches the default branch, after every earlier
                            // step succeeded.
                            PackageInfoStore.savePackageJson(context, newPackageJson);
                            finish(CODE_SUCCESS, newPackageJson);
                            return;
                    }
                } catch (Exception e) {
                    // Any exception in a step, including a wrong argument type, counts as that
                    // step failing.
                    ok = false;
                }
                if (ok) {
                    passToNextHandler(newPackageJson, data);
                } else {
                    finish(mStep, newPackageJson);
                }
            }
        });
    }

    /**
     * 删除临时文件, 在主线程回调结果
     */
    private void finish(int code, PackageJson newPackageJson) {
        String biz = defaultPackageJson.getName();
        // The _old.tar name is not in this list, so that file is kept. The list is also cleared
        // after a success, and the files are deleted before the callback runs.
        String[] tempNames = {getDownloadZipFileName(biz), getPatchTarName(biz), getNewTarName(biz),
                getTempFileName(biz)};
        for (String name : tempNames) {
            FileUtils.deleteQuietly(FileUtil.getFile(context, biz, name));
        }
        final AppToJsUpdateEntity result = new AppToJsUpdateEntity(
                new AppToJsUpdateError(code, MESSAGES[code]), newPackageJson);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCallback.callback(result);
            }
        });
    }

    private static byte[] httpGet(String url) throws IOException {
        // Connects with a 10 s timeout and reads with a 30 s timeout. Any status other than 200
        // throws with the status and URL. The whole body is returned as one array, and the stream
        // and connection are closed in finally.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream is = connection.getInputStream();
            try {
                return IOUtils.toByteArray(is);
            } finally {
                is.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
