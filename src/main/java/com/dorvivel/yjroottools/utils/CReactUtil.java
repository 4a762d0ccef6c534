/*
 * Converts data between org.json types and React Native bridge types in both directions. It also
 * flattens a ReadableMap into a nested Bundle, a string-only HashMap, or a URL-encoded query
 * string. The JSON and bridge converters recurse into each other through nested maps and arrays.
 * Each direction applies its own rules for nulls, numbers, and failures, so a value does not
 * always survive a round trip unchanged: the number 3 read from JavaScript, for example, comes
 * back as 3.0.
 */
package com.dorvivel.yjroottools.utils;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CReactUtil {

    /**
     * This is the key under which readableMap2Bundle nests the converted map, so any reader of
     * that Bundle must look it up by this name.
     */
    public static final String CROUTER_POP_RESULT = "CRouter_Pop_Result";

    /**
     * Builds the map key by key, recursing into itself for nested objects and into
     * jsonArray2WritableArray for nested arrays.
     */
    public static WritableMap jsonObject2WritableMap(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        WritableMap writableMap = Arguments.createMap();
        // Only Boolean, Integer, Long, Double, String, JSONObject and JSONArray values are copied,
        // a Long as a double. JSONObject.NULL is dropped silently, and a JSONException on one key
        // skips only that key.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                if (value instanceof Boolean) {
                    writableMap.putBoolean(key, jsonObject.optBoolean(key));
                } else if (value instanceof Integer) {
                    writableMap.putInt(key, jsonObject.optInt(key));
                } else if (value instanceof Double || value instanceof Long) {
                    // Routing a Long through a double loses precision above 2^53; 9007199254740993
                    // arrives as 9007199254740992.
                    writableMap.putDouble(key, jsonObject.optDouble(key));
                } else if (value instanceof String) {
                    writableMap.putString(key, jsonObject.optString(key));
                } else if (value instanceof JSONObject) {
                    writableMap.putMap(key, jsonObject2WritableMap(jsonObject.optJSONObject(key)));
                } else if (value instanceof JSONArray) {
                    writableMap.putArray(key, jsonArray2WritableArray(jsonObject.getJSONArray(key)));
                }
            } catch (JSONException e) {
            }
        }
        return writableMap;
    }

    /**
     * Unlike the object converter, this keeps JSONObject.NULL elements as nulls so their positions
     * hold. A value of any other unlisted type, or one that throws, is skipped, which moves later
     * elements one index down.
     */
    public static WritableArray jsonArray2WritableArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        WritableArray writableArray = Arguments.createArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object value = jsonArray.get(i);
                if (value instanceof Boolean) {
                    writableArray.pushBoolean(jsonArray.optBoolean(i));
                } else if (value instanceof Integer) {
                    writableArray.pushInt(jsonArray.optInt(i));
                } else if (value instanceof Double || value instanceof Long) {
                    writableArray.pushDouble(jsonArray.optDouble(i));
                } else if (value instanceof String) {
                    writableArray.pushString(jsonArray.optString(i));
                } else if (value instanceof JSONObject) {
                    writableArray.pushMap(jsonObject2WritableMap(jsonArray.optJSONObject(i)));
                } else if (value instanceof JSONArray) {
                    writableArray.pushArray(jsonArray2WritableArray(jsonArray.getJSONArray(i)));
                } else if (value == JSONObject.NULL) {
                    writableArray.pushNull();
                }
            } catch (JSONException e) {
            }
        }
        return writableArray;
    }

    /**
     * Null entries are left out rather than stored as JSONObject.NULL, and every number becomes a
     * double. Any JSONException makes the whole call return null instead of a partial object. A
     * type outside the switch throws IllegalArgumentException to the caller.
     */
    public static JSONObject readableMap2JSONObject(ReadableMap readableMap) {
        if (readableMap == null)
            return null;
        try {
            JSONObject jsonObject = new JSONObject();
            ReadableMapKeySetIterator readableMapKeySetIterator = readableMap.keySetIterator();
            while (readableMapKeySetIterator.hasNextKey()) {
                String key = readableMapKeySetIterator.nextKey();
                switch (readableMap.getType(key)) {
                    case Null:
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // JSONObject.put throws JSONException for a NaN or infinite double, which
                        // ends the whole conversion with null.
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        // If the nested conversion fails, it returns null, and put with a null
                        // value removes the key instead of failing the parent.
                        jsonObject.put(key, readableMap2JSONObject(readableMap.getMap(key)));
                        break;
                    case Array:
                        jsonObject.put(key, readableArray2JSONArray(readableMap.getArray(key)));
                        break;
                    default:
                        throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
                }
            }
            return jsonObject;
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    /**
     * Follows the same number and failure rules as readableMap2JSONObject, so any JSONException
     * returns null for the whole array rather than a partial one.
     */
    public static JSONArray readableArray2JSONArray(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < readableArray.size(); i++) {
                switch (readableArray.getType(i)) {
                    // Null elements stay in place as JSONObject.NULL: [1, null, 2] becomes
                    // [1.0, null, 2.0].
                    case Null:
                        jsonArray.put(JSONObject.NULL);
                        break;
                    case Boolean:
                        jsonArray.put(readableArray.getBoolean(i));
                        break;
                    case Number:
                        jsonArray.put(readableArray.getDouble(i));
                        break;
                    case String:
                        jsonArray.put(readableArray.getString(i));
                        break;
                    case Map:
                        jsonArray.put(readableMap2JSONObject(readableArray.getMap(i)));
                        break;
                    case Array:
                        jsonArray.put(readableArray2JSONArray(readableArray.getArray(i)));
                        break;
                    default:
                        throw new IllegalArgumentException("Could not convert object with key: " + i + ".");
                }
            }
            return jsonArray;
        } catch (JSONException e) {
            // ignore
        }
        return null;
    }

    /**
     * Does not merge keys into bundle; the whole map goes in as one nested Bundle under
     * CROUTER_POP_RESULT, replacing any earlier value there. A null bundle is replaced by a new
     * one.
     */
    public static Bundle readableMap2Bundle(Bundle bundle, ReadableMap readableMap) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBundle(CROUTER_POP_RESULT, Arguments.toBundle(readableMap));
        return bundle;
    }

    /**
     * Keeps only string entries, dropping booleans, numbers, nulls, maps and arrays; {a:"x", b:1}
     * gives {a=x}. A null map gives null.
     */
    public static HashMap<String, String> readableMap2HashMap(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        ReadableMapKeySetIterator readableMapKeySetIterator = readableMap.keySetIterator();
        while (readableMapKeySetIterator.hasNextKey()) {
            String key = readableMapKeySetIterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    break;
                case Boolean:
                    break;
                case Number:
                    break;
                case String:
                    hashMap.put(key, readableMap.getString(key));
                    break;
                case Map:
                    break;
                case Array:
                    break;
                default:
                    break;
            }
        }
        return hashMap;
    }

    /**
     * Builds a query string by URL-encoding each key and value as UTF-8 and joining the pairs with
     * &, in the map iterator's key order. Booleans become 1 or 0 and numbers print as doubles.
     * Null, map and array entries keep their key with an empty value. For example, {a:true, n:2,
     * s:"x y", m:{}} gives a=1&n=2.0&s=x+y&m=.
     */
    public static String readableMap2StringParams(ReadableMap readableMap) {
        if (readableMap == null) {
            return "";
        }
        ReadableMapKeySetIterator readableMapKeySetIterator = readableMap.keySetIterator();
        String keyName = "";
        String key = "";
        String value = "";
        String result = "";
        while (readableMapKeySetIterator.hasNextKey()) {
            key = readableMapKeySetIterator.nextKey();
            try {
                keyName = URLEncoder.encode(key, "UTF-8");
                // Resetting value for each key stops an unlisted type from reusing the previous
                // key's value.
                value = "";
                switch (readableMap.getType(key)) {
                    case Null:
                        break;
                    case Boolean:
                        value = URLEncoder.encode(readableMap.getBoolean(key) ? "1" : "0", "UTF-8");
                        break;
                    case Number:
                        value = URLEncoder.encode(String.valueOf(readableMap.getDouble(key)), "UTF-8");
                        break;
                    case String:
                        value = URLEncoder.encode(readableMap.getString(key), "UTF-8");
                        break;
                    case Map:
                        break;
                    case Array:
                        break;
                    default:
                        break;
                }
                result += keyName + "=" + value + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Strips the & left after the last pair; an empty or null map yields an empty string.
        if (result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
