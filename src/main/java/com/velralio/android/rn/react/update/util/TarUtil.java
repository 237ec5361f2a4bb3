/*
 * Thin wrappers over ZipUtils and PatchUtils. The two decompress methods throw
 * IllegalArgumentException when the source path is empty or has the wrong suffix, and otherwise
 * delegate. Their arguments are destination first, while the ZipUtils calls take the source first.
 * patchFile builds dst from src plus a patch file and reports the outcome as a boolean.
 */
package com.velralio.android.rn.react.update.util;

import android.text.TextUtils;

import com.velralio.android.rn.react.patch.PatchUtils;

import java.io.File;

/**
 * tar和patch工具类
 */
public class TarUtil {

    /**
     * 解压tar文件到指定目录
     *
     * @param dstPath destination path
     * @param srcPath tarfile path
     */
    public static boolean decompressTar(String dstPath, String srcPath) {
        if (TextUtils.isEmpty(srcPath) || !srcPath.endsWith(".tar"))
            throw new IllegalArgumentException(
                    "the file be decompressed is not a tar file");
        return ZipUtils.unTar(srcPath, dstPath);
    }

    public static boolean unZip(String outputDir, String inputFilePath) {
        if (TextUtils.isEmpty(inputFilePath) || !inputFilePath.endsWith(".zip"))
            throw new IllegalArgumentException(
                    "the file be decompressed is not a zip file");
        return ZipUtils.unZip(inputFilePath, outputDir);
    }

    /**
     * patch file
     *
     * @param src      original file
     * @param dst      result file
     * @param patchSrc patch file
     * @return patch result flag
     */
    public static boolean patchFile(File src, File dst, File patchSrc) {
        // A missing source or patch returns false before PatchUtils is called; dst does not need
        // to exist.
        if (!src.exists() || !patchSrc.exists()) {
            return false;
        }
        boolean result;
        try {
            PatchUtils.patch(src.getAbsolutePath(), dst.getAbsolutePath(),
                    patchSrc.getAbsolutePath());
            result = true;
        } catch (Throwable throwable) {
            result = false;
        }
        return result;
    }
}
