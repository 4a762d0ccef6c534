/*
 * Stand-in for the Aliyun VOD player SDK (not served by any registry reachable here); it plays a
 * stream plainly from the catalogue, no real decoding. Holds the listener types and player states.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    enum PlayerState { Idle, Prepared, Started, Paused, Stopped, Completed, Error, Released }

    interface OnPreparedListener { void onPrepared(); }

    interface OnFirstFrameStartListener { void onFirstFrameStart(); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(int errorCode, int vodErrorCode, String message); }

    interface OnSeekCompleteListener { void onSeekComplete(); }

    interface OnStoppedListener { void onStopped(); }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnCircleStartListener { void onCircleStart(); }

    interface OnInfoListener { void onInfo(int what, int extra); }
}
