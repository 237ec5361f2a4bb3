/*
 * File operations for one module's differential bundle update, each using fixed names under the
 * module base directory. The data flow is: the downloaded zip is written and unzipped, patchTar
 * combines the old and patch tars into the new tar, isFileValid checks the new tar's MD5, and
 * decompressTar unpacks it into the temp folder. coverFile then swaps the temp folder in as the
 * live "<bizName>" folder and makes the new tar the next old tar. checkFirstRun seeds everything
 * from assets on first launch or after an app upgrade. Every method is static synchronized, so all
 * calls share one class lock.
 */
package com.velralio.android.rn.react.update.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velralio.android.rn.react.update.constants.UpdateConstants;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.google.gson.Gson;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 动态更新辅助工具类
 *
 */
public final class UpdateHelper {


    /**
     * 解析Json字符串,若解析失败返回null
     *
     * @param newVersionJson 有更新的Json字符串
     * @param classOfT
     * @return 解析结果, 若解析失败则返回null
     */
    public static synchronized <T> T parseJsonStr(String newVersionJson, Class<T> classOfT) {
        try {
            Gson gson = new Gson();
            // Malformed JSON or a type mismatch throws inside Gson and is reported as null, so
            // callers must check for null.
            return gson.fromJson(newVersionJson, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 写入下载的压缩包
     *
     * @param bizName
     * @param data
     * @return
     */
    public static synchronized boolean writeDownloadFile(Context context, String bizName, byte[] data) {
        File downloadZipFile = FileUtil.getFile(context, bizName, UpdateConstants.getDownloadZipFileName(bizName));
        // This overwrites any earlier download for the module. It returns false when the file
        // could not be recreated or written.
        return FileUtil.writeFileFromBytes(downloadZipFile, data);
    }

    /**
     * 覆盖原先的文件
     *
     * @param context
     * @param bizName
     * @return
     */
    public static synchronized boolean coverFile(Context context, String bizName) {
        // 将现有的Temp文件覆盖Main文件
        File tempUpZipFile = FileUtil.getFile(context, bizName, UpdateConstants.getTempFileName(bizName));
        File mainFile = FileUtil.getFile(context, bizName, bizName);
        // The live folder is deleted first because renameTo cannot replace an existing non-empty
        // directory.
        if (mainFile.exists()) {
            FileUtils.deleteQuietly(mainFile);
        }
        File oldTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getOldTarName(bizName));
        File patchTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getPatchTarName(bizName));
        File newTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getNewTarName(bizName));
        // The old and patch tars are removed so that the new tar can take the old-tar name and
        // become the base for the next diff.
        FileUtils.deleteQuietly(oldTarFile);
        FileUtils.deleteQuietly(patchTarFile);
        // With &&, the tar is renamed only after the folder rename succeeds. Either failure
        // returns false.
        return tempUpZipFile.renameTo(mainFile) && newTarFile.renameTo(oldTarFile);
    }

    /**
     * 解压下载的压缩包
     *
     * @param context
     * @param bizName
     */
    public static synchronized boolean unZipFile(Context context, String bizName) {
        File file = FileUtil.getFile(context, bizName, UpdateConstants.getDownloadZipFileName(bizName));
        File targetFile = UpdateConstants.getBaseFile(context, bizName);
        try {
            boolean isSuccess = TarUtil.unZip(targetFile.getAbsolutePath(), file.getAbsolutePath());
            if (isSuccess) {
                // This is the same normalisation as in FileUtil. A zip holding "x.tar" ends up as
                // "<bizName>.tar" in the base directory. The method returns false when no tar name
                // is reported or the rename fails.
                String tarfileName = ZipUtils.getTarFile(file.getAbsolutePath());
                if (tarfileName == null || "".equals(tarfileName)) {
                    return false;
                }
                File actualFile = new File(targetFile, tarfileName);
                File expectedFile = new File(targetFile, bizName + ".tar");
                if (!actualFile.getAbsolutePath().equals(expectedFile.getAbsolutePath())) {
                    if (expectedFile.exists()) {
                        expectedFile.delete();
                    }
                    isSuccess = actualFile.renameTo(expectedFile);
                }
                return isSuccess;
            }
            // isSuccess is false here when ZipUtils.unZip failed. An IllegalArgumentException from
            // TarUtil also lands in the catch and returns false.
            return isSuccess;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断文件是否完整
     *
     * @param context
     * @param bizName
     * @return
     */
    public static synchronized boolean isFileValid(Context context, String bizName, String expectedMd5) {
        File newTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getNewTarName(bizName));
        String newFileMd5;
        boolean hasChecked = false;
        try {
            // Any failure while computing the digest, such as a missing file, leaves hasChecked
            // false.
            newFileMd5 = MD5Generator.getMD5(newTarFile);
            hasChecked = newFileMd5.equals(expectedMd5);
        } catch (Exception e) {
        }
        if (!hasChecked) {
            // A mismatched or unreadable new tar is deleted, so decompressTar cannot unpack it
            // afterwards.
            newTarFile.delete();
        }
        return hasChecked;
    }

    /**
     * 合并差分包,注意这个方法必须要在工作线程中调用
     *
     * @param context
     * @param bizName
     * @return
     */
    public static synchronized boolean patchTar(Context context, String bizName) {
        File oldTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getOldTarName(bizName));
        File patchTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getPatchTarName(bizName));
        File newTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getNewTarName(bizName));
        // The stale new tar is removed first, so a failed patch leaves no earlier result behind
        // under the new-tar name.
        if (newTarFile.exists()) {
            newTarFile.delete();
        }
        return TarUtil.patchFile(oldTarFile, newTarFile, patchTarFile);
    }

    /**
     * 解压合并后的new.tar文件
     *
     * @param context
     * @param bizName
     * @return
     */
    public static synchronized boolean decompressTar(Context context, String bizName) {
        File newTarFile = FileUtil.getFile(context, bizName, UpdateConstants.getNewTarName(bizName));
        File destFolder = FileUtil.getFile(context, bizName, UpdateConstants.getTempFileName(bizName));
        // The tar is unpacked into the temp folder, not the live one; coverFile swaps it in later.
        return TarUtil.decompressTar(destFolder.getAbsolutePath(), newTarFile.getAbsolutePath());
    }

    /**
     * 获取能够被加载的JSBundle文件的实际路径
     *
     * @param context
     * @return 若不存在实际的Bundle文件,则返回null
     */
    public static synchronized String getJSBundleFile(Context context, PackageJson defaultPackageJson) {
        String bundleFile = null;
        // checkValid is false, so no MD5 check or re-extraction happens here; only the stored name
        // is used.
        PackageJson packageJson = PackageInfoStore.readPackageJson(context, defaultPackageJson, false);
        if (packageJson != null) {
            // For name "hotel" the path is <base for hotel>/hotel/index.android.jsbundle.
            File bundleFileLocation = new File(FileUtil.getFile(context, packageJson.getName(), packageJson.getName())
                    + File.separator + "index.android.jsbundle");
            if (bundleFileLocation.exists()) {
                bundleFile = bundleFileLocation.getAbsolutePath();
            }
        }
        // Returns null when the description cannot be parsed or the bundle file is absent.
        return bundleFile;
    }

    /**
     * 检测是否第一次运行,如果是第一次运行需要拷贝默认的assets里面的bundle到相应的目录
     *
     * @param context
     */
    public static synchronized void checkFirstRun(Context context, PackageJson defaultPackageJson) {
        // 判断是否新版本
        long hasRunVersion = PreferencesUtil.getLongByName(context, "app_version_", 0L);
        // currentVersion stays 0 if the package lookup fails, which counts as a new version and
        // forces re-seeding.
        long currentVersion = 0L;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a stored 0 or a current 105 against a stored 104 gives true, and equal
        // non-zero values give false.
        boolean isNewVersion = (hasRunVersion == 0L || currentVersion == 0L ||
                hasRunVersion < currentVersion);
        // The per-module flag defaults to true, so a module that has never been seen is always
        // seeded. Seeding also resets the stored description to the default.
        if (PreferencesUtil.getBooleanByName(context, defaultPackageJson.getName() + "_firstRun", true) || isNewVersion) {
            // 拷贝默认内容到需要的目录
            FileUtil.copyDefaultFileFromAssets(context, defaultPackageJson.getName());
            // 存取Bundle描述Json数据
            PackageInfoStore.savePackageJson(context, defaultPackageJson);
            // 标记非第一次运行
            PreferencesUtil.setBooleanByName(context, defaultPackageJson.getName() + "_firstRun",
                    false);
        }

    }


    public static synchronized int getBizTypeByName(String name) {
        return UpdateConstants.BIZ_TYPE_MAP.get(name);
    }

    public static synchronized String getNameByType(int type) {
        // A fixed code-to-name table. Any code not listed, negatives included, resolves to "main",
        // the same as code 0.
        switch (type) {
            case 8:
                return "travel_list";
            case 0:
                return "main";
            case 31:
                return "rndiscover";
            case 1:
                return "hotel";
            case 2:
                return "flight";
            case 4:
                return "apartment";
            case 26:
                return "findhotel";
            case 5:
                return "train";
            case 6:
                return "car";
            case 10:
                return "local";
            case 3:
                return "groupon";
            case 11:
                return "bus";
            case 12:
                return "user_center";
            case 13:
                return "inter_hotel";
            case 14:
                return "customer_service";
            case 15:
                return "housing_resources";
            case 20:
                return "ip";
            case 9:
                return "tour_pal";
            case 32:
                return "framework";
            case 33:
                return "collection";
            case 34:
                return "findhotel2";
            default:
                return "main";
        }
    }

}
