/*
 * Checks the AppManager activity stack, a single instance shared by every test: activities are
 * added in order, the last one added is current, and the finish methods remove them from the top,
 * by instance, by class, or everything above a given hash code.
 */
package com.dorvivel.yjroottools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private final AppManager mManager = AppManager.getAppManager();

    @SafeVarargs
    private final Activity[] push(Class<? extends Activity>... classes) {
        mManager.finishAllActivity();
        Activity[] activities = new Activity[classes.length];
        for (int i = 0; i < classes.length; i++) {
            activities[i] = Robolectric.buildActivity(classes[i]).create().get();
            mManager.addActivity(activities[i]);
        }
        return activities;
    }

    @Test
    public void finishesFromTheTop() {
        Activity[] a = push(Activity.class, Activity.class, Activity.class, Activity.class);
        // The last one added is current; finishActivity() finishes it and the one below becomes
        // current.
        assertSame(a[3], mManager.currentActivity());
        mManager.finishActivity();
        assertTrue(a[3].isFinishing());
        assertSame(a[2], mManager.currentActivity());

        // At least one remains: 3 of 3 does nothing, 2 of 3 finishes the top two.
        mManager.finishActivity(3);
        assertEquals(3, mManager.getActivityCount());
        mManager.finishActivity(2);
        assertTrue(a[1].isFinishing() && a[2].isFinishing());
        assertFalse(a[0].isFinishing());
        assertSame(a[0], mManager.currentActivity());
    }

    @Test
    public void finishesOneAClassAllOrAboveAHash() {
        Activity[] a = push(Activity.class, ListActivity.class, Activity.class, Activity.class, Activity.class);
        // Finishing by instance and then by class: a[1] is the only ListActivity, so three remain.
        mManager.finishActivity(a[2]);
        mManager.finishActivity(ListActivity.class);
        assertTrue(a[1].isFinishing() && a[2].isFinishing());
        assertEquals(3, mManager.getActivityCount());

        // Finishes everything above a[0], whose hash code is passed as a string, leaving only
        // a[0].
        mManager.finishTheTopAllActivity(String.valueOf(a[0].hashCode()));
        assertTrue(a[3].isFinishing() && a[4].isFinishing());
        assertSame(a[0], mManager.currentActivity());
        assertEquals(1, mManager.getActivityCount());

        // finishAllActivity finishes the last one and empties the stack.
        mManager.finishAllActivity();
        assertTrue(a[0].isFinishing());
        assertEquals(0, mManager.getActivityCount());
    }
}
