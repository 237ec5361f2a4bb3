/*
 * Seeds a module's working directory from a bundled asset and provides small path and write
 * helpers. copyDefaultFileFromAssets copies the asset "<bizName>.zip" to the download-zip location
 * and unzips it into the module base directory. It renames the extracted tar to "<bizName>.tar",
 * then unpacks the patch-tar file into the "<bizName>" folder. Finally it moves that tar to the
 * old-tar name, which is the name UpdateHelper.patchTar and PackageInfoStore.isValidFile read as
 * the base. getFile resolves every path under UpdateConstants.getBaseFile.
 */
package com.velralio.android.rn.react.update.util;

import android.content.Context;

import com.velralio.android.rn.react.update.constants.UpdateConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * FileUtil
 */
public final class FileUtil {


    /**
     * 解压Assets目录下的压缩包到制定文件夹注意,这个api会调用IO操作,请在UI线程外调用
     *
     * @param context
     * @param bizName 业务模块名
     */
    public static void copyDefaultFileFromAssets(Context context, String bizName) {
        InputStream bundleFileInputStream = null;
        FileOutputStream bundleFileOutputStream = null;
        // This is the same location UpdateHelper.writeDownloadFile writes to. The finally block of
        // the extraction step deletes it again.
        File newBundleFile = getFile(context, bizName, UpdateConstants.getDownloadZipFileName(bizName));

        File baseDir = UpdateConstants.getBaseFile(context, bizName);
        if (newBundleFile.exists()) {
            FileUtils.deleteQuietly(newBundleFile);
        }
        try {
            // The asset is looked up by module name: bizName "hotel" opens "hotel.zip" from the
            // APK assets.
            bundleFileInputStream = context.getAssets().open(bizName + ".zip");
            bundleFileOutputStream = new FileOutputStream(newBundleFile);
            IOUtils.copy(bundleFileInputStream, bundleFileOutputStream);
        } catch (IOException e) {
            // A partial copy is removed, so no truncated zip is left under the download name.
            FileUtils.deleteQuietly(newBundleFile);
        } finally {
            IOUtils.closeQuietly(bundleFileInputStream);
            IOUtils.closeQuietly(bundleFileOutputStream);
        }


        try {
            boolean isSuccess = TarUtil.unZip(baseDir.getAbsolutePath(), newBundleFile.getAbsolutePath());
            if (isSuccess) {
                // getTarFile gives the name of the tar inside the zip. A null or empty name
                // returns early and skips the patch-tar steps below. The finally block still
                // deletes the zip.
                String tarfileName = ZipUtils.getTarFile(newBundleFile.getAbsolutePath());
                if (tarfileName == null || "".equals(tarfileName)) {
                    return;
                }
                File actualFile = new File(baseDir, tarfileName);
                File expectedFile = new File(baseDir, bizName + ".tar");
                // The rename happens only when the names differ. For example, "bundle_v3.tar" in
                // baseDir becomes "<bizName>.tar". Any file already at the target is deleted first
                // so the rename target is free.
                if (!actualFile.getAbsolutePath().equals(expectedFile.getAbsolutePath())) {
                    if (expectedFile.exists()) {
                        expectedFile.delete();
                    }
                    actualFile.renameTo(expectedFile);
                }
            }
        } catch (Exception e) {
            // Any exception during extraction wipes the whole module directory.
            FileUtils.deleteQuietly(baseDir);
        } finally {
            FileUtils.deleteQuietly(newBundleFile);
        }


        File patchFile = getFile(context, bizName, UpdateConstants.getPatchTarName(bizName));
        // This is the "<bizName>" folder. UpdateHelper.getJSBundleFile later reads
        // index.android.jsbundle from it.
        File tempFile = getFile(context, bizName, bizName);
        TarUtil.decompressTar(tempFile.getAbsolutePath(), patchFile.getAbsolutePath());
        File oldFile = getFile(context, bizName, UpdateConstants.getOldTarName(bizName));
        FileUtils.deleteQuietly(oldFile);
        // Any previous old tar is deleted before this rename. The seeded tar then acts as the base
        // for the next differential patch and for MD5 checks.
        patchFile.renameTo(oldFile);
    }

    /**
     * 获取相应业务模块对应相应名字的文件
     *
     * @param context
     * @param bizName
     * @param fileName
     * @return
     */
    public static synchronized File getFile(Context context, String bizName, String fileName) {
        // Only builds a path; nothing is created on disk. Because the method is static
        // synchronized, it takes the class-wide lock.
        File baseFile = UpdateConstants.getBaseFile(context, bizName);
        return new File(baseFile, fileName);
    }

    /**
     * 将byte[]写入相应标识的文件
     *
     * @param file
     * @param data
     * @return
     */
    public static synchronized boolean writeFileFromBytes(File file, byte[] data) {
        try {
            // createNewFile returns false if the file still exists, for example when the quiet
            // delete did not succeed. In that case the method returns false without writing
            // anything.
            if (file.exists()) {
                FileUtils.deleteQuietly(file);
            }
            if (file.createNewFile()) {
                FileUtils.writeByteArrayToFile(file, data);
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

}
