/*
 * Downloads a URL synchronously with OkHttp and streams the response body into savePath. It
 * returns true only when the response is successful and the whole body has been written. A new
 * client is built per call. The request blocks, so on Android it must not run on the main thread,
 * where network access throws.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;

import com.dorvivel.yjroottools.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.compress.utils.IOUtils;

public class CRLocalHttpHelper {
    public static boolean downloadFile(Context context, String url, String savePath) {
        boolean result;
        InputStream is = null;
        FileOutputStream fos = null;

        LogUtils.d(LogUtils.TAG_RN_LOCAL, "下载file:" + url + "\n保存至：" + savePath);

        try {
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            // execute blocks until the response headers arrive and throws IOException on
            // connection failure.
            Response response = call.execute();
            // isSuccessful covers codes 200 to 299; any other code returns false without touching
            // the file.
            if (response.isSuccessful()) {
                LogUtils.d(LogUtils.TAG_RN_LOCAL, "downloadZip_success");
                is = response.body().byteStream();
                if (is != null) {
                    File file = new File(savePath);
                    // An existing file is not deleted here, because FileOutputStream truncates it
                    // when opened.
                    if (!file.exists()) {
                        // 只创建父目录，目标本身需是文件
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    LogUtils.d(LogUtils.TAG_RN_LOCAL, "downloadZip: to " + file.getAbsolutePath());
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }

        } catch (IllegalArgumentException e) {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is
            // reported as a failed download.
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "downloadZip_onFailure");
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "downloadZip_onFailure");
            e.printStackTrace();
            result = false;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }
        return result;
    }
}
