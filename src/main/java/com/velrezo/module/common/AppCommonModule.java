/*
 * Exposes device and app details to React Native JavaScript under the module name "AppCommon".
 * getConstants gathers three values: the manifest channel, the telephony device id and the Android
 * ID. Lookups that find nothing or throw a caught exception give an empty string. Promise-based
 * methods return the device id again, report whether the current activity's screen has a notch
 * through NotchScreenManager, and report whether notifications are enabled.
 */
package com.velrezo.module.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.velrezo.module.common.notch.INotchScreen;
import com.velrezo.module.common.notch.NotchScreenManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AppCommonModule extends ReactContextBaseJavaModule {
    /**
     * Kept so getConstants and the promise methods can pass the context given at construction to
     * the private lookups.
     */
    ReactApplicationContext reactContext;
    public AppCommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each key becomes a constant that the JavaScript side of the module can read.
        HashMap<String, Object> constants = new HashMap<>();
        constants.put("channel", getChannel());
        constants.put("imei", getIMEI(reactContext));
        constants.put("androidid", getAndroidId(reactContext));
        return constants;
    }

    private String getChannel() {
        try {
            PackageManager pm = reactContext.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(reactContext.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        // Reads the CHANNEL entry from the application's manifest meta-data, and
                        // toString turns a numeric entry into text as well.
                        Serializable channel = bundle.getSerializable("CHANNEL");
                        if (channel != null) {
                            return channel.toString();
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the package manager, application info, meta-data bundle or CHANNEL entry is
        // absent, or when the package lookup throws NameNotFoundException.
        return "";
    }

    private String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the service lookup or this call, such as a SecurityException when
            // phone-state permission is missing, lands in the catch and yields "".
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @ReactMethod
    public void getIMEI(Promise promise) {
        // Reads the value again on each call instead of reusing the constant from getConstants.
        if(null != promise) promise.resolve(getIMEI(reactContext));
    }

    private String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @ReactMethod
    public void hasNotch(final Promise promise) {
        // The notch lookup needs an activity, so without one the promise is rejected with the code
        // NO_ACTIVITY.
        if(null != promise && getCurrentActivity() != null) {
            try {
                // Once the lookup runs, the promise settles inside this callback, carrying the
                // notch flag as a boolean.
                NotchScreenManager.getInstance().getNotchInfo(getCurrentActivity(), new INotchScreen.NotchScreenCallback() {
                    @Override
                    public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                        if(notchScreenInfo.hasNotch) promise.resolve(true); else promise.resolve(false);
                    }
                });
            } catch (Exception e) { promise.reject(e); }
        } else if(null != promise) {
            promise.reject("NO_ACTIVITY", "hasNotch needs a current activity");
        }
    }

    @ReactMethod
    public void notificationEnabled(Promise promise) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getReactApplicationContext());
        // Reflects the current system setting for this app and is true when its notifications are
        // allowed.
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        if(null != promise) promise.resolve(isOpened);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this name among the native modules.
        return "AppCommon";
    }
}
