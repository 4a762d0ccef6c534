/*
 * Stand-in for the Aliyun VOD player SDK (not served by any registry reachable here); it plays a
 * stream plainly from the catalogue, no real decoding. prepareAsync looks the vid up in
 * catalogue.properties beside this class, or in the file that the system property
 * aliyun.vod.catalogue names. Callbacks of prepareAsync and the completion come through the main
 * looper; the position runs with SystemClock.uptimeMillis() times the play speed.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerState mState = PlayerState.Idle;
    private boolean mAutoPlay;
    private long mDuration;
    private List<String> mQualities;
    // Position at uptime mSince; while Started it runs on from there at mSpeed.
    private long mPosition;
    private long mSince;
    private double mSpeed = 1;

    private OnPreparedListener mOnPreparedListener;
    private OnFirstFrameStartListener mOnFirstFrameStartListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnStoppedListener mOnStoppedListener;
    private OnChangeQualityListener mOnChangeQualityListener;
    private OnCircleStartListener mOnCircleStartListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            mState = PlayerState.Completed;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    /**
     * Drops the old source, then reports onPrepared (and with auto-play the start and first frame)
     * on the main looper. An empty playAuth reports onError(4001, 401, ..), an unknown vid
     * onError(4004, 404, ..).
     */
    public void prepareAsync(AliyunPlayAuth playAuth) {
        if (mState == PlayerState.Released) {
            return;
        }
        reset();
        Properties catalogue = new Properties();
        String path = System.getProperty("aliyun.vod.catalogue");
        try (InputStream in = path != null ? new FileInputStream(path)
                : AliyunVodPlayer.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the catalogue " + path, e);
        }
        String entry = playAuth.mVid == null ? null : catalogue.getProperty(playAuth.mVid);
        final int status = playAuth.mPlayAuth == null || playAuth.mPlayAuth.isEmpty() ? 401
                : entry == null ? 404 : 200;
        if (status == 200) {
            String[] fields = entry.trim().split("\\s+");
            mDuration = Long.parseLong(fields[0]);
            mQualities = Arrays.asList(fields[1].split(","));
        }
        final String message = status == 401 ? "empty playAuth" : "unknown vid: " + playAuth.mVid;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status != 200) {
                    mState = PlayerState.Error;
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(4000 + status % 100, status, message);
                    }
                    return;
                }
                mState = PlayerState.Prepared;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
                if (mAutoPlay) {
                    start();
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) { mAutoPlay = autoPlay; }
    public void setOnPreparedListener(OnPreparedListener listener) { mOnPreparedListener = listener; }
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) { mOnFirstFrameStartListener = listener; }
    public void setOnCompletionListener(OnCompletionListener listener) { mOnCompletionListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { mOnErrorListener = listener; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { mOnSeekCompleteListener = listener; }
    public void setOnStoppedListner(OnStoppedListener listener) { mOnStoppedListener = listener; }
    public void setOnChangeQualityListener(OnChangeQualityListener listener) { mOnChangeQualityListener = listener; }
    public void setOnCircleStartListener(OnCircleStartListener listener) { mOnCircleStartListener = listener; }

    /**
     * Plays from Prepared, Paused, Stopped or Completed (from 0 once at the end). Leaving Prepared
     * or Stopped reports the first frame.
     */
    public void start() {
        if (!hasSource() || mState == PlayerState.Started) {
            return;
        }
        boolean firstFrame = mState == PlayerState.Prepared || mState == PlayerState.Stopped;
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        play();
        if (firstFrame && mOnFirstFrameStartListener != null) {
            mOnFirstFrameStartListener.onFirstFrameStart();
        }
    }

    public void pause() {
        if (mState == PlayerState.Started) {
            hold();
            mState = PlayerState.Paused;
        }
    }

    public void stop() {
        if (!hasSource() || mState == PlayerState.Stopped) {
            return;
        }
        hold();
        mPosition = 0;
        mState = PlayerState.Stopped;
        if (mOnStoppedListener != null) {
            mOnStoppedListener.onStopped();
        }
    }

    /** Plays again from 0; the stream starting over is reported as onCircleStart. */
    public void replay() {
        if (!hasSource()) {
            return;
        }
        hold();
        mPosition = 0;
        play();
        if (mOnCircleStartListener != null) {
            mOnCircleStartListener.onCircleStart();
        }
    }

    /** Back to Idle with no source; a released player stays released. */
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        if (mState != PlayerState.Released) {
            mState = PlayerState.Idle;
        }
        mDuration = 0;
        mPosition = 0;
        mQualities = null;
    }

    public void release() {
        reset();
        mState = PlayerState.Released;
    }

    /** Clamps to [0, duration]; a started stream plays on from there. */
    public void seekTo(int position) {
        if (!hasSource()) {
            return;
        }
        hold();
        mPosition = Math.max(0, Math.min(mDuration, position));
        if (mState == PlayerState.Started) {
            play();
        }
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
    }

    /** A speed of 0 or less is ignored: the stream cannot stand still or run backwards. */
    public void setPlaySpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        hold();
        mSpeed = speed;
        if (mState == PlayerState.Started) {
            play();
        }
    }

    /** Succeeds for a quality the prepared video has; fails with 4006 otherwise. */
    public void changeQuality(String quality) {
        if (mOnChangeQualityListener == null) {
            return;
        }
        if (hasSource() && mQualities.contains(quality)) {
            mOnChangeQualityListener.onChangeQualitySuccess(quality);
        } else {
            mOnChangeQualityListener.onChangeQualityFail(4006,
                    hasSource() ? "quality " + quality + " not in this video" : "no video prepared");
        }
    }

    public PlayerState getPlayerState() { return mState; }
    public boolean isPlaying() { return mState == PlayerState.Started; }
    public long getDuration() { return mDuration; }

    public long getCurrentPosition() {
        if (mState != PlayerState.Started) {
            return mPosition;
        }
        long played = (long) ((SystemClock.uptimeMillis() - mSince) * mSpeed);
        return Math.min(mDuration, mPosition + played);
    }

    // No frames are drawn: nothing to render into or resize.
    public void setDisplay(SurfaceHolder holder) { }

    public void surfaceChanged() { }

    private boolean hasSource() {
        return mState != PlayerState.Idle && mState != PlayerState.Error && mState != PlayerState.Released;
    }

    // Takes the position played so far into mPosition and cancels the pending completion.
    private void hold() {
        mPosition = getCurrentPosition();
        mHandler.removeCallbacks(mCompletion);
    }

    // Starts the clock from mPosition and schedules the completion at the end.
    private void play() {
        mState = PlayerState.Started;
        mSince = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletion);
        mHandler.postDelayed(mCompletion, (long) Math.ceil((mDuration - mPosition) / mSpeed));
    }
}
