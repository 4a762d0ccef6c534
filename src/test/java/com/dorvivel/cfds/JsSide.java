package com.dorvivel.cfds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The JS side of the started app, as the tests act it: MainApplication from the manifest, then
 * MainActivity from its launcher intent; modules by name, event listeners and promises.
 */
public class JsSide {
    public final MainActivity activity;
    public final ReactContext react;

    public JsSide() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        react = activity.getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) react.getNativeModule(name);
    }

    /** Every payload emitted under the name from now on. */
    public List<Object> events(String name) {
        List<Object> payloads = new CopyOnWriteArrayList<>();
        react.addListener(name, args -> payloads.add(args[0]));
        return payloads;
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** A promise as JS passes it in; await() waits for it to settle. */
    public static class Result {
        public volatile Object value;
        public volatile ReadableMap error;
        private final CountDownLatch mSettled = new CountDownLatch(1);
        public final Promise promise = new PromiseImpl(
                args -> { value = args[0]; mSettled.countDown(); },
                args -> { error = (ReadableMap) args[0]; mSettled.countDown(); });

        public Result await() {
            if (!waitFor(() -> mSettled.getCount() == 0)) {
                throw new AssertionError("promise not settled");
            }
            return this;
        }

        public boolean settled() {
            return mSettled.getCount() == 0;
        }
    }
}
