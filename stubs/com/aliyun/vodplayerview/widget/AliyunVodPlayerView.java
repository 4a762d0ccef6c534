/*
 * Stand-in for the Aliyun VOD player SDK's player view (not served by any registry reachable
 * here); it plays a stream plainly from the catalogue, no real decoding. A plain FrameLayout
 * holding one AliyunVodPlayer stand-in and forwarding to it; no skin or controls are drawn.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {
    // Info code reported once the source is prepared (its duration is known from then on).
    private static final int INFO_PREPARED = 1;

    public enum Theme { Blue, Green, Orange, Red }

    private final AliyunVodPlayer mPlayer;
    private IAliyunVodPlayer.OnPreparedListener mOnPreparedListener;
    private IAliyunVodPlayer.OnInfoListener mOnInfoListener;
    private boolean mPausedByStop;

    public AliyunVodPlayerView(Context context) {
        super(context);
        mPlayer = new AliyunVodPlayer(context);
        mPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(INFO_PREPARED, 0);
                }
            }
        });
    }

    public void setTheme(Theme theme) {
        // No skin is drawn.
    }

    public void setAutoPlay(boolean autoPlay) { mPlayer.setAutoPlay(autoPlay); }
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) { mOnPreparedListener = l; }
    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener l) { mOnInfoListener = l; }
    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) { mPlayer.setOnFirstFrameStartListener(l); }
    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) { mPlayer.setOnCompletionListener(l); }
    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener l) { mPlayer.setOnErrorListener(l); }
    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener l) { mPlayer.setOnSeekCompleteListener(l); }
    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener l) { mPlayer.setOnStoppedListner(l); }
    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) { mPlayer.setOnChangeQualityListener(l); }
    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener l) { mPlayer.setOnCircleStartListener(l); }

    public void setAuthInfo(AliyunPlayAuth playAuth) { mPlayer.prepareAsync(playAuth); }
    public void start() { mPlayer.start(); }
    public void rePlay() { mPlayer.replay(); }
    public void pause() { mPlayer.pause(); }
    public void seekTo(int position) { mPlayer.seekTo(position); }
    public long getDuration() { return mPlayer.getDuration(); }
    public long getCurrentPosition() { return mPlayer.getCurrentPosition(); }

    /** Plays on what onStop paused. */
    public void onResume() {
        if (mPausedByStop) {
            mPausedByStop = false;
            mPlayer.start();
        }
    }

    /** Pauses a playing stream while the screen is away. */
    public void onStop() {
        mPausedByStop = mPlayer.isPlaying();
        mPlayer.pause();
    }

    /** Stops the stream (onStopped when one was loaded) and releases the player. */
    public void onDestroy() {
        mPlayer.stop();
        mPlayer.release();
    }
}
