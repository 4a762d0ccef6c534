/*
 * Computes MD5 digests of a file or a UTF-8 string and renders them as hex.
 */
package com.dorvivel.yjroottools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lowercase hex digits.
 */
public class MD5Utils {

    /**
     * 文件的MD5，读取失败时返回""
     */
    public static String getFileMD5(File file) {
        // The file is hashed in 8 KB chunks, so large files are never loaded whole.
        try (InputStream is = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty result never matches a real 32-digit digest.
            return "";
        }
    }

    /**
     * 字符串(UTF-8)的MD5
     */
    public static String toMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // OR-ing 0x100 forces three hex digits so dropping the first keeps a leading zero:
            // 0x0a becomes 0x10a, "10a", then "0a"; -1 masks to 0xff, becomes 0x1ff, then "ff".
            sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
