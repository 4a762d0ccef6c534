/*
 * Lays out swappable bundle resources under the app's private files directory. Three working
 * folders (in use, new, download) each hold an index.bundle and an assets.zip. Paths are built as
 * filesDir/dirType/fileName, and folders are cleared through CRLocalFileUtils.deleteFileOrDir.
 * Moving the pair goes through CRLocalFileUtils.move, which copies rather than renames, so source
 * files stay behind. doPatchMerge rebuilds a file from an old file and a patch, and accepts the
 * result only when its MD5 matches the expected value. readJSONConfig parses build.json from the
 * APK assets.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvivel.rnupdate.utils.PatchUtil;
import com.dorvivel.yjroottools.utils.IoUtils;
import com.dorvivel.yjroottools.utils.LogUtils;
import com.dorvivel.yjroottools.utils.MD5Utils;

import java.io.File;
import java.io.IOException;

/**
 * 可跟换资源的本地文件目录
 */
public class CRLocalFileHelper {

    /**
     * 使用中的文件夹
     */
    public final static String DIR_USE = "rn_dir_use";

    /**
     * 新的文件夹
     */
    public final static String DIR_NEW = "rn_dir_new";

    /**
     * 下载，计算等临时文件夹
     */
    public final static String DIR_DOWNLOAD = "rn_dir_download";

    public final static String PATCH_BUNDLE = "index.bundle.patch";
    public final static String PATCH_ASSETS = "assets.zip.patch";

    public final static String FILE_BUNDLE = "index.bundle";
    public final static String FILE_ASSETS = "assets.zip";

    public final static String DIR_TOTAL = "bulkRes";
    public final static String FILE_TOTAL_ZIP = "total" + ".zip";
    public final static String DIR_PATCH = "patch";

    public final static String FILE_PATCH_ZIP = "patch" + ".zip";

    /**
     * assets中的构建配置文件名
     */
    public final static String FILE_DEFAULT_BUILD = "build.json";

    /**
     * 获得文件路径
     *
     * @param context
     * @param dirType String
     * @param fileName String
     */
    public static String getFilePath(Context context, String dirType, String fileName) {
        // Example: DIR_NEW with FILE_BUNDLE gives <filesDir>/rn_dir_new/index.bundle; unlike
        // getDirPath, context is dereferenced directly here.
        return context.getFilesDir().getAbsolutePath() + "/" + dirType + "/" + fileName;
    }

    /**
     * 获得文件夹路径，context为空时返回空字符串
     *
     * @param dirType
     */
    public static String getDirPath(Context context, String dirType) {
        if (context != null) {
            return context.getFilesDir().getAbsolutePath() + "/" + dirType;
        }
        return "";
    }

    /**
     * 检查文件/文件夹存在
     * @param filepath
     */
    public static boolean checkExist(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    /*
        清除使用中的资源
     */
    public static boolean clearUse(Context context) {
        boolean result;
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "清空use中的资源");
        // deleteFileOrDir returns true for a missing folder, so clearing a folder that was never
        // created still counts as success.
        result = CRLocalFileUtils.deleteFileOrDir(new File(getDirPath(context, DIR_USE)));
        return result;
    }

    /*
        清除new中的资源
     */
    public static boolean clearNew(Context context) {
        boolean result;
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "清空new中的资源");
        result = CRLocalFileUtils.deleteFileOrDir(new File(getDirPath(context, DIR_NEW)));
        return result;
    }

    /*
        清除下载的资源
     */
    public static void clearDownload(Context context) {
        // The delete result is ignored, so callers cannot tell whether the download folder was
        // fully removed.
        CRLocalFileUtils.deleteFileOrDir(new File(getDirPath(context, DIR_DOWNLOAD)));
    }

    /**
     *
     * @param context
     * @return
     *      true =  bundle & assets 都移动成功
     *      false = 其中有文件移动失败
     */
    public static boolean moveBundleAndAssets(Context context, String fromDir, String toDir) {
        boolean result = true;
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "移动资源\nfrom:" + fromDir + "\nto:" + toDir);
        LogUtils.d(LogUtils.TAG_RN_LOCAL, getFilePath(context, fromDir, FILE_BUNDLE));

        File toDirFile = new File(getDirPath(context, toDir));
        if (!toDirFile.exists()) {
            toDirFile.mkdirs();
        }
        // The bundle is moved first, and the assets are only attempted if the bundle succeeded. If
        // the assets then fail, the bundle already copied to the destination stays there and the
        // method returns false.
        if (CRLocalFileUtils.move(
                getFilePath(context, fromDir, FILE_BUNDLE),
                getFilePath(context, toDir, FILE_BUNDLE))) {
            if (!CRLocalFileUtils.move(
                    getFilePath(context, fromDir, FILE_ASSETS),
                    getFilePath(context, toDir, FILE_ASSETS))) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /*
        读取assets中的build.json配置
     */
    public static JSONObject readJSONConfig(Context context) {
        // IoUtils reads the asset as text, and fastjson turns it into a JSONObject.
        return JSON.parseObject(IoUtils.readFromAssets(context,
                FILE_DEFAULT_BUILD));
    }

    public static boolean doPatchMerge(String md5, String oldfile, String patch, String newfile) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "开始差分合并");
        // Declared outside the try so the success log below can print its path.
        File finalFile = null;
        File patchFile = new File(patch);
        File oldFile = new File(oldfile);
        boolean result = false;
        try {
            finalFile = new File(newfile);
            // An empty target is created up front so the file exists even before PatchUtil writes
            // into it; it is left in place when the merge fails.
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "%s=%s, %s=%s", oldfile, oldFile.exists(), patch, patchFile.exists());
            if (oldFile.exists() && patchFile.exists()) {
                // PatchUtil takes old, new, patch in that order, which differs from this method's
                // own parameter order (md5, old, patch, new).
                int rt = PatchUtil.patch(oldfile, newfile, patch);
                String newMd5 = MD5Utils.getFileMD5(finalFile);
                LogUtils.d(LogUtils.TAG_RN_LOCAL, "result=%s, md5=%s, getFileMD5=%s", rt, md5, newMd5);
                // Both conditions are needed: return code 0 and an MD5 equal to the expected one.
                // TextUtils.equals treats two nulls as equal.
                if (rt == 0 && TextUtils.equals(md5, newMd5)) {
                    result = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "差分合并出错：" + e.getMessage());
        }

        if (result) {
            LogUtils.d(LogUtils.TAG_RN_LOCAL , "差分合并成功\n" + finalFile.getAbsolutePath());
        } else {
            LogUtils.d(LogUtils.TAG_RN_LOCAL , "差分合并失败");
        }
        return result;
    }
}
