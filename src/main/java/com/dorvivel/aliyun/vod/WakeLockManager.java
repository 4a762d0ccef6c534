/*
 * Keeps at most one partial wake lock through a lazily created singleton, so repeated acquires
 * hold one lock and a single release clears it.
 */
package com.dorvivel.aliyun.vod;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wake lock manager
 */
public class WakeLockManager {
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Acquire wake lock
     */
    public void acquireWakeLock(Context context) {
        if (null == mWakeLock) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps the CPU on while the screen may turn off.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLockTag");
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /**
     * Release wake lock
     */
    public void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            // Clearing the field lets the next acquire create a new lock.
            mWakeLock = null;
        }
    }

    private WakeLockManager() {
    }

    private static class Holder {
        private static WakeLockManager INSTANCE = new WakeLockManager();
    }

    public static WakeLockManager getInstance() {
        return WakeLockManager.Holder.INSTANCE;
    }
}
