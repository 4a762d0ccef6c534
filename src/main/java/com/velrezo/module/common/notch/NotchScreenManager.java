package com.velrezo.module.common.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import java.util.List;

/**
 * Notch info from the platform's display-cutout API. Below Android 9 there is no notch.
 */
public class NotchScreenManager {
    private final INotchScreen mNotchScreen;

    private NotchScreenManager() {
        mNotchScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new AndroidPNotchScreen() : null;
    }

    public static NotchScreenManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final NotchScreenManager INSTANCE = new NotchScreenManager();
    }

    /**
     * The callback may run later on the UI thread, once the window insets are known.
     */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback notchScreenCallback) {
        final INotchScreen.NotchScreenInfo notchScreenInfo = new INotchScreen.NotchScreenInfo();
        if (mNotchScreen == null) {
            notchScreenCallback.onResult(notchScreenInfo);
            return;
        }
        mNotchScreen.getNotchRect(activity, new INotchScreen.NotchSizeCallback() {
            @Override
            public void onResult(List<Rect> notchRect) {
                notchScreenInfo.hasNotch = notchRect != null && !notchRect.isEmpty();
                notchScreenInfo.notchRects = notchRect;
                notchScreenCallback.onResult(notchScreenInfo);
            }
        });
    }
}
