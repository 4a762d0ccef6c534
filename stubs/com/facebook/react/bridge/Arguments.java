// Stand-in for React Native's Arguments (React Native's Android-only native libraries, JNI bridge
// and JS engine, cannot load on the JVM under Robolectric): makes JS maps and arrays, and converts
// them from and to Java values and Bundles (numbers become doubles; an array goes into a Bundle as
// an ArrayList), and checks the values the bridge hands to JS.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (String key : bundle.keySet()) {
            map.mBackingMap.put(key, toJs(bundle.get(key)));
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
            }
        }
        return bundle;
    }

    public static WritableMap makeNativeMap(Map<String, Object> objects) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            map.mBackingMap.put(entry.getKey(), toJs(entry.getValue()));
        }
        return map;
    }

    public static WritableArray fromList(List list) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object value : list) {
            array.mBackingList.add(toJs(value));
        }
        return array;
    }

    // The bridge passes promise values and event data to JS only as null, Boolean, Integer, Double,
    // Float, String, map or array; any other type (a long, an enum) throws, as in React Native.
    static Object[] fromJavaArgs(Object[] args) {
        for (Object arg : args) {
            if (!(arg == null || arg instanceof Boolean || arg instanceof Integer
                    || arg instanceof Double || arg instanceof Float || arg instanceof String
                    || arg instanceof ReadableMap || arg instanceof ReadableArray)) {
                throw new RuntimeException("Cannot convert argument of type " + arg.getClass());
            }
        }
        return args;
    }

    // A Java value as JS holds it: numbers as doubles, maps, Bundles, lists and Java arrays nested.
    @SuppressWarnings("unchecked")
    private static Object toJs(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        }
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return fromList((List) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return fromList(list);
        }
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
