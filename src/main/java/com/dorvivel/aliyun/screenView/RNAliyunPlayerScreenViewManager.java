/*
 * Exposes RNAliyunPlayerScreenView to React Native as a native view: props trigger player actions,
 * and player callbacks become global device events. The prepare prop checks for vid and playAuth,
 * then passes a listener that turns each player event into a map and emits it by name through the
 * device event emitter. Events carry no view id, so JS cannot tell which view sent them. Most
 * action props fire only when set true, while the numeric props act on every update. The promise
 * methods read from the last created view, and dropping a view releases its player.
 */
package com.dorvivel.aliyun.screenView;

import android.util.Log;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

public class RNAliyunPlayerScreenViewManager extends SimpleViewManager<RNAliyunPlayerScreenView> {
    private static final String TAG = "AliyunPlayerScreenView";
    private static final String VID = "vid";
    private static final String PLAY_AUTH = "playAuth";
    /**
     * Event names JS listens for; the two quality events use literal names inline instead.
     */
    private final String PLAY_PREPARED = "playScreenPrepared";
    private final String PLAY_START="playScreenStart";
    private final String PLAY_STOP = "playScreenStop";
    private final String PLAY_COMPLETION = "playScreenCompletion";
    private final String PLAY_ERROR = "playScreenError";
    private final String PLAY_CURRENT_POSITION ="playScreenCurrentPosition";
    /**
     * Set on each createViewInstance, so sendEvent emits through the context of the most recently
     * created view and must not run before any view exists.
     */
    private ThemedReactContext mReactContext;
    /**
     * Only the most recently created view is kept. getPlayStatus and getDuration act on it.
     */
    private RNAliyunPlayerScreenView mScreenView;
    @Override
    protected RNAliyunPlayerScreenView createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        mScreenView = new RNAliyunPlayerScreenView(reactContext);
        return mScreenView;
    }

    @Override
    public String getName() {
        return "RNAliyunPlayerScreenView";
    }

    @Override
    public void onDropViewInstance(RNAliyunPlayerScreenView view) {
        // Releases the player's resources when React removes the view.
        view.releasePlayer();
    }
    @ReactProp(name = "prepare")
    public void setPrepare(final RNAliyunPlayerScreenView view,@Nullable ReadableMap params){
        // A missing map or key is only logged, and JS receives no event for it.
        if (params == null || !params.hasKey(VID)){
            logError(PLAY_PREPARED,"no params: vid");
            return;
        }
        if (!params.hasKey(PLAY_AUTH)){
            logError(PLAY_PREPARED,"no params: playAuth");
            return;
        }
        // Any exception thrown while preparing is logged and swallowed, so JS receives no error
        // event.
        try{
            view.setPrepare(params.getString(VID), params.getString(PLAY_AUTH), new RNAliyunPlayerScreenView.ScreenEventListener() {
                @Override
                public void onPrepared(double duration) {
                    WritableMap durationData = Arguments.createMap();
                    durationData.putDouble("duration",duration);
                    sendEvent(PLAY_PREPARED,durationData);
                }

                @Override
                public void onFirstFrameStart() {
                    WritableMap status = Arguments.createMap();
                    status.putString("status","OK");
                    sendEvent(PLAY_START,status);
                }

                @Override
                public void onCompletion() {
                    WritableMap status = Arguments.createMap();
                    status.putString("status","OK");
                    sendEvent(PLAY_COMPLETION,status);
                }

                @Override
                public void onError(int code, int extra, String msg) {
                    WritableMap error = Arguments.createMap();
                    // The code is sent as a string, e.g. 4001 becomes "4001"; the extra value is
                    // not sent.
                    error.putString("code",code+"");
                    error.putString("msg",msg);
                    sendEvent(PLAY_ERROR,error);
                }

                @Override
                public void onStopped() {
                    WritableMap stopStatus = Arguments.createMap();
                    stopStatus.putString("status","OK");
                    sendEvent(PLAY_STOP,stopStatus);
                }

                @Override
                public void onChangeQualitySuccess(String finalQuality) {
                    WritableMap changeQualitySuccess = Arguments.createMap();
                    changeQualitySuccess.putString("status","OK");
                    // Only a status is sent; the final quality name is not passed to JS.
                    sendEvent("changeQualitySuccess",changeQualitySuccess);
                }

                @Override
                public void onChangeQualityFail(int code, String msg) {
                    WritableMap changeQualityFail = Arguments.createMap();
                    changeQualityFail.putString("code",code+"");
                    changeQualityFail.putString("msg",msg);
                    sendEvent("changeQualityFail",changeQualityFail);
                }
            });
        }catch (Exception e){
            logError(PLAY_PREPARED,"prepare exception");
            return;
        }
    }
    /**
     * Action props run their action when React applies them as true; false does nothing.
     * The props below follow the same pattern.
     */
    @ReactProp(name = "pause")
    public void setPause(final RNAliyunPlayerScreenView view, boolean isPaused){
        if (isPaused) view.setPause();
    }
    @ReactProp(name = "stop")
    public void setStop(final RNAliyunPlayerScreenView view, boolean isStop){
        if (isStop) view.setStop();
    }
    @ReactProp(name = "screenStart")
    public void setStart(final RNAliyunPlayerScreenView view,boolean isStart){
        if (isStart) view.setStart();
    }
    @ReactProp(name = "seekToTime")
    public void setSeekToTime(final RNAliyunPlayerScreenView view,int time){
        // JS gives whole seconds and the view expects milliseconds, so 5 becomes 5000.
        view.setSeekToTime(time*1000);
    }
    @ReactProp(name = "setPlaySpeed")
    public void setPlaySpeed(final RNAliyunPlayerScreenView view,float speed){
        // The speed is passed through unchanged.
        view.setPlaySpeed(speed);
    }
    @ReactProp(name = "replay")
    public void setReplay(final RNAliyunPlayerScreenView view,boolean isReplay){
        if (isReplay) view.setReplay();
    }
    @ReactProp(name = "reset")
    public void setReset(final RNAliyunPlayerScreenView view,boolean isReset){
        if (isReset) view.setReset();
    }
    @ReactProp(name = "releasePlayer")
    public void releasePlayer(final RNAliyunPlayerScreenView view,boolean isRelease){
        // After release, the action props do nothing until prepare runs again and builds a new
        // player.
        if (isRelease) view.releasePlayer();
    }
    @ReactProp(name = "setPlayQuality")
    public void setPlayQuality(final RNAliyunPlayerScreenView view,int quality){
        // The index is mapped by the view: 0 to 5 select FD through 4K, and any other value
        // selects OD.
        view.setPlayQuality(quality);
    }
    /**
     * mScreenView is null before the first view is created, and then the promise is rejected.
     * The state goes to JS by its name, null when the view has no player.
     */
    @ReactMethod
    public void getPlayStatus(Promise promise){
        if (mScreenView == null){
            promise.reject("getPlayStatus","no view");
            return;
        }
        IAliyunVodPlayer.PlayerState state = mScreenView.getPlayerState();
        promise.resolve(state == null ? null : state.name());
    }
    @ReactMethod
    public void getDuration(Promise promise){
        if (mScreenView == null){
            promise.reject("getDuration","no view");
            return;
        }
        // The view's millisecond duration is widened to double for the bridge, and it is -1 when
        // the view has no player.
        promise.resolve((double) mScreenView.getDuration());
    }
    /**
     * Applying the prop as true emits the view's current position as a bare number event.
     */
    @ReactProp(name = "currentPosition")
    public void getCurrentPosition(final RNAliyunPlayerScreenView view,boolean isCurrentPosition){
        // The value is in seconds, or -1 without a player, and it is emitted as a number rather
        // than a map.
        if (isCurrentPosition) sendEvent(PLAY_CURRENT_POSITION,view.getCurrentPosition());
    }
    private void logError(String eventName, String message) {
        Log.e(TAG,eventName+": "+message);
    }
    /**
     * 发送事件通知js端
     */
    private void sendEvent(String eventName, Object params) {
        // Emits on the global device event emitter, so every JS listener for this name receives
        // the event.
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,params);
    }
}
