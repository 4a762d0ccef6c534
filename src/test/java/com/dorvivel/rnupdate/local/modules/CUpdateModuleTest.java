/*
 * Drives the CUpdate module the way JavaScript would: each test builds release folders under a
 * temporary root, serves them over HTTP from a local UpdateServer, calls a module method with a
 * promise from JsSide and waits for it to settle. The module works in the app's files directory,
 * where rn_dir_use holds the bundle in use and rn_dir_new the downloaded one; update fills
 * rn_dir_new, and applyBundle puts it into rn_dir_use and removes it from rn_dir_new. Install and
 * dialog steps run on the main looper, so those tests idle it before looking at activities or
 * dialogs. setUp gives each test a fresh JsSide and module, and tearDown stops any server that
 * start() created.
 */
package com.dorvivel.rnupdate.local.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvivel.cfds.JsSide;
import com.dorvivel.rnupdate.R;
import com.dorvivel.yjroottools.utils.MD5Utils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import updateserver.UpdateServer;

/**
 * CUpdate from JS's side, against the update server stand-in on 127.0.0.1 over release folders
 * made here.
 */
@RunWith(RobolectricTestRunner.class)
public class CUpdateModuleTest {
    /**
     * Root the server serves: each subfolder is a release named by its version, and apk() puts
     * app.apk directly in it.
     */
    @Rule
    public TemporaryFolder mReleases = new TemporaryFolder();

    private final Context mApp = RuntimeEnvironment.getApplication();
    private JsSide mJs;
    private CUpdateModule mModule;
    /**
     * Set only by start(); stays null in tests that never start a server, which is why tearDown
     * checks it.
     */
    private UpdateServer mServer;

    @Before
    public void setUp() {
        // Fixes ANDROID_ID before the module is built, so each test sees the same value.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d864");
        // Robolectric keeps this from test to test
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(false);
        // A new JsSide per test, so event listeners registered in one test do not reach the next.
        mJs = new JsSide();
        mModule = mJs.module("CUpdate");
    }

    @After
    public void tearDown() {
        // Runs even when a test fails after start(), so the port is released.
        if (mServer != null) mServer.stop();
    }

    @Test
    public void checkUpdateGivesTheNewVersionThenForced() throws Exception {
        File release = release("1.1.0", "v1.1.0");
        String url = start();
        // Only 1.1.0 is on the server, so it is reported as newer with code 0; both MD5s are
        // checked against files in the release folder, and bulkRes.zip is one that release() does
        // not write.
        ReadableMap map = call(mModule::checkUpdate, url);
        assertEquals(0, map.getInt("code"));
        assertEquals("1.1.0", map.getString("newVer"));
        assertEquals(MD5Utils.getFileMD5(new File(release, "index.bundle")), map.getString("newBundleMD5"));
        assertEquals(MD5Utils.getFileMD5(new File(release, "bulkRes.zip")), map.getString("resMD5"));

        // An empty file named force in the release folder turns the same check into code 500.
        new File(release, "force").createNewFile();
        assertEquals(500, call(mModule::checkUpdate, url).getInt("code"));
    }

    @Test
    public void checkUpdateWhenNewestOrUnreachable() throws Exception {
        release("1.0.0", "v1.0.0");
        String url = start();
        // The only release is 1.0.0, the version the app ships with, so the answer is code 1; once
        // the server is stopped the same URL gives 201.
        assertEquals(1, call(mModule::checkUpdate, url).getInt("code"));
        mServer.stop();
        assertEquals(201, call(mModule::checkUpdate, url).getInt("code"));
    }

    @Test
    public void updateFullThenApplyBundle() throws Exception {
        release("1.1.0", "v1.1.0");
        // There is no 1.0.0 release to patch from, so the whole package is fetched and successType
        // is 1.
        ReadableMap map = call(mModule::update, start());
        assertEquals(0, map.getInt("code"));
        assertEquals(1, map.getInt("successType"));
        assertEquals("v1.1.0", text(file("rn_dir_new/index.bundle")));

        JsSide.Result result = new JsSide.Result();
        // getResult reports the downloaded version before it is applied.
        mModule.getResult(result.promise);
        assertEquals("1.1.0", ((ReadableMap) result.await().value).getString("newVer"));

        JsSide.Result applied = new JsSide.Result();
        // After applyBundle the bundle is in rn_dir_use, the assets.zip entry is unpacked beside
        // it as img/version.txt, and rn_dir_new no longer holds a bundle.
        mModule.applyBundle(applied.promise);
        assertEquals("1.1.0", ((ReadableMap) applied.await().value).getString("curVer"));
        assertEquals("v1.1.0", text(file("rn_dir_use/index.bundle")));
        assertEquals("1.1.0", text(file("rn_dir_use/img/version.txt")));
        assertFalse(file("rn_dir_new/index.bundle").exists());
    }

    @Test
    public void updateByPatchFromTheShippedVersion() throws Exception {
        // Publishes the files the app is using as release 1.0.0, giving the server a base version
        // to patch from.
        File shipped = mReleases.newFolder("1.0.0");
        for (String name : new String[] {"index.bundle", "assets.zip"}) {
            Files.copy(file("rn_dir_use/" + name).toPath(), new File(shipped, name).toPath());
        }
        File release = release("1.1.0", "v1.1.0");
        ReadableMap map = call(mModule::update, start());
        assertEquals(0, map.getInt("code"));
        // successType 2 marks the patch path; the patched files must equal the 1.1.0 release byte
        // for byte.
        assertEquals(2, map.getInt("successType"));
        for (String name : new String[] {"index.bundle", "assets.zip"}) {
            assertArrayEquals(bytes(new File(release, name)), bytes(file("rn_dir_new/" + name)));
        }
    }

    @Test
    public void updateWithACorruptPackageEndsWith300() throws Exception {
        File release = release("1.1.0", "v1.1.0");
        String url = start();
        // damaged on the server after it was published with its MD5
        Files.write(new File(release, "bulkRes.zip").toPath(), new byte[] {0}, StandardOpenOption.APPEND);
        // APPEND without CREATE fails on a missing file, so start() has already left bulkRes.zip
        // in the folder; the extra byte makes the download disagree with the MD5 published then,
        // so update ends with 300 and leaves no rn_dir_new behind.
        assertEquals(300, call(mModule::update, url).getInt("code"));
        assertFalse(file("rn_dir_new").exists());
    }

    @Test
    public void restartViewShowsClimbingProgressAndCloses() {
        mModule.showRestartView();
        // showRestartView posts its work to the main looper, so the looper must be idled before
        // the dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView process = dialog.findViewById(R.id.tv_process);
        int before = percent(process);
        // Advancing the looper clock by 600 ms must raise the number in the progress text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(percent(process) > before);

        mModule.hideRestartView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadApkReportsProgressAndSavesTheFile() throws Exception {
        // 300,000 random bytes are published as app.apk at the server root.
        byte[] apk = apk(300_000);
        String url = start();
        // Registered before the call so no PROGRESS event is missed.
        List<Object> progress = mJs.events("PROGRESS");
        ReadableMap map = call(mModule::downloadApk, url + "app.apk");
        assertEquals("SUCCESS", map.getString("status"));
        File saved = new File(mApp.getExternalCacheDir(), "app.apk");
        assertEquals(saved.getAbsolutePath(), map.getString("filePath"));
        assertArrayEquals(apk, bytes(saved));
        // Each progress value must be strictly higher than the one before it, and the last must be
        // 100; a repeated value fails the check.
        int last = 0;
        for (Object event : progress) {
            int percent = Integer.parseInt(((ReadableMap) event).getString("progress"));
            assertTrue(percent > last);
            last = percent;
        }
        assertEquals(100, last);

        JsSide.Result missing = new JsSide.Result();
        // A file the server does not have makes the promise reject with message FAILED.
        mModule.downloadApk(url + "missing.apk", missing.promise);
        assertEquals("FAILED", missing.await().error.getString("message"));
    }

    @Test
    public void cancleDownloadApkStopsTheDownload() throws Exception {
        // 2,000,000 bytes keep the download running long enough to be cut off after the first
        // progress event.
        byte[] apk = apk(2_000_000);
        String url = start();
        List<Object> progress = mJs.events("PROGRESS");
        // JS cancels as the first progress arrives
        mJs.react.addListener("PROGRESS", args -> mModule.cancleDownloadApk());
        JsSide.Result result = new JsSide.Result();
        mModule.downloadApk(url + "app.apk", result.promise);
        assertTrue(JsSide.waitFor(() -> !progress.isEmpty()));
        // Gives the download time to finish had the cancel not stopped it; the promise must be
        // neither resolved nor rejected, and the saved file must be shorter than the APK.
        Thread.sleep(500);
        assertFalse(result.settled());
        assertTrue(new File(mApp.getExternalCacheDir(), "app.apk").length() < apk.length);
    }

    @Test
    public void installApkStartsTheInstallerWhenAllowed() throws Exception {
        File apk = new File(mApp.getExternalCacheDir(), "app.apk");
        // One byte is enough; the test only checks that the installer can read the file back.
        Files.write(apk.toPath(), new byte[] {7});
        // With install permission granted, installApk starts the installer directly, without the
        // settings screen.
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);
        JsSide.Result result = new JsSide.Result();
        mModule.installApk(apk.getAbsolutePath(), result.promise);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult installer = shadowOf(mJs.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
        assertEquals("application/vnd.android.package-archive", installer.intent.getType());
        assertEquals("com.dorvivel.lhjing.fileprovider", installer.intent.getData().getAuthority());
        // The file provider's content URI must open to the file itself, whose only byte is 7.
        assertEquals(7, mApp.getContentResolver().openInputStream(installer.intent.getData()).read());
        // The promise waits for the installer's activity result; RESULT_OK then resolves it with
        // INSTALL_SUCCESS.
        assertFalse(result.settled());

        shadowOf(mJs.activity).receiveResult(installer.intent, Activity.RESULT_OK, null);
        assertEquals("INSTALL_SUCCESS", result.await().value);

        // allowed on the settings screen, which still returns canceled
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(false);
        mModule.installApk(apk.getAbsolutePath(), new JsSide.Result().promise);
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);
        leaveSettings();
        // The installer starts even though settings returned RESULT_CANCELED, so the permission
        // check decides, not the result code.
        assertEquals(Intent.ACTION_VIEW, shadowOf(mJs.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void installApkWithoutPermissionShowsTheSettingsAlertThenRejectsWhenRefused() {
        String apk = new File(mApp.getExternalCacheDir(), "app.apk").getAbsolutePath();
        JsSide.Result cancelled = new JsSide.Result();
        // Without permission, the settings screen opens first; the alert appears only after it is
        // left unpermitted.
        mModule.installApk(apk, cancelled.promise);
        leaveSettings();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("设置", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button rejects with INSTALL_FAIL.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("INSTALL_FAIL", cancelled.await().error.getString("message"));

        JsSide.Result backed = new JsSide.Result();
        mModule.installApk(apk, backed.promise);
        leaveSettings();
        // Cancelling the alert, as the back key would, rejects the same way.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("INSTALL_FAIL", backed.await().error.getString("message"));

        JsSide.Result denied = new JsSide.Result();
        mModule.installApk(apk, denied.promise);
        leaveSettings();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the settings screen again; leaving it a second time still
        // without permission rejects.
        leaveSettings();
        assertEquals("INSTALL_FAIL", denied.await().error.getString("message"));
    }

    /** Leaves the unknown-sources settings screen that installApk opened, with back. */
    private void leaveSettings() {
        // Idles first so a pending start of the settings activity has happened before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(mJs.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Returns RESULT_CANCELED, then idles so the module's reaction, such as the alert or the
        // installer, is in place.
        shadowOf(mJs.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String start() throws Exception {
        // Port 0 lets the server pick a free port; the URL ends in a slash so callers can append
        // file names such as app.apk.
        mServer = new UpdateServer(0, mReleases.getRoot());
        return "http://127.0.0.1:" + mServer.getPort() + "/";
    }

    /** A release: its bundle, and assets.zip holding img/version.txt. */
    private File release(String version, String bundle) throws IOException {
        // newFolder fails if the folder already exists, so each version can be released only once
        // per test.
        File dir = mReleases.newFolder(version);
        Files.write(new File(dir, "index.bundle").toPath(), bundle.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream assets = new ByteArrayOutputStream();
        // A single entry, img/version.txt holding the version, lets the applyBundle test see that
        // the assets were unpacked.
        try (ZipOutputStream zip = new ZipOutputStream(assets)) {
            zip.putNextEntry(new ZipEntry("img/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(dir, "assets.zip").toPath(), assets.toByteArray());
        return dir;
    }

    private byte[] apk(int size) throws IOException {
        byte[] apk = new byte[size];
        // Seeded with the size, so the same size always gives the same bytes.
        new Random(size).nextBytes(apk);
        Files.write(new File(mReleases.getRoot(), "app.apk").toPath(), apk);
        return apk;
    }

    /**
     * For calls expected to resolve with a map; blocks until the promise settles.
     */
    private static ReadableMap call(BiConsumer<String, Promise> method, String arg) {
        JsSide.Result result = new JsSide.Result();
        method.accept(arg, result.promise);
        return (ReadableMap) result.await().value;
    }

    private File file(String path) {
        // rn_dir_use and rn_dir_new live under the app's files directory.
        return new File(mApp.getFilesDir(), path);
    }

    private static byte[] bytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static String text(File file) throws IOException {
        return new String(bytes(file), StandardCharsets.UTF_8);
    }

    private static int percent(TextView view) {
        // Drops every non-digit, so a text such as 37% gives 37; a text with no digits fails to
        // parse.
        return Integer.parseInt(view.getText().toString().replaceAll("\\D", ""));
    }
}
