/*
 * Receives the shared PlayInfoBean, possibly null, after each state change.
 */
package com.dorvivel.aliyun.vod.player;

public interface PlayerObserverListener {
    void updateData(PlayInfoBean playInfoBean);
}
