// Stand-in for the Aliyun push SDK (not served by any registry reachable here): the push service
// that PushServiceFactory.getCloudPushService() gives.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Calls back synchronously, on the caller's thread. */
    void register(Context context, CommonCallback callback);

    /** The id of the last successful register, null before. */
    String getDeviceId();

    /** Removes the app's shown notifications. */
    void clearNotifications();
}
