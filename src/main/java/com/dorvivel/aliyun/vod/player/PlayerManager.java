/*
 * Process-wide holder of playback state and its observer list, linking a React Native caller, the
 * notification service and audio focus. setData and setPlaying update one lazily created
 * PlayInfoBean and push it to every registered observer. register also pushes the current state at
 * once, which may be null before any data arrives. The OnPlayListener set here is the single
 * receiver of commands from the notification, headset and focus listener.
 */
package com.dorvivel.aliyun.vod.player;

import android.content.Context;
import android.media.AudioManager;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager implements SubjectListener {
    /**
     * Null until setData or setPlaying first runs; every observer receives this same instance on
     * each notify.
     */
    private PlayInfoBean mPlayInfoBean;
    /**
     * A plain, unsynchronized ArrayList. Duplicates are allowed: registering twice delivers each
     * update twice, and unregister removes only one entry.
     */
    private List<PlayerObserverListener> mList = new ArrayList<>();
    private AudioManager mAm;
    private OnPlayListener mPlayListener;
    private MyOnAudioFocusChangeListener mListener;

    private static class Holder {
        private static PlayerManager INSTANCE = new PlayerManager();
    }

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setOnPlayListener(OnPlayListener playListener) {
        mPlayListener = playListener;
    }

    public OnPlayListener getPlayListener() {
        return mPlayListener;
    }

    public boolean isPlaying() {
        if (mPlayInfoBean == null) {
            return false;
        }
        return mPlayInfoBean.isPlaying();
    }

    public void setPlaying(boolean playing) {
        if (mPlayInfoBean == null) {
            mPlayInfoBean = new PlayInfoBean();
        }
        mPlayInfoBean.setPlaying(playing);
        notifyObserver();
    }

    /**
     * Only keys present in the map overwrite fields; absent keys keep earlier values. For example,
     * a map with only title keeps the previous cover and name. Observers are notified once, after
     * all fields are applied.
     */
    public void setData(ReadableMap data) {
        if (mPlayInfoBean == null) {
            mPlayInfoBean = new PlayInfoBean();
        }
        if (data.hasKey("title")) {
            String title = data.getString("title");
            mPlayInfoBean.setTitle(title);
        }
        if (data.hasKey("subTitle")) {
            String subTitle = data.getString("subTitle");
            mPlayInfoBean.setSubTitle(subTitle);
        }
        if (data.hasKey("name")) {
            String name = data.getString("name");
            mPlayInfoBean.setName(name);
        }

        if (data.hasKey("bgPic")) {
            String picUrl = data.getString("bgPic");
            mPlayInfoBean.setPicUrl(picUrl);
        }
        if (data.hasKey("lastPlayTime")) {
            double lastPlayTime = data.getDouble("lastPlayTime");
            mPlayInfoBean.setLastPlayTime(lastPlayTime);
        }
        if (data.hasKey("totalTime")) {
            double totalTime = data.getDouble("totalTime");
            mPlayInfoBean.setTotalTime(totalTime);
        }
        notifyObserver();
    }


    @Override
    public void register(PlayerObserverListener playerObserverListener) {
        mList.add(playerObserverListener);
        notifyObserver();

    }

    @Override
    public void notifyObserver() {
        for (PlayerObserverListener listener : mList) {
            listener.updateData(mPlayInfoBean);
        }
    }

    @Override
    public void unregister(PlayerObserverListener playerObserverListener) {
        if (mList.contains(playerObserverListener)) {
            mList.remove(playerObserverListener);
        }
    }

    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        // Paused by a transient loss: the next gain resumes playback
        private boolean mPausedByLoss;

        @Override
        public void onAudioFocusChange(int focusChange) {
            boolean gain = focusChange == AudioManager.AUDIOFOCUS_GAIN;
            // On gain, resumes only if a transient loss caused the pause and playback is still
            // stopped. On any loss, acts only if currently playing, so a user's own pause is never
            // undone.
            if (gain ? mPausedByLoss && !PlayerManager.getInstance().isPlaying()
                    : PlayerManager.getInstance().isPlaying()) {
                OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
                if (playListener != null) {
                    // Example: while playing, LOSS_TRANSIENT sets this to true and pauses. The
                    // next GAIN sees true and not playing, so it resumes and resets the flag to
                    // false. A permanent LOSS sets it to false, so a later GAIN does nothing. The
                    // flag changes only when a listener is set.
                    mPausedByLoss = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                    if (!gain) {
                        PlayerManager.getInstance().setPlaying(false);
                        playListener.onPause();
                    } else {
                        PlayerManager.getInstance().setPlaying(true);
                        playListener.onPlay();
                    }

                }
            }
        }
    }

    /**
     * Caches the AudioManager and a single focus listener so abandonAudioFocus can release the
     * same instance; returns AudioManager's request result code.
     */
    public int requestAudioFocus(Context context) {
        if (mAm == null) {
            mAm = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mListener == null) {
            mListener = new MyOnAudioFocusChangeListener();
        }
        return mAm.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Does nothing if focus was never requested.
     */
    public void abandonAudioFocus() {
        if (mAm != null && mListener != null) {
            mAm.abandonAudioFocus(mListener);
        }
    }
}
