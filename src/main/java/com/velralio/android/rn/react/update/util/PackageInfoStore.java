/*
 * Keeps a module's version-description JSON in preferences under the key "<name>_packageJson".
 * readPackageJson either resets that entry to a fallback built from the default description, or
 * reads it back and parses it with Gson. savePackageJson writes it. isValidFile decides whether a
 * reset is needed: the old-tar file must exist, match the default's package MD5, and unpack
 * successfully into the "<name>" folder. All methods are synchronized on the class.
 */
package com.velralio.android.rn.react.update.util;

import android.content.Context;

import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * 存储管理,包括读取和保存包描述JSON数据
 *
 */
public final class PackageInfoStore {
    /**
     * 读取版本描述JSON,需要校验且文件无效时重置为初始版本的描述JSON
     *
     * @param context
     * @param defaultPackageJson 默认的版本描述
     * @param checkValid 是否校验有效性
     * @return 版本描述Json, 若解析失败则返回空
     */
    public static synchronized PackageJson readPackageJson(Context context, PackageJson defaultPackageJson, boolean checkValid) {
        // The default is cloned, so changing the version below never alters the caller's default
        // object.
        PackageJson packageJson = defaultPackageJson.clone();
        // The fallback description carries this fixed version, not the default's own version.
        packageJson.setVersion("92200000");
        String defaultJsonStr = new Gson().toJson(packageJson);
        String packageJsonStr = defaultJsonStr;
        // When checkValid is true and validation fails, the stored JSON is overwritten with the
        // fallback and the fallback object is returned. Otherwise the stored JSON is parsed, and
        // the fallback string is used when nothing is stored.
        if (checkValid && !isValidFile(context, defaultPackageJson)) {
            PreferencesUtil.setStringByName(context, defaultPackageJson.getName() + "_packageJson",
                    packageJsonStr);
        } else {
            packageJsonStr = PreferencesUtil.getStringByName(context, defaultPackageJson.getName()
                            + "_packageJson",
                    defaultJsonStr);
            // This is null if the stored string cannot be parsed. getJSBundleFile checks for that
            // case.
            packageJson = UpdateHelper.parseJsonStr(packageJsonStr, PackageJson.class);
        }
        return packageJson;
    }

    /**
     * 保存版本描述JSON
     *
     * @param context
     * @param packageJson
     */
    public static synchronized void savePackageJson(Context context, PackageJson packageJson) {
        String packageJsonStr = new Gson().toJson(packageJson);
        PreferencesUtil.setStringByName(context, packageJson.getName() + "_packageJson",
                packageJsonStr);
    }

    /**
     * 判断Old.tar文件是否是正确对应PackageJson的文件
     *
     * @param context
     * @param packageJson
     * @return
     */
    private static synchronized boolean isValidFile(Context context, PackageJson packageJson) {
        String bizName = packageJson.getName();
        File oldTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getOldTarName(bizName));
        if (oldTarFile.exists()) {
            try {
                String oldFileMd5 = MD5Generator.getMD5(oldTarFile);
                // The MD5 is compared with the description passed in. readPackageJson passes the
                // default description, not the stored one.
                if (!oldFileMd5.equals(packageJson.getPackage_md5())) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
       // Validation has a side effect: it replaces the "<name>" folder with a fresh extraction of
       // the old tar. Whether that extraction succeeds decides the result.
       File tempMainFile = FileUtil.getFile(context, bizName, bizName);
        if (tempMainFile.exists()) {
            FileUtils.deleteQuietly(tempMainFile);
        }
        // The directory is recreated empty after the delete, so the extraction has an existing
        // destination.
        tempMainFile.mkdirs();
        return TarUtil.decompressTar(tempMainFile.getAbsolutePath(), oldTarFile.getAbsolutePath());
    }

}
