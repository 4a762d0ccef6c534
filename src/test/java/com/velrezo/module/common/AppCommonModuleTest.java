/*
 * Checks the AppCommon module: the constants it gives JS (channel, IMEI and ANDROID_ID), getIMEI,
 * hasNotch reading the current activity's display cutout, and notificationEnabled reading
 * NotificationManager. Calls that resolve go through call(), which waits for the promise's value;
 * a rejection is awaited directly instead.
 */
package com.velrezo.module.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.dorvivel.cfds.JsSide;
import com.facebook.react.bridge.Promise;

import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCommonModuleTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private static Object call(Consumer<Promise> method) {
        JsSide.Result result = new JsSide.Result();
        method.accept(result.promise);
        return result.await().value;
    }

    @Test
    public void constantsAndImei() {
        // Both ids are set before the module is created and before getConstants is first called.
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setDeviceId("864209031234567");
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppCommonModule module = new JsSide().module("AppCommon");
        Map<String, Object> constants = module.getConstants();
        // sj360 is the channel the app is built with, the same one UmengManagerTest sees.
        assertEquals("sj360", constants.get("channel"));
        assertEquals("864209031234567", constants.get("imei"));
        assertEquals("a1b2c3d4e5f60718", constants.get("androidid"));
        assertEquals("864209031234567", call(module::getIMEI));

        // Without the phone-state permission the platform refuses: "".
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // getConstants reads the IMEI again on each call, so the change shows without a new
        // module.
        assertEquals("", module.getConstants().get("imei"));
        assertEquals("", call(module::getIMEI));
    }

    @Test
    public void hasNotchFollowsTheDisplayCutout() {
        JsSide js = new JsSide();
        AppCommonModule module = js.module("AppCommon");
        // A fresh activity has no cutout, so the answer is false.
        assertEquals(false, call(module::hasNotch));

        ViewRootImpl root = js.activity.getWindow().getDecorView().getViewRootImpl();
        // Copies the current insets state, gives it an 80-pixel top cutout whose bounding
        // rectangle spans 400 to 680, hands it to the insets controller and idles so the views
        // receive it.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        root.getInsetsController().onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, call(module::hasNotch));

        // Without a current activity the call is refused.
        js.activity.getReactInstanceManager().onHostDestroy(js.activity);
        JsSide.Result result = new JsSide.Result();
        module.hasNotch(result.promise);
        // With the activity destroyed there is no current activity, so hasNotch rejects with code
        // NO_ACTIVITY instead of resolving.
        assertEquals("NO_ACTIVITY", result.await().error.getString("code"));
    }

    @Test
    public void notificationEnabled() {
        AppCommonModule module = new JsSide().module("AppCommon");
        // Notifications start enabled in the shadow; turning them off makes the same call resolve
        // false.
        assertEquals(true, call(module::notificationEnabled));
        shadowOf(mApp.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, call(module::notificationEnabled));
    }
}
