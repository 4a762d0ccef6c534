/*
 * Checks small utilities against Robolectric's shadows: the share targets CheckApkUtil offers for
 * the apps installed, DoubleClickPrevent's time window, IntentUtil reading a value from extras or
 * from the URI query, and DeviceHelper's device id, cached in a static field and saved in
 * preferences.
 */
package com.dorvivel.yjroottools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void shareTargetsFollowInstalledApps() {
        // With none of the checked packages installed, only sms and copy are offered.
        assertEquals(Arrays.asList("sms", "copy"), CheckApkUtil.getExistApks(mApp));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(wechat);
        // Installing com.tencent.mm adds wechat and friends and drops copy.
        assertEquals(Arrays.asList("wechat", "friends", "sms"), CheckApkUtil.getExistApks(mApp));
    }

    @Test
    public void doubleClickPassesOncePerPeriod() throws InterruptedException {
        // Only one click passes within 300 ms; after 350 ms the next one passes again.
        DoubleClickPrevent prevent = new DoubleClickPrevent(300);
        assertTrue(prevent.couldClick());
        assertFalse(prevent.couldClick());
        Thread.sleep(350);
        assertTrue(prevent.couldClick());
    }

    @Test
    public void extrasFromIntentOrItsUriQuery() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lhjing://open?id=42&vip=true"))
                .putExtra("title", "晚安").putExtra("page", "7");
        assertEquals("晚安", IntentUtil.getStringExtra(intent, "title"));
        // id and vip come from the URI query, title and page from the extras; the string extra 7
        // is parsed as a long.
        assertEquals("42", IntentUtil.getStringExtra(intent, "id"));
        assertEquals(42, IntentUtil.getIntExtra(intent, "id", -1));
        assertEquals(7L, IntentUtil.getLongExtra(intent, "page", -1));
        assertTrue(IntentUtil.getBooleanExtra(intent, "vip", false));
        // A key found in neither place gives the default.
        assertEquals(-1, IntentUtil.getIntExtra(intent, "none", -1));
    }

    @Test
    public void deviceIdIsDerivedSavedAndStable() {
        // Clears the static cache so getDeviceId derives the id again.
        ReflectionHelpers.setStaticField(DeviceHelper.class, "mDeviceId", null);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setDeviceId("864209031234567");
        String id = DeviceHelper.getDeviceId(mApp);
        // The id is 16 lowercase hex digits and is stored under DeviceHelper_deviceId.
        assertTrue(id, id.matches("[0-9a-f]{16}"));
        assertEquals(id, SPUtils.getString(mApp, "DeviceHelper_deviceId", ""));

        ReflectionHelpers.setStaticField(DeviceHelper.class, "mDeviceId", null);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setDeviceId("864209039999999");
        // With the cache cleared and the IMEI changed, the stored id is returned unchanged, so the
        // saved value wins over a new derivation.
        assertEquals(id, DeviceHelper.getDeviceId(mApp));

        // The one discarded stored value gives way to a fresh id.
        SPUtils.setString(mApp, "DeviceHelper_deviceId", "329f99707d881f09");
        ReflectionHelpers.setStaticField(DeviceHelper.class, "mDeviceId", null);
        assertNotEquals("329f99707d881f09", DeviceHelper.getDeviceId(mApp));
        // Leaves no cached id behind for other tests.
        ReflectionHelpers.setStaticField(DeviceHelper.class, "mDeviceId", null);
    }
}
