/*
 * Tests the audio player module end to end from the JS side of a started app under Robolectric:
 * preparing and controlling playback, rejections without a player or audio focus, notification
 * buttons, headset keys, focus changes, the lock screen and its slide-to-close gesture, and the
 * screen-off prompt for overlay permission. Tests share the helpers play, call, notice, click,
 * lockScreen, playPicture and slide; most begin with play, which prepares a lesson and runs the
 * service the module asked Android to start.
 */
package com.dorvivel.aliyun.vod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvivel.aliyun.vod.lockScreen.ActivityHelper;
import com.dorvivel.aliyun.vod.lockScreen.LockScreenActivity;
import com.dorvivel.aliyun.vod.notice.NoticeManager;
import com.dorvivel.aliyun.vod.notice.PlayService;
import com.dorvivel.aliyun.vod.player.PlayerManager;
import com.dorvivel.cfds.JsSide;
import com.dorvivel.cfds.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;

/** The audio module's jobs, run from JS's side through the started app. */
@RunWith(RobolectricTestRunner.class)
public class RNAliyunPlayerModuleTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private JsSide js;
    private RNAliyunPlayerModule m;
    private ServiceController<PlayService> mService;

    /** A new process for each test: the module's singletons start empty. */
    @Before
    public void setUp() throws Exception {
        // For each singleton, a new object made through its no-argument constructor, made
        // accessible, is written into the nested Holder class's INSTANCE field, so state in these
        // singletons does not carry over between tests.
        for (Class<?> c : new Class<?>[] {PlayerManager.class, WakeLockManager.class, NoticeManager.class, ActivityHelper.class}) {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Field f = Class.forName(c.getName() + "$Holder").getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, k.newInstance());
        }
        js = new JsSide();
        m = js.module("RNAliyunPlayer");
    }

    /** Prepares lesson-audio-01 as JS does and runs the service it starts, as Android would. */
    private void play() {
        JsSide.Result r = new JsSide.Result();
        // audioData supplies the title and name that the notification and lock screen show.
        m.prepare(Arguments.makeNativeMap(Map.of("vid", "lesson-audio-01", "playAuth", "auth",
                "audioData", Map.of("title", "Lesson 1", "name", "Teacher Wu"))), r.promise);
        assertNull(r.await().error);
        // Robolectric only records started services, so the test takes the intent and runs create
        // and startCommand itself.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(PlayService.class.getName(), started.getComponent().getClassName());
        mService = Robolectric.buildService(PlayService.class, started).create().startCommand(0, 1);
        // waitFor polls until the shared player reports playing, since starting may complete
        // later.
        assertTrue(JsSide.waitFor(() -> PlayerManager.getInstance().isPlaying()));
    }

    private View notice() {
        Notification n = shadowOf(mService.get()).getLastForegroundNotification();
        // Inflates the foreground notification's remote layout so tests can read and click its
        // views.
        return n.contentView.apply(mApp, null);
    }

    @Test
    public void prepareStartsPlaybackWithNotificationAndWakeLock() {
        List<Object> prepared = js.events("playPrepared");
        List<Object> start = js.events("playStart");
        play();
        // The prepared event gives the length in seconds: 125.0 for this lesson.
        assertEquals(125.0, ((ReadableMap) prepared.get(0)).getDouble("duration"), 0);
        assertEquals(1, start.size());
        View v = notice();
        assertEquals("Lesson 1", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Teacher Wu", ((TextView) v.findViewById(R.id.tv_desc)).getText().toString());
        // A wake lock is held while audio plays.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private JsSide.Result call(Consumer<Promise> method) {
        // Runs one module method with a fresh promise and returns what it settled with.
        JsSide.Result r = new JsSide.Result();
        method.accept(r.promise);
        return r.await();
    }

    @Test
    public void prepareRejectsWithoutVidOrPlayAuth() {
        // The message names the first missing parameter: vid when only playAuth is given, playAuth
        // when only vid.
        JsSide.Result r = call(p -> m.prepare(Arguments.makeNativeMap(Map.of("playAuth", "auth")), p));
        assertEquals("no params: vid", r.error.getString("message"));
        r = call(p -> m.prepare(Arguments.makeNativeMap(Map.of("vid", "lesson-audio-01")), p));
        assertEquals("no params: playAuth", r.error.getString("message"));
    }

    @Test
    public void controlsRejectWithoutPlayer() {
        // Without prepare, control methods reject with their own event name as code and queries
        // reject with no player.
        assertEquals("playStart", call(m::start).error.getString("code"));
        assertEquals("playPause", call(m::pause).error.getString("code"));
        assertEquals("playStop", call(m::stop).error.getString("code"));
        assertEquals("playReplay", call(m::replay).error.getString("code"));
        assertEquals("no player", call(m::getPlayStatus).error.getString("message"));
        assertEquals("no player", call(m::getDuration).error.getString("message"));
        assertEquals("no player", call(m::getCurrentPosition).error.getString("message"));
    }

    @Test
    public void controlsSteerThePlayer() {
        List<Object> stopped = js.events("playStop");
        play();
        // getDuration answers in milliseconds, 125000.0, while positions come in seconds.
        assertEquals(125000.0, call(m::getDuration).value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(10.0, call(m::getCurrentPosition).value);
        // setPlaySpeed resolves with the speed as a float.
        assertEquals(2.0f, call(p -> m.setPlaySpeed(2, p)).value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds at speed 2 advance 10 seconds: 10 + 5 × 2 = 20.
        assertEquals(20.0, call(m::getCurrentPosition).value);
        // seekToTime takes seconds, as the next position read of 100.0 shows.
        call(p -> m.seekToTime(100, p));
        assertEquals(100.0, call(m::getCurrentPosition).value);

        assertNull(call(m::pause).error);
        assertEquals("Paused", call(m::getPlayStatus).value);
        // Pausing releases the wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A second pause rejects because nothing is running.
        assertEquals("player is not running", call(m::pause).error.getString("message"));
        assertNull(call(m::start).error);
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Stop emits one playStop event; a second stop rejects like a second pause.
        assertNull(call(m::stop).error);
        assertEquals(1, stopped.size());
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals("player is not running", call(m::stop).error.getString("message"));
        // Replay restarts from stopped, giving Started.
        assertNull(call(m::replay).error);
        assertEquals("Started", call(m::getPlayStatus).value);
        // reset returns to Idle; releasePlayer drops the player, so status rejects and the wake
        // lock stays released.
        m.reset();
        assertEquals("Idle", call(m::getPlayStatus).value);
        m.releasePlayer();
        assertNotNull(call(m::getPlayStatus).error);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private void click(View view, int id) {
        // Idling after the click lets handlers posted to the main thread run before assertions.
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationButtonsEmitBackgroundEvents() {
        List<Object> bgPlay = js.events("bgPlay"), bgPause = js.events("bgPause"), pre = js.events("bgPreviousTrack"),
                next = js.events("bgNextTrack"), close = js.events("bgNoticeClose");
        play();
        // The play button toggles: while playing it emits bgPause, then bgPlay.
        click(notice(), R.id.iv_play);
        assertEquals(1, bgPause.size());
        click(notice(), R.id.iv_play);
        assertEquals(1, bgPlay.size());
        click(notice(), R.id.iv_pre);
        assertEquals(1, pre.size());
        click(notice(), R.id.iv_next);
        assertEquals(1, next.size());
        // Close emits bgNoticeClose and stops the play service; once destroyed, no notification
        // remains.
        click(notice(), R.id.iv_close);
        assertEquals(1, close.size());
        assertEquals(PlayService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        mService.destroy();
        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void hideNoticeStopsTheService() {
        play();
        // hideNotice also stops the play service.
        call(m::hideNotice);
        assertEquals(PlayService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void headsetKeysEmitBackgroundEvents() {
        play();
        String[] events = {"bgTogglePlayPause", "bgTogglePlayPause", "bgNextTrack", "bgPreviousTrack", "bgPlay", "bgPause"};
        // Keys and expected events pair by index: both play/pause keys toggle, next and previous
        // skip, play and pause map directly.
        int[] keys = {KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE};
        for (int i = 0; i < keys.length; i++) {
            // Each key gets its own event list, so one count checks one key.
            List<Object> emitted = js.events(events[i]);
            // Each key is sent as a single ACTION_UP event in a media-button broadcast.
            mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keys[i])));
            shadowOf(Looper.getMainLooper()).idle();
            // The event name doubles as the failure message.
            assertEquals(events[i], 1, emitted.size());
        }
        // The sequence ends with the pause key, leaving the player not playing.
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void audioFocusLossPausesAndGainAfterTransientLossResumes() {
        List<Object> bgPause = js.events("bgPause"), bgPlay = js.events("bgPlay");
        play();
        AudioManager am = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the module's last focus request; calling it stands in for the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlayerManager.getInstance().isPlaying());
        assertEquals(1, bgPause.size());
        call(m::start);
        // A transient loss also pauses with bgPause; the gain that follows resumes playback and
        // emits one bgPlay.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(2, bgPause.size());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerManager.getInstance().isPlaying());
        assertEquals(1, bgPlay.size());
    }

    @Test
    public void deniedAudioFocusRejectsPrepareAndStart() {
        play();
        AudioManager am = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // With focus refused, both prepare and start reject with the same message.
        JsSide.Result r = call(p -> m.prepare(Arguments.makeNativeMap(Map.of("vid", "lesson-audio-01", "playAuth", "auth")), p));
        assertEquals("audio focus not granted", r.error.getString("message"));
        assertEquals("audio focus not granted", call(m::start).error.getString("message"));
    }

    private LockScreenActivity lockScreen() {
        // The module starts the lock screen as an activity; the test builds it from that intent
        // through setup.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    private int playPicture(LockScreenActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads which drawable resource the play button currently shows.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockScreenShowsPlaybackAndSteersIt() {
        List<Object> bgPause = js.events("bgPause"), pre = js.events("bgPreviousTrack"), next = js.events("bgNextTrack");
        play();
        call(m::showLockScreen);
        LockScreenActivity a = lockScreen();
        // Time must look like 12:05 and date like 12月18日 星期五.
        assertTrue(((TextView) a.findViewById(R.id.tv_lockTime)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) a.findViewById(R.id.tv_lockDate)).getText().toString().matches("\\d+月\\d+日 星期."));
        assertEquals("Lesson 1", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // While playing, the button shows the pause icon; a click pauses, emits bgPause and swaps
        // to the play icon.
        assertEquals(R.drawable.lock_pause, playPicture(a));
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(1, bgPause.size());
        assertEquals(R.drawable.lock_play, playPicture(a));
        a.findViewById(R.id.iv_pre).performClick();
        a.findViewById(R.id.iv_next).performClick();
        assertEquals(1, pre.size());
        assertEquals(1, next.size());
        // hideLockScreen finishes the activity.
        call(m::hideLockScreen);
        assertTrue(a.isFinishing());
    }

    private void slide(View view, float toX) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at x 100, then move and up at toX, all at y 5.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 100 : toX, 5, 0));
        }
        // 300 ms lets any slide-back or close animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void lockScreenClosesOnlyAfterALongSlide() {
        play();
        call(m::showLockScreen);
        LockScreenActivity a = lockScreen();
        View lock = a.findViewById(R.id.lockScreenView);
        // A fixed 1000 by 1000 layout gives slide distances a known width.
        lock.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 1000, 1000);
        // A 350-pixel drag (100 to 450) snaps the content back to 0 and keeps the activity; a
        // 450-pixel drag (100 to 550) closes it.
        slide(lock, 450);
        assertEquals(0f, ((ViewGroup) lock).getChildAt(0).getTranslationX(), 0);
        assertFalse(a.isFinishing());
        slide(lock, 550);
        assertTrue(a.isFinishing());
    }

    @Test
    public void screenOffOpensLockScreenOrAsksForOverlayPermission() {
        play();
        // ShadowSettings controls what Settings.canDrawOverlays answers.
        ShadowSettings.setCanDrawOverlays(false);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Without overlay permission, screen-off shows a dialog and starts no activity; with it,
        // the lock screen starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        lockScreen();
    }

    @Test
    public void screenOffPromptBelongsToTheCurrentActivity() {
        play();
        ShadowSettings.setCanDrawOverlays(false);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The first prompt's activity goes away and a new one takes its place before the next
        // screen-off.
        js.activity.finish();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Preparing again is the only module call after the switch; its result is not checked.
        call(p -> m.prepare(Arguments.makeNativeMap(Map.of("vid", "lesson-audio-01", "playAuth", "auth")), p));
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Its window goes under the live activity's token, not the finished one's.
        assertSame(next.getWindow().getAttributes().token, prompt.getWindow().getAttributes().token);
    }
}
