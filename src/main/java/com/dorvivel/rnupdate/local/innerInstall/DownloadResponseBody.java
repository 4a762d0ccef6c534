/*
 * Wraps an OkHttp Response body so that every read from its source reports download progress as a
 * whole percentage to an UpdateManager.OnDownloadListener. Content type and length are taken from
 * the wrapped body.
 */
package com.dorvivel.rnupdate.local.innerInstall;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class DownloadResponseBody extends ResponseBody {

  @Nullable
  @Override
  public MediaType contentType() {
    return mResponse.body().contentType();
  }

  @Override
  public long contentLength() {
    return mResponse.body().contentLength();
  }

  @Override
  public BufferedSource source() {
    return Okio.buffer(new ForwardingSource(mResponse.body().source()) {
      // Each source() call creates a new counter, so progress counts only the bytes read through
      // that source.
      long bytesReaded = 0L;

      @Override
      public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // At end of stream read returns -1. It is not added, but the listener is still notified.
        bytesReaded += read == -1 ? 0 : read;
        if (mDownloadListener != null) {
          mDownloadListener.onDownloading(getPercentage(bytesReaded, contentLength()));
        }
        return read;
      }
    });
  }

  /**
   * Example: 512 of 2048 bytes gives 512*10000.0/2048 = 2500, /100 = 25. When more bytes arrive
   * than the declared length (including an unknown length of -1), the result is 0.
   */
  private int getPercentage(long bytesDownloaded, long contentLength) {
    return bytesDownloaded > contentLength ? 0
        : (int) (bytesDownloaded * 10000.0 / contentLength / 100.0);
  }

  private Response mResponse;
  private UpdateManager.OnDownloadListener mDownloadListener;
  private long mStartPoint = 0;

  public DownloadResponseBody(Response response, long startPoint,
      UpdateManager.OnDownloadListener downloadListener) {
    mResponse = response;
    mDownloadListener = downloadListener;
    mStartPoint = startPoint;
  }
}
