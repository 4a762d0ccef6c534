/*
 * Renders the screen player view through JsSide and drives it only by props, checking emitted
 * events, promise answers and logs: a full prepare-to-release run, false action props and dropped
 * views, and prepare props lacking vid or playAuth.
 */
package com.dorvivel.aliyun.screenView;

import static com.dorvivel.aliyun.vodView.RNAliyunPlayerViewManagerTest.playFor;
import static com.dorvivel.aliyun.vodView.RNAliyunPlayerViewManagerTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorvivel.cfds.JsSide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** JS renders RNAliyunPlayerScreenView and drives it by props. */
@RunWith(RobolectricTestRunner.class)
public class RNAliyunPlayerScreenViewManagerTest {
    private final JsSide js = new JsSide();
    private final RNAliyunPlayerScreenViewManager mManager =
            (RNAliyunPlayerScreenViewManager) js.react.getViewManager("RNAliyunPlayerScreenView");
    /**
     * Position events shared by every test and passed to playFor to measure playback.
     */
    private final List<Object> mPositions = js.events("playScreenCurrentPosition");

    /**
     * Asks the manager for the status as JS would and returns what the promise settled with.
     */
    private Object status() {
        JsSide.Result result = new JsSide.Result();
        mManager.getPlayStatus(result.promise);
        return result.await().value;
    }

    @Test
    public void propsDriveThePlayer() {
        List<Object> prepared = js.events("playScreenPrepared");
        List<Object> started = js.events("playScreenStart");
        List<Object> stopped = js.events("playScreenStop");
        List<Object> completed = js.events("playScreenCompletion");
        List<Object> qualityOk = js.events("changeQualitySuccess");
        List<Object> qualityFail = js.events("changeQualityFail");
        View view = js.react.createView("RNAliyunPlayerScreenView", Arguments.makeNativeMap(
                Map.of("prepare", Map.of("vid", "course-video-01", "playAuth", "auth-1"))));
        // Idling the main looper lets main-thread work queued by the prepare prop run before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();

        // The first prepared event reports the video's 90.5-second length.
        assertEquals(90.5, ((ReadableMap) prepared.get(0)).getDouble("duration"), 0);
        assertEquals(1, started.size());
        // Ten seconds at normal speed give position 10; pausing then holds it at 10.
        assertEquals(10, playFor(js, view, mPositions, 10));
        set(js, view, "pause", true);
        assertEquals(10, playFor(js, view, mPositions, 5));
        assertEquals("Paused", status());
        set(js, view, "seekToTime", 40);
        set(js, view, "screenStart", true);
        set(js, view, "setPlaySpeed", 2.0);
        // From 40 at double speed, 5 seconds play 10 more: 40 + 5 × 2 = 50.
        assertEquals(50, playFor(js, view, mPositions, 5));

        // course-video-01 has FD, LD, SD and HD only.
        List<String> failed = new ArrayList<>();
        // Seven quality values; only the four the video has succeed, and failures arrive in loop
        // order.
        for (int quality = 0; quality <= 6; quality++) {
            set(js, view, "setPlayQuality", quality);
        }
        for (Object fail : qualityFail) {
            failed.add(((ReadableMap) fail).getString("msg"));
        }
        assertEquals(4, qualityOk.size());
        assertEquals(List.of("quality 2K not in this video", "quality 4K not in this video",
                "quality OD not in this video"), failed);

        set(js, view, "stop", true);
        assertEquals(1, stopped.size());
        // After stop, playing 5 seconds leaves the position at 0.
        assertEquals(0, playFor(js, view, mPositions, 5));
        set(js, view, "replay", true);
        // Speed 2 survives stop and replay: 3 seconds give 6.
        assertEquals(6, playFor(js, view, mPositions, 3));
        // The 90.5-second video has (90.5 − 6) / 2 = 42.25 seconds left at double speed, under 45.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(1, completed.size());

        set(js, view, "reset", true);
        JsSide.Result duration = new JsSide.Result();
        mManager.getDuration(duration.promise);
        assertEquals(0.0, duration.await().value);
        assertEquals("Idle", status());
        set(js, view, "releasePlayer", true);
        assertNull(status());
        set(js, view, "prepare", Map.of("vid", "course-video-4k", "playAuth", "auth-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(62.0, ((ReadableMap) prepared.get(1)).getDouble("duration"), 0);
    }

    @Test
    public void falseActionPropsDoNothingAndDroppingReleases() {
        // With no view rendered, both queries reject with no view.
        JsSide.Result noViewStatus = new JsSide.Result();
        mManager.getPlayStatus(noViewStatus.promise);
        JsSide.Result noViewDuration = new JsSide.Result();
        mManager.getDuration(noViewDuration.promise);
        assertEquals("no view", noViewStatus.await().error.getString("message"));
        assertEquals("no view", noViewDuration.await().error.getString("message"));

        View view = js.react.createView("RNAliyunPlayerScreenView", Arguments.makeNativeMap(
                Map.of("prepare", Map.of("vid", "course-video-01", "playAuth", "auth-1"))));
        shadowOf(Looper.getMainLooper()).idle();
        // Each action prop set to false must be ignored, so playback simply continues: 2 seconds
        // give position 2.
        for (String prop : List.of("pause", "stop", "screenStart", "replay", "reset", "releasePlayer")) {
            set(js, view, prop, false);
        }
        assertEquals(2, playFor(js, view, mPositions, 2));
        // Dropping the view releases its player, so the status comes back null.
        js.react.dropView(view);
        assertNull(status());
    }

    @Test
    public void prepareWithoutVidOrPlayAuthOnlyLogs() {
        List<Object> prepared = js.events("playScreenPrepared");
        View view = js.react.createView("RNAliyunPlayerScreenView", null);
        set(js, view, "prepare", Map.of("playAuth", "auth-1"));
        set(js, view, "prepare", Map.of("vid", "course-video-01"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prepared.isEmpty());
        // One log line per rejected prepare prop, under the view's tag.
        assertEquals(2, ShadowLog.getLogsForTag("AliyunPlayerScreenView").size());
    }
}
