// Stand-in for React Native's ViewManager (React Native's Android-only native libraries, JNI bridge
// and JS engine, cannot load on the JVM under Robolectric): creates its views and applies props to
// them. Each prop goes to the public method annotated @ReactProp with that name, (view, value), the
// value converted to the method's parameter type; a null value gives the annotation's default; an
// unknown prop is ignored, as in React Native. onDropViewInstance runs when JS drops the view.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }

    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator iterator = props.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            for (Method method : getClass().getMethods()) {
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(key)) {
                    continue;
                }
                Object value = propValue(props, key, method.getParameterTypes()[1], prop);
                try {
                    method.invoke(this, view, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Error while updating property '" + key
                            + "' of a view managed by: " + getName(), e.getCause());
                }
                break;
            }
        }
    }

    private static Object propValue(ReadableMap props, String key, Class<?> type, ReactProp prop) {
        boolean isNull = props.isNull(key);
        if (type == ReadableMap.class) {
            return isNull ? null : props.getMap(key);
        }
        if (type == ReadableArray.class) {
            return isNull ? null : props.getArray(key);
        }
        if (type == String.class) {
            return isNull ? null : props.getString(key);
        }
        if (type == boolean.class || type == Boolean.class) {
            return isNull ? prop.defaultBoolean() : props.getBoolean(key);
        }
        if (type == int.class || type == Integer.class) {
            return isNull ? prop.defaultInt() : props.getInt(key);
        }
        if (type == float.class || type == Float.class) {
            return isNull ? prop.defaultFloat() : (float) props.getDouble(key);
        }
        return isNull ? prop.defaultDouble() : props.getDouble(key);
    }
}
