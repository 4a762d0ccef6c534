/*
 * Hosts the Aliyun VOD player as a React Native view named AliyunPlayView and forwards its
 * playback callbacks to JavaScript as device events. createViewInstance builds and configures a
 * player and registers listeners that turn each callback into a named event with a small map
 * payload. The prop setters drive each view: prepare hands over the video id and play auth,
 * boolean props trigger start, replay, pause, release or a position report, and seekToTime seeks.
 * Every event leaves through the one shared reactContext field, which each new view overwrites.
 */
package com.dorvivel.aliyun.vodView;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

/**
 * Exposes the player as a native view. Each prop setter acts on the view it is applied to, and each
 * view's events carry its own player's values.
 */
public class RNAliyunPlayerViewManager extends SimpleViewManager<AliyunVodPlayerView> {
    private static final String TAG = "RNAliyunPlayerView";
    /**
     * Keys read from the map passed to the prepare prop.
     */
    private static final String VID = "vid";
    private static final String PLAY_AUTH = "playAuth";
    /**
     * Event names sent to JavaScript; listeners subscribe to these exact strings.
     */
    private final String PLAY_PREPARED = "playPrepared";
    private final String PLAY_START = "playStart";
    private final String PLAY_STOP = "playStop";
    private final String PLAY_PAUSE = "playPause";
    private final String PLAY_COMPLETION = "playCompletion";
    private final String PLAY_ERROR = "playError";
    private final String PLAY_REPLAY = "playReplay";
    /**
     * Set by every createViewInstance call, so events from all views go through the context of the
     * most recently created one.
     */
    private ThemedReactContext reactContext;

    @Override
    public String getName() {
        return "AliyunPlayView";
    }

    @Override
    protected AliyunVodPlayerView createViewInstance(final ThemedReactContext context) {
        reactContext = context;
        // The player is built on the current Activity, not on the themed context itself.
        final AliyunVodPlayerView player = new AliyunVodPlayerView(context.getCurrentActivity());

        // 设置皮肤
        player.setTheme(AliyunVodPlayerView.Theme.Blue);
        // 设置自动播放
        player.setAutoPlay(true);
        //设置保持屏幕
        player.setKeepScreenOn(true);
        // Resumed right after construction, with no host lifecycle event involved.
        player.onResume();

        // prepare成功事件
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            public void onPrepared() {
                //播放准备完成事件 一般是在该事件之后进行播放 注意：播放由用户控制
                WritableMap para = Arguments.createMap();
                // Duration arrives in milliseconds and is sent as seconds with a fraction, e.g.
                // 95500 becomes 95.5.
                para.putDouble("duration", player.getDuration() / 1000.0);
                sendEvent( PLAY_PREPARED, para);
            }
        });

        // 信息回调，同样发送视频时长
        player.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                WritableMap para = Arguments.createMap();
                // Any info callback, whatever its what and extra values, re-sends playPrepared
                // with the current duration, so JavaScript can receive that event many times per
                // video.
                para.putDouble("duration", player.getDuration() / 1000.0);
                sendEvent( PLAY_PREPARED, para);
            }
        });

        // 视频开始播放事件
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            public void onFirstFrameStart() {
                WritableMap para = Arguments.createMap();
                para.putString("status", "OK");
                sendEvent( PLAY_START, para);
            }
        });

        // 播放完成
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            public void onCompletion() {
                WritableMap para = Arguments.createMap();
                para.putString("status", "OK");
                sendEvent( PLAY_COMPLETION, para);
            }
        });

        //监听视频播放出错事件
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            public void onError(int code, int extra, String msg) {
                WritableMap para = Arguments.createMap();
                // The numeric code is sent as a string, e.g. 7 becomes "7".
                para.putString("code", "" + code);
                para.putString("msg", msg);
                sendEvent( PLAY_ERROR, para);
            }
        });

        // seek播放事件
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            // Seek completion produces no event for JavaScript.
            public void onSeekComplete() {
            }
        });

        // 主动触发停止播放事件
        player.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            public void onStopped() {
                WritableMap para = Arguments.createMap();
                para.putString("status", "OK");
                sendEvent( PLAY_STOP, para);
            }
        });

        // 切换画质结果回调
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            public void onChangeQualitySuccess(String finalQuality) {
                //切换成功
                WritableMap para = Arguments.createMap();
                para.putString("status", "OK");
                sendEvent( "changeQualitySuccess", para);
            }
            public void onChangeQualityFail(int code, String msg) {
                //切换失败
                WritableMap para = Arguments.createMap();
                para.putString("code", ""+code);
                para.putString("msg", msg);
                sendEvent( "changeQualityFail", para);
            }
        });

        // 播放开始重播
        player.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            // A loop restart produces no event for JavaScript.
            @Override
            public void onCircleStart() {
            }
        });

        return player;
    }

    @ReactProp(name = "prepare")
    public void setPrepare(AliyunVodPlayerView playerView, @Nullable ReadableMap map) {
        // A null map, as when the prop is removed, leaves the player's auth info unchanged.
        if (map == null) {
            return;
        }
        String vid = map.getString(VID);
        String playAuth = map.getString(PLAY_AUTH);
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(vid);
        aliyunPlayAuthBuilder.setPlayAuth(playAuth);
        // Quality is always "LD"; the map cannot choose another.
        aliyunPlayAuthBuilder.setQuality("LD");
        AliyunPlayAuth aliyunPlayAuth = aliyunPlayAuthBuilder.build();
        playerView.setAuthInfo(aliyunPlayAuth);
    }

    @ReactProp(name = "start")
    public void setStart(AliyunVodPlayerView playerView, boolean isStart) {
        // The call runs when the prop is applied as true; false does nothing. The same holds for
        // replay, pause, release and currentPosition.
        if (isStart) playerView.start();
    }

    @ReactProp(name = "replay")
    public void setReplay(AliyunVodPlayerView playerView, boolean isReplay) {
       if (isReplay) playerView.rePlay();
    }

    @ReactProp(name = "pause")
    public void setPause(AliyunVodPlayerView playerView, boolean isPaused) {
        if (isPaused) playerView.pause();
    }

    @ReactProp(name = "release")
    public void setRelease(AliyunVodPlayerView playerView, boolean isRelease) {
        // Stops, then destroys; a repeated release finds the player released and does nothing.
        if (isRelease) {
            // Shares its teardown with React Native's own view-drop path.
            onDropViewInstance(playerView);
        }
    }

    @Override
    public void onDropViewInstance(AliyunVodPlayerView view) {
        // onStop runs before onDestroy, so playback is stopped before the player is torn down.
        view.onStop();
        view.onDestroy();
    }

    /**
     * Although named like a getter, this is a prop setter: it sends playCurrentPosition with a
     * bare number instead of a map.
     */
    @ReactProp(name = "currentPosition")
    public void getCurrentPosition(AliyunVodPlayerView playerView, boolean isCurrentPosition) {
        // Milliseconds are converted to seconds with a fraction, e.g. 12999 → 12.999.
        if (isCurrentPosition) sendEvent( "playCurrentPosition", playerView.getCurrentPosition()/1000.0);
    }

    @ReactProp(name = "seekToTime")
    public void seekToTime(AliyunVodPlayerView playerView, int time) {
        // The prop is in whole seconds and the player takes milliseconds, e.g. 30 becomes 30000;
        // the product is an int, so values above 2147483 overflow.
        playerView.seekTo(time*1000);
    }


    private void sendEvent(String eventName, Object params) {
        // Events go out through the global device event emitter with no view tag, so a JavaScript
        // listener cannot tell which player view sent them.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
