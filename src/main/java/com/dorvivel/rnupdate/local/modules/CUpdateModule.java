/*
 * React Native module, registered as CUpdate, that gives JavaScript update checks, update results,
 * APK download and install, and a full-screen restart dialog. Check, update and result calls go to
 * CUpdateManager and resolve their promise with the shared CUpdateData, which Gson and JSON turn
 * into a WritableMap. APK work goes through the UpdateManager singleton, and download progress is
 * pushed out as PROGRESS events. The restart dialog is driven by messages on a main-looper
 * Handler: INIT_VIEW builds it, SHOW_DIALOG shows it, a self-reposting runnable feeds
 * UPDATE_PROGRESS steps, and HIDE_DIALOG dismisses it and stops the animation.
 */
package com.dorvivel.rnupdate.local.modules;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.dorvivel.rnupdate.R;
import com.dorvivel.rnupdate.local.innerInstall.UpdateManager;
import com.dorvivel.yjroottools.modules.CBaseModule;
import com.dorvivel.yjroottools.utils.CReactUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CUpdateModule extends CBaseModule {
    /**
     * Message codes handled by mHandler; showRestartView sends INIT_VIEW before SHOW_DIALOG so the
     * dialog exists before it is shown.
     */
    private final static int INIT_VIEW = 1;
    private final static int SHOW_DIALOG = 2;
    private final static int UPDATE_PROGRESS = 3;
    private final static int HIDE_DIALOG = 4;

    /**
     * Static, so the dialog reference outlives any one module instance; INIT_VIEW dismisses a
     * previous dialog before creating another.
     */
    private static Dialog mReStartDialog;
    private TextView mTvProcess;
    private ProgressBar mPbProcess;
    private ReactContext mReactContext;
    /**
     * Simulated percentage raised step by step by mUpdateProgress; it is not tied to any real
     * download.
     */
    private float mProcess;

    public CUpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    /**
     * 检测更新，返回更新信息
     * actApi：指定走哪个行为检测更新
     */
    @ReactMethod
    public void checkUpdate(String actApi, final Promise promise){
        // Resolves only when CUpdateManager.onCheckComplete fires; onUpdateComplete is ignored for
        // this promise.
        CUpdateManager.check(mReactContext, actApi, new CUpdateListener() {
            @Override
            public void onCheckComplete() {
                promise.resolve(getUpdateWritableMap());
            }

            @Override
            public void onUpdateComplete() { }
        });
    }

    /**
     * 直接更新，返回更新信息
     * actApi：指定走哪个行为检测更新
     */
    @ReactMethod
    public void update(String actApi, final Promise promise){
        // A later update call replaces the stored listener, so onUpdateComplete resolves only the
        // most recent caller's promise.
        CUpdateManager.update(mReactContext, actApi, new CUpdateListener() {
            @Override
            public void onCheckComplete() { }

            @Override
            public void onUpdateComplete() {
                promise.resolve(getUpdateWritableMap());
            }
        });
    }

    /**
     * 获取更新的结果
     */
    @ReactMethod
    public void getResult(final Promise promise){
        // Resolves at once if a result code is already recorded; otherwise it waits for the next
        // onUpdateComplete.
        CUpdateManager.getResultByAsync(mReactContext, new CUpdateListener() {
            @Override
            public void onCheckComplete() { }

            @Override
            public void onUpdateComplete() { promise.resolve(getUpdateWritableMap()); }
        });
    }

    @ReactMethod
    public void applyBundle(Promise promise){
        // Reruns local initialization, which also replaces the shared CUpdateData, then resolves
        // with a map built after that reset.
        CUpdateManager.initLocal(mReactContext);
        promise.resolve(getUpdateWritableMap());
    }

    private WritableMap getUpdateWritableMap(){
        CUpdateData resultBean = CUpdateManager.getResultBySync(CUpdateModule.this.mReactContext);
        if(resultBean == null) resultBean = new CUpdateData();
        // Stays null if the Gson output fails JSON parsing, and the promise then resolves with
        // null.
        WritableMap map = null;
        try {
            // Gson uses the field names as keys, such as code, successType and curVer, and these
            // make up the map that JS receives.
            String jsonStr = new Gson().toJson(resultBean);
            map = CReactUtil.jsonObject2WritableMap(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /***
     * 开始下载APK 非阻塞的
     */
    @ReactMethod
    public void downloadApk(String apkUrl, final Promise promise) {
        // Non-blocking: the promise settles once, on success or failure, while each progress
        // update goes out separately as a PROGRESS event.
        UpdateManager.getInstance().download(getReactApplicationContext(), apkUrl,
                new UpdateManager.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String path) {
                        WritableMap successMap = Arguments.createMap();
                        successMap.putString("status", "SUCCESS");
                        successMap.putString("filePath", path);
                        promise.resolve(successMap);
                    }
                    @Override
                    public void onDownloading(int progress) {
                        WritableMap progressMap = Arguments.createMap();
                        // Progress is sent as text, for example 42 becomes "42", so JS receives a
                        // string rather than a number.
                        progressMap.putString("progress", progress + "");
                        sendEvent("PROGRESS", progressMap);
                    }
                    @Override
                    public void onDownloadFailed() {
                        // Rejects with a fixed FAILED message; no detail about the download error
                        // is passed on.
                        promise.reject(new Throwable("FAILED"));
                    }
                });
    }

    /**
     * 取消下载
     */
    @ReactMethod
    public void cancleDownloadApk(){
        UpdateManager.getInstance().cancel();
    }

    /**
     * 传递数据给js
     * eventName：事件名
     * params：数据
     */
    @ReactMethod
    private void sendEvent( String eventName, Object params ) {
        getReactApplicationContext()
                .getJSModule( DeviceEventManagerModule.RCTDeviceEventEmitter.class )
                .emit( eventName, params );
    }
    /**
     * 安装apk
     * 下载成功后返回的filePath可以直接当做apk的路径来调用
     */
    @ReactMethod
    public void installApk(String downloadApkPath, final Promise promise) {
        // Installs only once the permission check reports it granted; when denied, a dialog lets
        // the user cancel or open the settings.
        UpdateManager.getInstance().checkInstallPermission(getCurrentActivity(), new  UpdateManager.InstallPermissionCallBack(){
            @Override
            public void onGranted() {
                install(downloadApkPath, promise);
            }

            @Override
            public void onDenied() {
                // Both the cancel button and cancelling the dialog reject with INSTALL_FAIL. The
                // settings button hands off to openInstallPermissionSetting and installs only if
                // that reports the permission granted.
                AlertDialog dialog = new AlertDialog.Builder(getCurrentActivity())
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                promise.reject(new Throwable("INSTALL_FAIL"));
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                promise.reject(new Throwable("INSTALL_FAIL"));
                            }
                        })
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UpdateManager.getInstance().openInstallPermissionSetting(getCurrentActivity(), new  UpdateManager.InstallPermissionCallBack(){
                                    @Override
                                    public void onGranted() {
                                        install(downloadApkPath, promise);
                                    }
                                    @Override
                                    public void onDenied() {
                                        // Shows a short toast before rejecting, so the user sees
                                        // why installation stopped.
                                        Toast.makeText(getReactApplicationContext(), "我需要权限才能安装！", Toast.LENGTH_SHORT).show();
                                        promise.reject(new Throwable("INSTALL_FAIL"));
                                    }
                                });
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }
    private void install(String downloadApkPath, final Promise promise) {
        // Resolves with the string INSTALL_SUCCESS; a failure rejects with INSTALL_FAIL and drops
        // the exception.
        UpdateManager.getInstance().installAPK(getCurrentActivity(), downloadApkPath, new UpdateManager.InstallCallBack() {
            @Override
            public void onSuccess() {
                promise.resolve("INSTALL_SUCCESS");
            }
            @Override
            public void onFail(Exception e) {
                promise.reject(new Throwable("INSTALL_FAIL"));
            }
        });
    }

    /**
     * 显示重启页面
     */
    @ReactMethod
    public void showRestartView(){
        // INIT_VIEW is sent only when there is a current activity, since the dialog needs one.
        // SHOW_DIALOG is sent either way and does nothing when no dialog exists.
        if(getCurrentActivity() != null){
            Message msg1 = mHandler.obtainMessage();
            msg1.what = INIT_VIEW;
            mHandler.sendMessage(msg1);
        }

        Message msg2 = mHandler.obtainMessage();
        msg2.what = SHOW_DIALOG;
        mHandler.sendMessage(msg2);

        // Resets progress to 0 and removes any pending runnable or progress message before posting
        // again, so a repeated call does not run two animation loops. The post is queued behind
        // the two messages, so the first step runs after the dialog is built and shown.
        mProcess = 0;
        mHandler.removeCallbacks(mUpdateProgress);
        mHandler.removeMessages(UPDATE_PROGRESS);
        mHandler.post(mUpdateProgress);
    }

    /**
     * 隐藏重启页面
     */
    @ReactMethod
    public void hideRestartView(){
        Message msg1 = mHandler.obtainMessage();
        msg1.what = HIDE_DIALOG;
        mHandler.sendMessage(msg1);
    }


    /**
     * Bound to the main looper, so every view change runs on the UI thread whichever thread the
     * React methods are called on.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case INIT_VIEW:
                {
                    // Gives up if the activity is gone by the time the message is handled.
                    if(getCurrentActivity() == null) return;
                    if(mReStartDialog != null) mReStartDialog.dismiss();
                    mReStartDialog = new Dialog(getCurrentActivity());
                    // Back press and outside touches cannot close it, so only HIDE_DIALOG does.
                    mReStartDialog.setCancelable(false);
                    mReStartDialog.setCanceledOnTouchOutside(false);
                    View view = LayoutInflater.from(getReactApplicationContext()).inflate(R.layout.layout_restart, null);
                    mTvProcess = view.findViewById(R.id.tv_process);
                    mPbProcess = view.findViewById(R.id.pb_process);
                    mReStartDialog.setContentView(view);
                    Window window = mReStartDialog.getWindow();
                    window.setWindowAnimations(R.style.dialog_style);
                    window.getDecorView().setPadding(0, 0, 0, 0);

                    // Full-screen white window with no decor padding, so the layout covers the
                    // whole screen.
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(layoutParams);
                    window.getDecorView().setBackgroundColor(Color.WHITE);
                }
                break;
                case SHOW_DIALOG:{
                    if(mReStartDialog != null && !mReStartDialog.isShowing()){
                        mReStartDialog.show();
                    }
                }
                break;
                case UPDATE_PROGRESS: {
                    int progress = msg.arg1;
                    if (mTvProcess != null) {
                        mTvProcess.setText("更新中" + progress + "%...");
                    }
                    if (mPbProcess != null) {
                        mPbProcess.setProgress(progress);
                    }
                    // Schedules the next step after 30 ms until the shown value reaches 100.
                    if(progress < 100){
                        mHandler.postDelayed(mUpdateProgress, 30);
                    }
                }
                break;
                case HIDE_DIALOG:{
                    // Dropping the reference means a later SHOW_DIALOG without a fresh INIT_VIEW
                    // has nothing to show.
                    if(mReStartDialog != null && mReStartDialog.isShowing()){
                        mReStartDialog.dismiss();
                        mReStartDialog = null;
                    }
                    // Progress is reset and the runnable removed even when no dialog was showing.
                    mProcess = 0;
                    mHandler.removeCallbacks(mUpdateProgress);
                }
                break;
            }
        }
    };
    Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            // Steps shrink as progress grows: 1.2 up to 25, 0.9 up to 70, 0.45 up to 93, then
            // 0.15, so the bar slows near the end. For example, from 0 it takes 21 steps of 1.2 to
            // reach 25.2, about 630 ms at 30 ms per step.
            if(mProcess <= 25f){
                mProcess += 1.2;
            }else if(mProcess <= 70f){
                mProcess += 0.9;
            }else if(mProcess <= 93f){
                mProcess += 0.45;
            }else{
                mProcess += 0.15;
            }

            Message msg = mHandler.obtainMessage();
            msg.what = UPDATE_PROGRESS;
            // Truncates to an int, for example 25.2 becomes 25, so the text and the bar move in
            // whole percents.
            msg.arg1 = (int)mProcess;
            mHandler.sendMessage(msg);
            // At 100 or more, the message just sent carries a value of at least 100, so the
            // handler stops reposting and the loop ends.
            if(mProcess >= 100f){
                mHandler.removeCallbacks(mUpdateProgress);
            }
        }
    };

    @Override
    public String getName() {
        // Name under which JavaScript finds this module in NativeModules.
        return "CUpdate";
    }
}
