/*
 * Mutable snapshot of the current track. PlayerManager fills it through setData and setPlaying,
 * and NoticeManager reads its title, name, cover URL and play state. All fields start as null,
 * zero or false until set.
 */
package com.dorvivel.aliyun.vod.player;

public class PlayInfoBean {
    private String mTitle;
    private String mName;
    /**
     * Both times are stored exactly as setData receives them, as doubles, with no unit conversion
     * here.
     */
    private double mLastPlayTime;
    private double mTotalTime;
    private String mSubTitle;
    private String mPicUrl;
    /**
     * Selects the play/pause icon and which action the notification's play button broadcasts.
     */
    private boolean mPlaying;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public double getLastPlayTime() {
        return mLastPlayTime;
    }

    public void setLastPlayTime(double mLastPlayTime) {
        this.mLastPlayTime = mLastPlayTime;
    }

    public double getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(double mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean mPlaying) {
        this.mPlaying = mPlaying;
    }
}
