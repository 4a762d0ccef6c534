/*
 * Downloads a URL to a file path with OkHttp through a chained builder and reports start,
 * progress, success, failure or cancellation to a callback; all instances share one static client,
 * which lets the static cancle find their calls by tag.
 */
package com.dorvivel.rnupdate.local.innerInstall;

import com.dorvivel.rnupdate.local.innerInstall.utils.AbsFileProgressCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：在OkHttp的后台线程下载到downloadPath，回调也在该线程执行
 */
public class DownloadFileUtils {

  /**
   * Static so cancle can search one dispatcher that holds every instance's calls.
   */
  private static final OkHttpClient mClient = new OkHttpClient();

  private String mDownloadPath;
  private String mUrl;
  private Object mTag;

  private DownloadFileUtils() {
  }

  public static DownloadFileUtils with() {
    return new DownloadFileUtils();
  }

  public DownloadFileUtils downloadPath(String downloadPath) {
    mDownloadPath = downloadPath;
    return this;
  }

  public DownloadFileUtils url(String url) {
    mUrl = url;
    return this;
  }

  public DownloadFileUtils tag(Object tag) {
    mTag = tag;
    return this;
  }

  /**
   * onProgress receives the bytes so far first and the total second (-1 when unknown), as
   * UpdateManager reads them. A cancelled call ends in onCancle, any other failure in onFailed.
   */
  public void execute(final AbsFileProgressCallback callback) {
    Request request = new Request.Builder().url(mUrl).tag(mTag).build();
    // onStart runs on the caller's thread before the call is queued; every later callback runs on
    // an OkHttp worker thread.
    callback.onStart();
    mClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        onError(call, e, callback);
      }

      @Override
      public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
          if (!response.isSuccessful()) {
            callback.onFailed("HTTP " + response.code());
            return;
          }
          long total = body.contentLength();
          long current = 0;
          try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(mDownloadPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
              os.write(buf, 0, len);
              current += len;
              // With a 20000-byte body read in full 8192-byte chunks, this reports (8192, 20000,
              // false), (16384, 20000, false), (20000, 20000, true); with total -1 the flag never
              // turns true.
              callback.onProgress(current, total, current == total);
            }
          }
          // Reached only after the inner block has closed the file, so the file is complete when
          // onSuccess sees it.
          callback.onSuccess(mDownloadPath);
        } catch (IOException e) {
          onError(call, e, callback);
        }
      }
    });
  }

  private static void onError(Call call, IOException e, AbsFileProgressCallback callback) {
    if (call.isCanceled()) {
      callback.onCancle();
    } else {
      callback.onFailed(e.getMessage());
    }
  }

  /**
   * 取消该tag的下载
   */
  public static void cancle(Object tag) {
    // Both lists are checked because a call is either waiting for a dispatcher slot or already
    // running; tag must not be null.
    for (Call call : mClient.dispatcher().queuedCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
    for (Call call : mClient.dispatcher().runningCalls()) {
      if (tag.equals(call.request().tag())) {
        call.cancel();
      }
    }
  }
}
