/*
 * Starts the app as a launcher would and checks what that start leaves in place: the JS bundle
 * under the files directory and loaded from there, the version CUpdateManager reports, seven
 * native modules looked up by name and two view managers. It also prints the loaded bundle path
 * and the module and view manager names so a lone run shows what started.
 */
package com.dorvivel.cfds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvivel.rnupdate.local.modules.CUpdateManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: MainApplication from the manifest, then MainActivity from its launcher intent. Run
 * alone (README) it prints what started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsBundleAndRegistersModules() {
        JsSide js = new JsSide();
        Context app = RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = js.activity.getReactInstanceManager();
        ReactContext context = js.react;
        System.out.println("JS bundle loaded: " + manager.getJSBundleFile());
        System.out.println("Native modules: " + context.getNativeModuleNames());
        System.out.println("View managers: " + context.getViewManagerNames());

        File bundle = new File(app.getFilesDir(), "rn_dir_use/index.bundle");
        assertTrue(bundle.isFile());
        // The bundle must not just exist on disk; the instance manager has to load this very path.
        assertEquals(bundle.getAbsolutePath(), manager.getJSBundleFile());
        assertEquals("1.0.0", CUpdateManager.getVersion(app));
        for (String name : Arrays.asList("RNAliyunPlayer", "RNAliyunPlayerView", "RNAliyunPlayerScreenView",
                "YRNPushNotification", "CUpdate", "AppCommon", "RNYJRPVerify")) {
            assertNotNull(name, context.getNativeModule(name));
        }
        assertNotNull(context.getViewManager("AliyunPlayView"));
        // RNAliyunPlayerScreenView is looked up both as a native module and as a view manager
        // under the same name.
        assertNotNull(context.getViewManager("RNAliyunPlayerScreenView"));
    }
}
