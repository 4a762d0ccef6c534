/*
 * Abstract callback for one file transfer: start, progress counts, failure message, success path
 * and cancellation.
 */
package com.dorvivel.rnupdate.local.innerInstall.utils;

public abstract class AbsFileProgressCallback {

    public abstract void onStart();

    public abstract void onProgress(long current, long total, boolean done);

    public abstract void onFailed(String message);

    public abstract void onSuccess(String path);

    public abstract void onCancle();
}
