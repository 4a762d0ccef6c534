/*
 * Exposes one video-on-demand player to JavaScript as the RNAliyunPlayer native module and
 * forwards its callbacks as device events. prepare has to run first: it gets audio focus,
 * registers the headset button receiver, creates or resets the player, attaches the listeners and
 * starts the notification service. While no player exists, the other player methods reject or do
 * nothing. Playback state is copied into the shared PlayerManager singleton. The process-wide
 * WakeLockManager lock is taken in prepare, start and replay, and it is dropped in pause, stop and
 * releasePlayer. Notification and headset actions reach JavaScript through the OnPlayListener set
 * in prepare, which emits the bg events.
 */
package com.dorvivel.aliyun.vod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dorvivel.aliyun.vod.lockScreen.ActivityHelper;
import com.dorvivel.aliyun.vod.notice.PlayService;
import com.dorvivel.aliyun.vod.player.HeadsetButtonReceiver;
import com.dorvivel.aliyun.vod.player.OnPlayListener;
import com.dorvivel.aliyun.vod.player.PlayerManager;

/**
 * Aliyun player
 * <p>
 * React Native module wrapping the Aliyun VOD player, with notification, lock screen and headset button hooks.
 */
public class RNAliyunPlayerModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNAliyunPlayerModule";

    // RN公共参数
    private static final String VID = "vid";
    /**
     * These are keys read from the map passed to prepare. vid and playAuth are required, while
     * audioData is optional and is passed to PlayerManager unchanged.
     */
    private static final String PLAY_AUTH = "playAuth";
    private static final String AUDIO_DATA = "audioData";

    // Android端Event事件 播放器
    private final String PLAY_PREPARED = "playPrepared";
    /**
     * These event names are also reused as the error code in promise.reject, so renaming one
     * changes both the emitted event and the rejection code that callers see.
     */
    private final String PLAY_START = "playStart";
    private final String PLAY_STOP = "playStop";
    private final String PLAY_PAUSE = "playPause";
    private final String PLAY_COMPLETION = "playCompletion";
    private final String PLAY_ERROR = "playError";
    private final String PLAY_REPLAY = "playReplay";

    // Android端Event事件 后台通知栏/耳机按键
    private final String BG_PLAY = "bgPlay";
    /**
     * These are emitted only from the OnPlayListener installed in prepare, so none of them fire
     * until prepare has registered it.
     */
    private final String BG_PAUSE = "bgPause";
    private final String BG_TOGGLE_PLAY_PAUSE = "bgTogglePlayPause";
    private final String BG_NEXT_TRACK = "bgNextTrack";
    private final String BG_PREVIOUS_TRACK = "bgPreviousTrack";
    private final String BG_SEEK_TO_TIME = "bgSeekToTime";
    private final String BG_NOTICE_CLOSE = "bgNoticeClose";

    /**
     * This is the single player shared by every method. It is null until prepare creates it and
     * becomes null again after releasePlayer, and that null is what the no player rejections test.
     */
    private AliyunVodPlayer player;

    public RNAliyunPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Prepare the player with a vid and playAuth, register listeners and start the notification service.
     */
    @ReactMethod
    public void prepare(ReadableMap data, Promise promise) {
        ActivityHelper.getInstance().setActivity(getCurrentActivity());
        int audioFocusStatus = PlayerManager.getInstance().requestAudioFocus(getReactApplicationContext());
        // When focus is refused, nothing below runs, including the headset receiver registration
        // and the parameter checks.
        if (audioFocusStatus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            logAndRejectPromise(promise, PLAY_PREPARED, "audio focus not granted");
            return;
        }

        // Register the headset button receiver
        registerHeadsetReceiver(this.getReactApplicationContext());
        // Both keys must be present. A missing one rejects with the playPrepared code before any
        // player work starts.
        if (!data.hasKey(VID)) {
            logAndRejectPromise(promise, PLAY_PREPARED, "no params: vid");
            return;
        }
        if (!data.hasKey(PLAY_AUTH)) {
            logAndRejectPromise(promise, PLAY_PREPARED, "no params: playAuth");
            return;
        }
        try {
            String vid = data.getString(VID);
            String playAuth = data.getString(PLAY_AUTH);
            if (data.hasKey(AUDIO_DATA)) {
                // Setting audio data
                ReadableMap audioData = data.getMap(AUDIO_DATA);
                PlayerManager.getInstance().setData(audioData);
            }

            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setVid(vid);
            aliyunPlayAuthBuilder.setPlayAuth(playAuth);
            // Quality is fixed here, so callers have no way to choose it through prepare.
            aliyunPlayAuthBuilder.setQuality("LD");
            AliyunPlayAuth aliyunPlayAuth = aliyunPlayAuthBuilder.build();
            // An existing player is reset and reused rather than replaced, so repeated prepare
            // calls keep a single instance. It is built on the current activity, not the
            // application context.
            if (player == null) {
                player = new AliyunVodPlayer(getCurrentActivity());
            } else {
                player.reset();
            }
            player.prepareAsync(aliyunPlayAuth);
            // With auto play on, playback begins once preparation finishes. That fires the
            // first-frame listener and its playStart event without any call to start.
            player.setAutoPlay(true);
            player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    WritableMap event = Arguments.createMap();

                    // length, unit (seconds)
                    double duration = player.getDuration();
                    event.putDouble("duration", duration / 1000);

                    sendEvent(PLAY_PREPARED, event);
                }
            });

            // Set the first frame of rendering time.
            player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");

                    sendEvent(PLAY_START, event);
                    // Setting the flag here keeps PlayerManager in step when auto play starts
                    // playback without going through start.
                    PlayerManager.getInstance().setPlaying(true);
                }
            });
            // Example monitoring playback end.
            player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");

                    sendEvent(PLAY_COMPLETION, event);
                    // The completion, error and stop listeners each clear the PlayerManager
                    // playing flag, so the flag follows the player even when playback ends without
                    // a JavaScript call.
                    PlayerManager.getInstance().setPlaying(false);
                }
            });
            // Monitor playback error.
            player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
                @Override
                public void onError(int errorCode, int vodErrorCode, String errorEvent) {
                    WritableMap event = Arguments.createMap();
                    // Only errorCode is forwarded, as a string, together with the event text;
                    // vodErrorCode is not sent.
                    event.putString("code", "" + errorCode);
                    event.putString("msg", errorEvent);
                    sendEvent(PLAY_ERROR, event);
                    PlayerManager.getInstance().setPlaying(false);
                }
            });

            // Set seek function callback of.
            player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    // Seek completed.
                }
            });

            player.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
                @Override
                public void onStopped() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(PLAY_STOP, event);
                    PlayerManager.getInstance().setPlaying(false);
                }
            });

            player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
                @Override
                public void onChangeQualitySuccess(String finalQuality) {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    // Quality change events use literal names rather than the constants above, so
                    // JavaScript must listen for these exact strings.
                    sendEvent("changeQualitySuccess", event);
                }

                @Override
                public void onChangeQualityFail(int code, String msg) {
                    WritableMap event = Arguments.createMap();
                    event.putString("code", "" + code);
                    event.putString("msg", msg);
                    sendEvent("changeQualityFail", event);
                }
            });

            player.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
                @Override
                public void onCircleStart() {
                    // Callback to start looping playback.
                }
            });

            // This keeps the CPU running for background audio. WakeLockManager ignores the call
            // while it already holds a lock.
            WakeLockManager.getInstance().acquireWakeLock(getReactApplicationContext());

            // This replaces any listener set by an earlier prepare. Every callback forwards an
            // event to JavaScript, and onStop also stops the notification service.
            PlayerManager.getInstance().setOnPlayListener(new OnPlayListener() {
                @Override
                public void onPlay() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(BG_PLAY, event);
                }

                @Override
                public void onPause() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(BG_PAUSE, event);
                }

                @Override
                public void onPre() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(BG_PREVIOUS_TRACK, event);
                }

                @Override
                public void onNext() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(BG_NEXT_TRACK, event);
                }

                @Override
                public void onStop() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(BG_NOTICE_CLOSE, event);
                    // Stopping the service removes the notification but leaves the player as it
                    // is, so stopping playback is up to the bgNoticeClose handler.
                    stopService();
                }

                @Override
                public void onHeadsetPress() {
                    WritableMap event = Arguments.createMap();
                    event.putString("status", "OK");
                    sendEvent(BG_TOGGLE_PLAY_PAUSE, event);
                }
            });

            // Start the service that shows the playback notification
            startService();
            // The promise resolves as soon as preparation is requested. Readiness is reported
            // later by the playPrepared event.
            promise.resolve(null);
        } catch (Exception e) {
            // Any exception during setup is reported with the playPrepared code and the same fixed
            // message, whatever the cause.
            logAndRejectPromise(promise, PLAY_PREPARED, "prepare exception");
        }
    }

    /**
     * Start the service
     */
    private void startService() {
        Intent intent = new Intent(getReactApplicationContext(), PlayService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // From Android O onward a background app must use startForegroundService, and the started
        // service is then expected to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getReactApplicationContext().startForegroundService(intent);
        } else {
            getReactApplicationContext().startService(intent);
        }
    }

    /**
     * Stop Service
     */
    private void stopService() {
        // Stopping a service that is not running has no effect, so both hideNotice and the
        // notification close path can call this.
        Intent intent = new Intent(getReactApplicationContext(), PlayService.class);
        getReactApplicationContext().stopService(intent);
    }

    /**
     * Play in the player
     */
    @ReactMethod
    public void start(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, PLAY_START, "no player");
            return;
        }
        // Focus is requested again on every start, because another app may have taken it since a
        // pause.
        int audioFocusStatus = PlayerManager.getInstance().requestAudioFocus(getReactApplicationContext());
        if (audioFocusStatus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            logAndRejectPromise(promise, PLAY_START, "audio focus not granted");
            return;
        }

        player.start();
        WakeLockManager.getInstance().acquireWakeLock(getReactApplicationContext());
        PlayerManager.getInstance().setPlaying(true);
        // The notification service is started again in case hideNotice or the close action removed
        // it.
        startService();
        promise.resolve(null);
    }

    /**
     * Replay player
     */
    @ReactMethod
    public void replay(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, PLAY_REPLAY, "no player");
            return;
        }
        // Unlike start, replay neither requests audio focus nor starts the notification service.
        player.replay();
        WakeLockManager.getInstance().acquireWakeLock(getReactApplicationContext());
        PlayerManager.getInstance().setPlaying(true);
        promise.resolve(null);
    }

    /**
     * Pause the player
     */
    @ReactMethod
    public void pause(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, PLAY_PAUSE, "no player");
            return;
        }
        // Pausing a player that is not playing is rejected rather than ignored, so a second pause
        // returns a playPause error.
        if (!player.isPlaying()) {
            logAndRejectPromise(promise, PLAY_PAUSE, "player is not running");
            return;
        }

        player.pause();      
        // Releasing the lock here lets a paused player stop holding the CPU awake; start or replay
        // acquires it again.
        WakeLockManager.getInstance().releaseWakeLock();
        PlayerManager.getInstance().setPlaying(false);
        promise.resolve(null);
    }

    /**
     * Stop the player
     */
    @ReactMethod
    public void stop(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, PLAY_STOP, "no player");
            return;
        }
        // Stop is accepted while the player is playing or paused. Any other state, such as
        // prepared but not started or already stopped, is rejected.
        if (!player.isPlaying() && player.getPlayerState() != IAliyunVodPlayer.PlayerState.Paused) {
            logAndRejectPromise(promise, PLAY_STOP, "player is not running");
            return;
        }

        player.stop();
        WakeLockManager.getInstance().releaseWakeLock();
        PlayerManager.getInstance().setPlaying(false);
        promise.resolve(null);
    }

    /**
     * Seek to a position given in seconds
     */
    @ReactMethod
    public void seekToTime(int secondTime, Promise promise) {
        if (player != null) {
            // The bridge passes whole seconds and the player takes milliseconds, so 90 becomes
            // 90000. Without a player the promise still resolves.
            player.seekTo(secondTime * 1000);

        }
        promise.resolve(null);
    }

    /**
     * Set the play speed
     */
    @ReactMethod
    public void setPlaySpeed(final float playSpeed, Promise promise) {
        if (player != null) {
            player.setPlaySpeed(playSpeed);
        }
        // The promise resolves with the requested speed even when no player exists to apply it.
        promise.resolve(playSpeed);
    }

    /**
     * Reset the player
     */
    @ReactMethod
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Release the player
     */
    @ReactMethod
    public void releasePlayer() {
        if (player != null) {
            // Nulling the field makes every later player call report no player until prepare runs
            // again.
            player.release();
            player = null;
        }

        // Focus, the wake lock and the headset receiver are released even when no player exists.
        // The notification service is left running and is stopped through hideNotice.
        PlayerManager.getInstance().abandonAudioFocus();
        WakeLockManager.getInstance().releaseWakeLock();
        unregisterHeadsetReceiver(this.getReactApplicationContext());
    }

    @ReactMethod
    public void getPlayStatus(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, "getPlayStatus", "no player");
            return;
        }
        // This resolves the enum constant's name, for example Paused, as a string.
        promise.resolve(player.getPlayerState().name());
    }

    @ReactMethod
    public void getDuration(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, "getDuration", "no player");
            return;
        }
        // Unlike playPrepared and getCurrentPosition, this value stays in milliseconds.
        promise.resolve((double) player.getDuration());
    }

    @ReactMethod
    public void getCurrentPosition(Promise promise) {
        if (player == null) {
            logAndRejectPromise(promise, "getCurrentPosition", "no player");
            return;
        }
        // Milliseconds → seconds
        promise.resolve(player.getCurrentPosition() / 1000.0);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "RNAliyunPlayer";
    }

    private void logAndRejectPromise(Promise promise, String errorCode, String errorMessage) {
        Log.e(TAG, errorCode + ": " + errorMessage);
        // errorCode is an event name or a method name, reused here as the rejection code.
        promise.reject(errorCode, errorMessage);
    }

    private void sendEvent(String eventName, Object params) {
        // Events go out through the global device event emitter, so listeners subscribe by name
        // and cannot tell which call produced an event.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Acquire wake lock
     */
    @ReactMethod
    public void acquireWakeLock(Promise promise) {
        WakeLockManager.getInstance().acquireWakeLock(getReactApplicationContext());
        if (promise != null) promise.resolve("acquireWakeLock_ok");
    }

    @ReactMethod
    public void releaseWakeLock(Promise promise) {
        WakeLockManager.getInstance().releaseWakeLock();
        if (promise != null) promise.resolve("releaseWakeLock_ok");
    }

    /**
     * Hide Notice
     */
    @ReactMethod
    public void hideNotice(Promise promise) {
        stopService();
        if (promise != null) promise.resolve("hideNotice_ok");
    }

    /**
     * Show the lock screen
     */
    @ReactMethod
    public void showLockScreen(Promise promise) {
        ActivityHelper.getInstance().showLockScreen(getReactApplicationContext());
        if (promise != null) promise.resolve("showLockScreen_ok");
    }

    /**
     * Hide UI lock screen
     */
    @ReactMethod
    public void hideLockScreen(Promise promise) {
        ActivityHelper.getInstance().hideLockScreen();
        if (promise != null) promise.resolve("hideLockScreen_ok");
    }

    /**
     * Register the headset button receiver.
     */
    private void registerHeadsetReceiver(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The receiver is identified by package and class name, which is the form
        // registerMediaButtonEventReceiver takes.
        ComponentName headsetReceiver = new ComponentName(context.getPackageName(), HeadsetButtonReceiver.class.getName());
        manager.registerMediaButtonEventReceiver(headsetReceiver);
    }

    /**
     * Unregister the headset button receiver.
     */
    private void unregisterHeadsetReceiver(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ComponentName headsetReceiver = new ComponentName(context.getPackageName(), HeadsetButtonReceiver.class.getName());
        // This has to build the same ComponentName used at registration so the unregister matches.
        manager.unregisterMediaButtonEventReceiver(headsetReceiver);
    }
}
