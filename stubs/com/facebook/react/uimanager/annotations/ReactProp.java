// Stand-in for React Native's ReactProp (React Native's Android-only native libraries, JNI bridge
// and JS engine, cannot load on the JVM under Robolectric): marks a view manager's setter for the
// prop of that name; the defaults are passed for a null value.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;

    int defaultInt() default 0;

    float defaultFloat() default 0f;

    double defaultDouble() default 0.0;
}
