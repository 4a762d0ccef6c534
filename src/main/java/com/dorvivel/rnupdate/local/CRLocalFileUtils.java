/*
 * Provides filesystem helpers for the resource folders, with every result reported as a boolean.
 * move copies a file or a whole directory after deleting whatever sits at the destination, so the
 * source is never removed. copyDir walks the tree and delegates each regular file to copyFile,
 * while deleteFileOrDir removes a tree depth-first. copyAssetsToData streams an APK asset into a
 * file that createNewFile has just recreated.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.utils.IOUtils;

public class CRLocalFileUtils {
    /**
     * 移动文件或文件夹，可将目标文件夹覆盖
     *
     * @param srcPath
     * @param destPath
     */
    public static boolean move(String srcPath, String destPath) {
        boolean result;

        File srcFile = new File(srcPath);
        // A missing source is not a directory, so it falls through to copyFile, which rejects it
        // and returns false.
        boolean isDir = srcFile.isDirectory();
        File destFile = new File(destPath);
        boolean destFileExist = destFile.exists();
        if (destFileExist) {
            // The destination is removed before copying so old contents never mix with new ones;
            // if the copy then fails, the destination is gone while the source remains.
            deleteFileOrDir(destFile);
        }
        if (isDir) {
            result = copyDir(srcPath, destPath);
        } else {
            result = copyFile(srcPath, destPath);
        }

        return result;
    }

    /**
     * 删除文件/文件夹
     * @param file
     */
    public static boolean deleteFileOrDir(File file) {
        // 文件不存在，视为删除成功
        if (!file.exists()) {
            // Treating an absent path as deleted lets callers clear folders that may never have
            // been created.
            return true;
        }
        // 如果是文件夹，则进行文件夹删除
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory.
            String[] children = file.list();
            //递规的方式删除文件夹
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFileOrDir(new File(file, children[i]));
                if (!success) {
                    // Stops at the first failure; entries removed before it stay removed and the
                    // parent is kept.
                    return false;
                }
            }
        }
        // 文件进行删除
        return file.delete();

    }

    /**
     * 复制文件
     * @param srcPath
     * @param destPath
     */
    public static boolean copyFile(String srcPath, String destPath) {
        return copyFile(new File(srcPath), new File(destPath));
    }

    /**
     * 复制文件
     * @param srcFile
     * @param destFile
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result;

        // Rejects a source that is missing, is a directory or is unreadable before any destination
        // file is touched.
        if (srcFile.exists() == false || srcFile.isFile() == false || srcFile.canRead() == false) {
            // 源文件错误（不存在/不是文件/不可读）
            return false;
        }

        if (destFile.getParentFile().exists() == false) {
            // 目标文件夹不存在，创建目标文件夹
            destFile.getParentFile().mkdirs();
        }

        // The delete result is not checked; FileOutputStream truncates an existing file anyway.
        if (destFile.exists()) {
            // 目标文件存在，删除目标文件
            destFile.delete();
        }

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = new FileInputStream(srcFile);
            if (destFile.exists() == false) {
                destFile.createNewFile();
            }
            fos = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int len;
            while((len = is.read(buf)) != -1){
                fos.write(buf,0,len);
            }
            fos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // closeQuietly ignores null streams and close errors, so it covers the case where
            // opening failed midway.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }

        return result;
    }

    /**
     * 复制文件夹
     *
     * @param sourceDir
     * @param targetDir
     */
    public static boolean copyDir(String sourceDir, String targetDir) {
        File sourceFile = new File(sourceDir);
        File targetFile = new File(targetDir);
        if (sourceFile.exists() == false || sourceFile.isDirectory() == false || sourceFile.canRead() == false) {
            // 源文件不存在/源文件不是文件夹/源文件不可读
            return false;
        }

        // Deleting the target first means the copied directory holds only the source's entries.
        if (targetFile.exists() == true) {
            // 如果目标文件夹存在，先删除目标文件
            deleteFileOrDir(new File(targetDir));
        }

        if (targetFile.exists() == false) {
            // 创建目标文件
            targetFile.mkdirs();
        }

        boolean result = true;

        try {
            String[] fileNames = sourceFile.list();
            for (int i=0; i<fileNames.length; i++) {
                File tempItem;
                // The source path gets a separator only when it lacks one; target paths are always
                // joined with "/".
                if (sourceDir.endsWith(File.separator)) {
                    tempItem = new File(sourceDir + fileNames[i]);
                } else {
                    tempItem = new File(sourceDir + File.separator + fileNames[i]);
                }

                // Any entry that is not a regular file is treated as a directory and recursed
                // into. The first failed entry stops the loop, leaving a partially filled target.
                if (tempItem.isFile()) {
                    if (copyFile(tempItem, new File(targetDir + "/" + tempItem.getName()))==false) {
                        result = false;
                        break;
                    }
                } else if (copyDir(sourceDir + "/" + fileNames[i], targetDir + "/" + fileNames[i])==false) {
                    result = false;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including runtime ones, is reported as a failed copy.
            result = false;
        }

        return result;
    }

    /**
     * 拷贝assets下的文件到指定路径
     *
     * @param context
     * @param fileName assets中的文件名
     * @param path 目标文件路径
     */
    public static boolean copyAssetsToData(Context context, String fileName, String path) {
        boolean result;
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try {
            // A missing asset makes open throw IOException, which yields false.
            inputStream = context.getResources().getAssets().open(fileName);
            File file = new File(path);
            // The existing file is removed and parent folders are created; the boolean result is
            // not checked because FileOutputStream creates the file if needed.
            createNewFile(path);
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }
        return  result;
    }

    /**
     *创建一个新文件，如果文件存在则删除
     *
     * @param filePath
     */
    public static boolean createNewFile(String filePath){
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // The file is deleted first so that createNewFile, which returns false for an
                // existing file, can report true.
                file.delete();
            }
            if (file.getParentFile().exists() == false){
                file.getParentFile().mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
