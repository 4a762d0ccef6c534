/*
 * Produces a device id once per process, caches it in a static field, and saves it through SPUtils
 * so later launches reuse it. A new id is made by hashing the Wi-Fi MAC address text with an
 * identifier from the telephony service, or failing that the secure Android id. When nothing
 * usable is found, or any step throws, a random UUID is used instead.
 */
package com.dorvivel.yjroottools.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceHelper {
    private static final String SP_DEVICE_ID = "DeviceHelper_deviceId";
    private static String mDeviceId;

    public static String getDeviceId(Context context) {
        // A null context returns whatever is cached, which is null before any call has produced an
        // id.
        if (!TextUtils.isEmpty(mDeviceId) || context == null) {
            return mDeviceId;
        }
        mDeviceId = SPUtils.getString(context, SP_DEVICE_ID, "");
        // A stored id equal to this fixed value is treated as absent, which forces a new one.
        if ("329f99707d881f09".equals(mDeviceId)) {
            mDeviceId = "";
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String str = tm.getDeviceId();
                String deviceId = "";
                if (!TextUtils.isEmpty(str)) {
                    // Zeros are stripped only to test for other characters; an all-zero value such
                    // as 000000000000000 counts as empty.
                    deviceId = str.replace("0", "");
                }
                if (TextUtils.isEmpty(deviceId)) {
                    str = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (!TextUtils.isEmpty(str)) {
                        deviceId = str.replace("0", "");
                    }
                }

                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                String macAddress = info.getMacAddress();

                if (!TextUtils.isEmpty(deviceId) || !"02:00:00:00:00:00".equals(macAddress)) {
                    // The hash input is the MAC text followed by str, the last raw value read with
                    // its zeros kept. Of the hashed text, only characters 8 through 23 are kept,
                    // which is 16 characters.
                    mDeviceId = macAddress + str;
                    mDeviceId = MD5Utils.toMD5(mDeviceId);
                    mDeviceId = mDeviceId.substring(8, 24);
                } else {
                    // A random id, saved below like the one of the catch path.
                    mDeviceId = UUID.randomUUID().toString();
                }
            } catch (Exception e) {
                mDeviceId = UUID.randomUUID().toString();
            }
            synchronized (DeviceHelper.class) {
                SPUtils.setString(context, SP_DEVICE_ID, mDeviceId);
            }
        }
        return mDeviceId;
    }
}
