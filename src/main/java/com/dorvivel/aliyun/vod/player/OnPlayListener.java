/*
 * Player commands from notification buttons, headset keys and audio focus.
 */
package com.dorvivel.aliyun.vod.player;

public interface OnPlayListener {
    void onPlay();

    void onHeadsetPress();

    void onPre();

    void onNext();

    void onPause();

    void onStop();
}
