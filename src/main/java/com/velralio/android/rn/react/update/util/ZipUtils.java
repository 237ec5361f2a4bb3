/*
 * Reads zip and tar archives given by file path: one method finds the name of the first
 * non-directory entry ending in .tar inside a zip, and the other two unpack every entry of a zip
 * or a tar beneath an output directory. Each method opens its archive with try-with-resources, so
 * the archive is closed on success and on failure. None of them throws: a failure prints the stack
 * trace and yields null or false. The methods share no state, and they can be called in any order.
 */
package com.velralio.android.rn.react.update.util;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 和 tar 解压
 */
public final class ZipUtils {

    /**
     * @return zip 里第一个 tar 的名字, 没有或读取失败返回 null
     */
    public static String getTarFile(String zipPath) {
        // Entries are checked in the order ZipFile.entries() yields them. The suffix check is
        // case-sensitive, so an entry ending in .TAR is not found.
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().endsWith(".tar")) {
                    return entry.getName();
                }
            }
        } catch (Exception e) {
            // A missing or unreadable zip falls through to the null return, so the caller sees the
            // same result as for a zip that holds no tar.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解压 zip 到 outDir
     */
    public static boolean unZip(String zipPath, String outDir) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved against outDir as they stand, including any
                // subdirectories they contain.
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    // The result of mkdirs is ignored. A file entry does not need its directory
                    // entry first, because copyInputStreamToFile creates the missing parent
                    // directories.
                    file.mkdirs();
                } else {
                    try (InputStream is = zipFile.getInputStream(entry)) {
                        FileUtils.copyInputStreamToFile(is, file);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure partway through returns false, but the entries already written stay in
            // outDir.
            return false;
        }
    }

    /**
     * 解压 tar 到 outDir
     */
    public static boolean unTar(String tarPath, String outDir) {
        try (TarArchiveInputStream tis = new TarArchiveInputStream(new FileInputStream(tarPath))) {
            TarArchiveEntry entry;
            while ((entry = tis.getNextTarEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // copyToFile reads only the current entry's bytes from tis and leaves the
                    // stream open, so the loop can move on to the next entry.
                    FileUtils.copyToFile(tis, file);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
