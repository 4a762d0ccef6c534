/*
 * Drives the AliyunPlayView through JS-style props inside Robolectric and checks the events it
 * sends back to JS: playPrepared, playStart, playStop, playError and playCurrentPosition. Each
 * test creates views with a prepare prop, advances the main looper's clock to let playback run,
 * and reads the position by setting currentPosition, which makes the view emit where it is. The
 * static set and playFor helpers are shared with another test, so they take the JsSide and the
 * position list as arguments.
 */
package com.dorvivel.aliyun.vodView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorvivel.cfds.JsSide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS renders AliyunPlayView and drives it by props. */
@RunWith(RobolectricTestRunner.class)
public class RNAliyunPlayerViewManagerTest {
    private final JsSide js = new JsSide();
    /**
     * Registered at construction, so it collects positions from every view in a test; playFor
     * reads only the newest entry, which is why it asks for a position right before reading.
     */
    private final List<Object> mPositions = js.events("playCurrentPosition");

    private View prepare(String vid) {
        View view = js.react.createView("AliyunPlayView", Arguments.makeNativeMap(
                Map.of("prepare", Map.of("vid", vid, "playAuth", "auth-1"))));
        // Idling runs the queued preparation, so the prepared and start events are already in
        // their lists when prepare returns.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Sets one prop as JS does; the screen view's test uses it too. */
    public static void set(JsSide js, View view, String prop, Object value) {
        js.react.updateView(view, Arguments.makeNativeMap(Map.of(prop, value)));
    }

    /** Plays on for the seconds, then the position that the currentPosition prop emits. */
    public static long playFor(JsSide js, View view, List<Object> positions, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        set(js, view, "currentPosition", true);
        // Takes the newest payload; get would throw if setting currentPosition emitted nothing.
        return ((Number) positions.get(positions.size() - 1)).longValue();
    }

    @Test
    public void propsDriveThePlayer() {
        List<Object> prepared = js.events("playPrepared");
        List<Object> started = js.events("playStart");
        List<Object> stopped = js.events("playStop");
        View view = prepare("course-video-01");

        assertEquals(90.5, ((ReadableMap) prepared.get(0)).getDouble("duration"), 0);
        assertEquals(1, started.size());
        // Preparing also starts playback, so ten seconds of looper time give position 10.
        assertEquals(10, playFor(js, view, mPositions, 10));
        set(js, view, "pause", true);
        // While paused, the five seconds do not move the position.
        assertEquals(10, playFor(js, view, mPositions, 5));
        set(js, view, "seekToTime", 40);
        set(js, view, "start", true);
        // Seek to 40, then start: 40 + 3 seconds = 43.
        assertEquals(43, playFor(js, view, mPositions, 3));
        set(js, view, "replay", true);
        // Replay restarts from zero, so two seconds give 2.
        assertEquals(2, playFor(js, view, mPositions, 2));

        set(js, view, "release", true);
        assertEquals(1, stopped.size());
        set(js, view, "release", true);
        // A second release emits no further playStop.
        assertEquals(1, stopped.size());
    }

    @Test
    public void eachViewDrivesItsOwnPlayerUntilDropped() {
        List<Object> prepared = js.events("playPrepared");
        List<Object> stopped = js.events("playStop");
        View first = js.react.createView("AliyunPlayView", Arguments.makeNativeMap(
                Map.of("prepare", Map.of("vid", "course-video-01", "playAuth", "auth-1"))));
        View second = prepare("course-video-4k");

        assertEquals(90.5, ((ReadableMap) prepared.get(0)).getDouble("duration"), 0);
        assertEquals(62.0, ((ReadableMap) prepared.get(2)).getDouble("duration"), 0);
        // Both players started in the looper idle inside prepare, so two seconds give 2 for the
        // first.
        assertEquals(2, playFor(js, first, mPositions, 2));
        set(js, first, "pause", true);
        assertEquals(2, playFor(js, first, mPositions, 3));
        // The second kept playing while the first was paused: 2 + 3 = 5 with no extra time.
        assertEquals(5, playFor(js, second, mPositions, 0));

        set(js, second, "release", true);
        set(js, first, "start", true);
        set(js, first, "pause", false);
        // Releasing the second leaves the first alone; resumed, it goes from 2 to 3 in one second.
        assertEquals(3, playFor(js, first, mPositions, 1));
        assertEquals(1, stopped.size());
        js.react.dropView(first);
        // Dropping the view stops its player, which adds the second playStop.
        assertEquals(2, stopped.size());
    }

    @Test
    public void unknownVidGivesPlayError() {
        List<Object> errors = js.events("playError");
        prepare("no-such-video");

        ReadableMap error = (ReadableMap) errors.get(0);
        assertEquals("4004", error.getString("code"));
        assertEquals("unknown vid: no-such-video", error.getString("msg"));
    }
}
