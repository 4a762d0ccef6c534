/*
 * Checks how UmengManager configures the Umeng SDK: the pre-init run at app start picks the app
 * key by the manifest flag IS_TEST_APK and takes the channel, and an init with an empty key falls
 * back to the key given to preInit, which together with the channel is saved in shared
 * preferences.
 */
package com.dorvivel.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmengManagerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void startPreInitsWithTheReleaseOrTestKey() {
        // The app started from the manifest: IS_TEST_APK false, CHANNEL sj360.
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.sAppkey);
        assertEquals("sj360", UMConfigure.sChannel);
        assertEquals(MobclickAgent.PageMode.LEGACY_MANUAL, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION);

        // Setting the flag in the package's metadata and running onCreate again switches to the
        // test key.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.metaData.putBoolean("IS_TEST_APK", true);
        mApp.onCreate();
        assertEquals("YOUR_UMENG_TEST_APP_KEY", UMConfigure.sAppkey);
    }

    @Test
    public void initFallsBackToThePreInitKey() {
        UmengManager manager = UmengManager.getInstance();
        // An empty or unknown metadata key gives an empty string.
        assertEquals("", manager.getConfigValue(mApp, ""));
        assertEquals("", manager.getConfigValue(mApp, "NO_SUCH_KEY"));

        // init gets an empty key here, so the key passed to preInit is the one that takes effect.
        manager.preInit(mApp, "5fd4cae6d5705b7b596fd041").init(mApp, "").setLogEnabled(true);
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(UMConfigure.isDebugLog());
        assertEquals("5fd4cae6d5705b7b596fd041", UMConfigure.sAppkey);
        assertEquals("sj360", mApp.getSharedPreferences("umeng_common_config", 0).getString("channel", null));
        assertEquals("5fd4cae6d5705b7b596fd041",
                mApp.getSharedPreferences("umeng_common_config", 0).getString("appkey", null));
    }
}
