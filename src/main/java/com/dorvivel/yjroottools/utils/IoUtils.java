/*
 * Stream helpers: read a UTF-8 asset into a string and unpack a zip stream into a directory, both
 * through one 8 KB copy loop.
 */
package com.dorvivel.yjroottools.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class IoUtils {

    /**
     * 读取assets中的文本(UTF-8)，文件不存在或读取失败时返回null
     */
    public static String readFromAssets(Context context, String name) {
        // The whole asset is buffered in memory before decoding.
        try (InputStream is = context.getAssets().open(name)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(is, bos);
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解压zip到destDir，按需创建文件夹；输入流在此关闭
     *
     * @return true = 每个条目都已写出
     */
    public static boolean unZipApache(InputStream inputStream, String destDir) {
        try (ZipArchiveInputStream zis = new ZipArchiveInputStream(inputStream)) {
            ZipArchiveEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are resolved under destDir, so an entry dir/a.js lands at
                // destDir/dir/a.js.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made here too because an archive may omit directory entries or list
                // a file before its folder.
                file.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(file)) {
                    // The zip stream ends each read loop at the current entry's end, so one entry
                    // is copied.
                    copy(zis, os);
                }
            }
            return true;
        } catch (IOException e) {
            // Files written before the failure stay on disk.
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
    }
}
