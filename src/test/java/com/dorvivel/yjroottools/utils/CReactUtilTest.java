/*
 * Checks CReactUtil's conversions between JSON, React Native bridge maps, Bundles, HashMaps and
 * URL parameter strings, and that CReactSendEventToJS delivers an event to a JS listener.
 */
package com.dorvivel.yjroottools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dorvivel.cfds.JsSide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CReactUtilTest {

    @Test
    public void jsonToBridgeAndBack() throws Exception {
        // Mixed JSON: an int, a 13-digit timestamp, text, a boolean, a nested object, a mixed
        // array, an empty array and an array holding null.
        WritableMap map = CReactUtil.jsonObject2WritableMap(
                new JSONObject("{\"id\":3,\"name\":\"晚安\",\"vip\":true,\"song\":{\"len\":2.5},\"tags\":[\"a\",1],\"none\":[],"
                        + "\"at\":1702900000000,\"ids\":[1702900000000,null,2]}"));
        assertEquals(3, map.getInt("id"));
        // The timestamp is above the int range and comes back as a double without loss; numbers
        // inside arrays come back as doubles, and null stays null.
        assertEquals(1702900000000.0, map.getDouble("at"), 0);
        assertEquals(Arrays.asList(1702900000000.0, null, 2.0), map.getArray("ids").toArrayList());
        assertEquals("晚安", map.getString("name"));
        assertEquals(2.5, map.getMap("song").getDouble("len"), 0);
        assertEquals("a", map.getArray("tags").getString(0));
        assertEquals(0, map.getArray("none").size());

        JSONObject json = CReactUtil.readableMap2JSONObject(map);
        // Converted back to JSON, numbers are doubles: id 3 becomes 3.0, and the 1 in tags becomes
        // 1.0.
        assertEquals(3.0, json.getDouble("id"), 0);
        assertEquals(true, json.getBoolean("vip"));
        assertEquals(new JSONArray("[\"a\",1.0]").toString(), json.getJSONArray("tags").toString());
        assertEquals(0, json.getJSONArray("none").length());
    }

    @Test
    public void bridgeMapToBundleHashMapAndParams() {
        WritableMap map = Arguments.createMap();
        map.putString("q", "x y");
        map.putBoolean("vip", true);
        map.putInt("page", 5);
        map.putArray("list", Arguments.createArray());
        // The values are nested under CROUTER_POP_RESULT, and null is accepted as the first
        // argument.
        assertEquals("x y", CReactUtil.readableMap2Bundle(null, map)
                .getBundle(CReactUtil.CROUTER_POP_RESULT).getString("q"));
        // Only the string entry goes into the HashMap.
        assertEquals(Collections.singletonMap("q", "x y"), CReactUtil.readableMap2HashMap(map));
        // Spaces become +, true becomes 1, the int 5 is written as 5.0, an empty array gives an
        // empty value, and the entries keep the order they were put in.
        assertEquals("q=x+y&vip=1&page=5.0&list=", CReactUtil.readableMap2StringParams(map));
    }

    @Test
    public void eventReachesTheJsListener() {
        JsSide js = new JsSide();
        List<Object> payloads = js.events("CUpdateEvent");
        WritableMap data = Arguments.createMap();
        CReactSendEventToJS.sendEvent(js.react, "CUpdateEvent", data);
        // A null context is ignored, so exactly one payload arrives, and it is the very map that
        // was sent.
        CReactSendEventToJS.sendEvent(null, "CUpdateEvent", data);
        assertEquals(1, payloads.size());
        assertSame(data, payloads.get(0));
    }
}
