/*
 * Checks two CBaseModule helpers through the CUpdate module: retData copies a Bundle or a
 * JSONObject into a map for JS, and isCurrentActivity compares a string with the current
 * activity's hash code.
 */
package com.dorvivel.yjroottools.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dorvivel.cfds.JsSide;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CBaseModuleTest {

    @Test
    public void retDataAndCurrentActivity() throws Exception {
        JsSide js = new JsSide();
        CBaseModule module = js.module("CUpdate");
        Bundle bundle = new Bundle();
        bundle.putString("ver", "1.0.1");
        assertEquals("1.0.1", module.retData(bundle).getString("ver"));
        assertEquals(2, module.retData(new JSONObject("{\"code\":2}")).getInt("code"));

        assertTrue(module.isCurrentActivity(String.valueOf(js.activity.hashCode())));
        // A different string, here 0, gives false.
        assertFalse(module.isCurrentActivity("0"));
    }
}
