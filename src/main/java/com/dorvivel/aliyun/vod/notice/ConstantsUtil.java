/*
 * Constants shared by the playback notification: the id used to post and cancel it, the broadcast
 * actions its buttons send and PlayService listens for, and the extra flags tagging each press.
 */
package com.dorvivel.aliyun.vod.notice;

public class ConstantsUtil {
    public static final int NOTIFICATION_ID = 1000;
    public static final String VOD_ACTION = "com.dorvivel.aliyun.vod";
    public static final String VOD_ACTION_PLAY = "com.dorvivel.aliyun.vod.play";
    public static final String VOD_ACTION_PAUSE = "com.dorvivel.aliyun.vod.pause";
    public static final String VOD_ACTION_PRE = "com.dorvivel.aliyun.vod.pre";
    public static final String VOD_ACTION_NEXT = "com.dorvivel.aliyun.vod.next";
    public static final String VOD_ACTION_STOP = "com.dorvivel.aliyun.vod.stop";
    /**
     * Extra key carrying one of the FLAG_ values; PlayService dispatches on the action alone and
     * never reads this extra.
     */
    public static final String ACTION_FLAG = "ACTION_FLAG";
    public static final String FLAG_ITEM_CLICK = "FLAG_ITEM_CLICK";
    public static final String FLAG_PLAY_CLICK = "FLAG_PLAY_CLICK";
    public static final String FLAG_PAUSE_CLICK = "FLAG_PAUSE_CLICK";
    public static final String FLAG_PRE_CLICK = "FLAG_PRE_CLICK";
    public static final String FLAG_NEXT_CLICK = "FLAG_NEXT_CLICK";
    public static final String FLAG_STOP_CLICK = "FLAG_STOP_CLICK";
}
