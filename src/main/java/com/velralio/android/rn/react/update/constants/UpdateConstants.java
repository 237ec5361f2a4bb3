/*
 * File names, URLs and result codes for hot updates. BIZ_TYPE_MAP is filled once at class load by
 * running UpdateHelper.getNameByType backwards over a fixed list of types. Every temporary file
 * name is derived from the module name. The URL helpers prefix AppConstants.SERVER_URL, so that
 * value must be set before any update check. getPackageJson reads the bundled default version
 * description from assets.
 */
package com.velralio.android.rn.react.update.constants;

import android.content.Context;

import com.dp.android.elong.AppConstants;
import com.velralio.android.rn.react.update.entity.PackageJson;
import com.velralio.android.rn.react.update.util.UpdateHelper;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态更新用到的文件名、地址和结果码
 */
public final class UpdateConstants {

    /**
     * 模块名 -> 模块类型, 与 UpdateHelper.getNameByType 相反
     */
    public static final Map<String, Integer> BIZ_TYPE_MAP = new HashMap<>();

    static {
        // Only these types enter the map; if getNameByType returns the same name for two of them,
        // the later type wins.
        int[] types = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15, 20, 26, 31, 32, 33, 34};
        for (int type : types) {
            BIZ_TYPE_MAP.put(UpdateHelper.getNameByType(type), type);
        }
    }

    // 结果码: 0 成功, 其余为失败的步骤
    public static final int CODE_SUCCESS = 0;
    /**
     * UpdateStepHandler uses these codes as indexes into its MESSAGES array, so a new code needs a
     * message at the same position there.
     */
    public static final int CODE_CHECK_FAILED = 1;
    public static final int CODE_NO_UPDATE = 2;
    public static final int CODE_DOWNLOAD_FAILED = 3;
    public static final int CODE_WRITE_FAILED = 4;
    public static final int CODE_UNZIP_FAILED = 5;
    public static final int CODE_PATCH_FAILED = 6;
    public static final int CODE_MD5_FAILED = 7;
    public static final int CODE_UNTAR_FAILED = 8;
    public static final int CODE_COVER_FAILED = 9;

    /**
     * 模块的根目录 files/rn/<biz>, 不存在时创建
     */
    public static File getBaseFile(Context context, String biz) {
        File baseFile = new File(context.getFilesDir(), "rn" + File.separator + biz);
        if (!baseFile.exists()) {
            // Created on lookup, so callers can write into the directory without checking that it
            // exists.
            baseFile.mkdirs();
        }
        return baseFile;
    }

    public static String getDownloadZipFileName(String biz) {
        // For biz "findhotel" the names are findhotel_download.zip, findhotel.tar,
        // findhotel_old.tar, findhotel_new.tar and findhotel_temp.
        return biz + "_download.zip";
    }

    /**
     * 压缩包里解出的 tar (首次运行为完整包, 更新时为差分包)
     */
    public static String getPatchTarName(String biz) {
        return biz + ".tar";
    }

    public static String getOldTarName(String biz) {
        return biz + "_old.tar";
    }

    public static String getNewTarName(String biz) {
        return biz + "_new.tar";
    }

    public static String getTempFileName(String biz) {
        return biz + "_temp";
    }

    /**
     * assets 里模块默认的版本描述 <biz>.json, 没有时返回 null
     */
    public static PackageJson getPackageJson(Context context, String biz) {
        InputStream is = null;
        try {
            is = context.getAssets().open(biz + ".json");
            // A missing asset or a parse failure both return null; closeQuietly also handles is
            // being null when open failed.
            return UpdateHelper.parseJsonStr(IOUtils.toString(is, "UTF-8"), PackageJson.class);
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 检查更新: 服务端返回比 version 新的版本描述, 没有新版本时返回 {}
     */
    public static String getCheckUpdateUrl(PackageJson packageJson) {
        // For name findhotel and version 1.2 this gives SERVER_URL +
        // "rnupdate/findhotel.json?version=1.2".
        return AppConstants.SERVER_URL + "rnupdate/" + packageJson.getName() + ".json?version="
                + packageJson.getVersion();
    }

    /**
     * 新版本的差分包(zip 里一个 bsdiff 生成的 tar)
     */
    public static String getPatchZipUrl(String biz) {
        return AppConstants.SERVER_URL + "rnupdate/" + biz + ".zip";
    }
}
