package com.velrezo.module.common.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * Size queries answer through callbacks rather than return values, so callers must wait for
 * onResult.
 */
public interface INotchScreen {

    /**
     * Delivered through NotchScreenCallback. AppCommonModule reads only hasNotch and ignores
     * notchRects.
     */
    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    interface HasNotchCallback {

        /**
         * 获取是否有刘海屏的结果
         *
         * @param hasNotch 是否有刘海屏
         */
        public void onResult(boolean hasNotch);
    }

    interface NotchSizeCallback {

        /**
         * 获取刘海屏的宽高
         *
         * @param notchRect 刘海的rect
         */
        public void onResult(List<Rect> notchRect);
    }


    interface NotchScreenCallback {

        /**
         * 获取屏幕信息
         *
         * @param notchScreenInfo 屏幕信息
         */
        public void onResult(NotchScreenInfo notchScreenInfo);
    }

    /**
     * 是否有刘海屏
     */
    boolean hasNotch(Activity activity);

    /**
     * 接口获取刘海尺寸
     *
     * @param activity 刘海的activity
     * @param callback NotchSizeCallback返回值
     */
    void getNotchRect(final Activity activity, NotchSizeCallback callback);


    /**
     * 设置APP使用刘海区
     *
     * @param activity 使用Notch的Activity
     */
    public void setDisplayInNotch(Activity activity);

}
