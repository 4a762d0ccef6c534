/*
 * Reads display-cutout rectangles from the decor view's root window insets, answering at once or
 * after layout, and can let the window draw into the cutout.
 */
package com.velrezo.module.common.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Android 9+ 刘海屏，使用系统的DisplayCutout
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public class AndroidPNotchScreen implements INotchScreen {

    /**
     * False while the window insets are not known yet.
     */
    @Override
    public boolean hasNotch(Activity activity) {
        // Root insets are null until the decor view is attached, which gives false here.
        List<Rect> rects = getBoundingRects(activity.getWindow().getDecorView().getRootWindowInsets());
        return rects != null && !rects.isEmpty();
    }

    /**
     * Answers at once when the insets are known, otherwise after the decor view is laid out.
     * Null when there is no cutout.
     */
    @Override
    public void getNotchRect(Activity activity, final NotchSizeCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets != null) {
            callback.onResult(getBoundingRects(insets));
            return;
        }
        // post runs after the view's pending work, when insets are normally known; if they are
        // still null the callback gets null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(getBoundingRects(decorView.getRootWindowInsets()));
            }
        });
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets content extend into a cutout on the screen's short edges; setAttributes
        // applies the change to the window.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    private static List<Rect> getBoundingRects(WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // Null, not empty, both for missing insets and for a screen without a cutout.
        return cutout == null ? null : cutout.getBoundingRects();
    }
}
