// Stand-in for React Native's PromiseImpl (React Native's Android-only native libraries, JNI bridge
// and JS engine, cannot load on the JVM under Robolectric): the promise the JS side passes in.
// resolve calls the resolve callback with the value, reject the reject callback with a map {code,
// message} (code "EUNSPECIFIED" when none is given). Only the first settle counts. A value the
// bridge cannot pass to JS throws.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback mResolve;
    private final Callback mReject;
    private boolean mSettled;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        settle(mResolve, value);
    }

    @Override
    public void reject(String code, String message) {
        WritableMap error = new JavaOnlyMap();
        error.putString("code", code != null ? code : "EUNSPECIFIED");
        error.putString("message", message);
        settle(mReject, error);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, throwable.getMessage());
    }

    private void settle(Callback callback, Object value) {
        Arguments.fromJavaArgs(new Object[] {value});
        synchronized (this) {
            if (mSettled) {
                return;
            }
            mSettled = true;
        }
        callback.invoke(value);
    }
}
