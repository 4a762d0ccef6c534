/*
 * Maps media-button broadcasts from headsets and remotes to the current OnPlayListener. It acts
 * only when the key is released, so a press that delivers both down and up events triggers once.
 */
package com.dorvivel.aliyun.vod.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class HeadsetButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            OnPlayListener playListener = PlayerManager.getInstance().getPlayListener();
            if (key.getAction() == KeyEvent.ACTION_UP) {
                switch (key.getKeyCode()) {
                    // Hook and play/pause keys call onHeadsetPress without touching the stored
                    // playing flag. The explicit play and pause keys below also call setPlaying,
                    // so observers refresh.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (playListener != null) {
                            playListener.onHeadsetPress();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (playListener != null) {
                            playListener.onNext();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if (playListener != null) {
                            playListener.onPre();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        if (playListener != null) {
                            playListener.onPlay();
                        }
                        PlayerManager.getInstance().setPlaying(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        if (playListener != null) {
                            playListener.onPause();
                        }
                        PlayerManager.getInstance().setPlaying(false);
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
