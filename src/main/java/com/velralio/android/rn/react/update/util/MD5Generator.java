/*
 * Hashes a file with MD5, reading it in 8 KB chunks, and renders the digest as 32 lowercase hex
 * characters. The stream is closed even if a read throws.
 */
package com.velralio.android.rn.react.update.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5
 */
public final class MD5Generator {

    /**
     * @return 小写十六进制的 MD5
     */
    public static String getMD5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream is = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        } finally {
            is.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns a negative byte into 0 to 255, for example -1 into 255, which prints
            // as "ff". %02x pads to two digits, so 10 prints as "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
