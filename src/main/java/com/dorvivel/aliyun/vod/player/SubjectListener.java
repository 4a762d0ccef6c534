/*
 * Observer registration contract that PlayerManager implements to broadcast playback state.
 */
package com.dorvivel.aliyun.vod.player;

public interface SubjectListener {
    void register(PlayerObserverListener playerObserverListener);
    void notifyObserver();
    void unregister(PlayerObserverListener playerObserverListener);
}
