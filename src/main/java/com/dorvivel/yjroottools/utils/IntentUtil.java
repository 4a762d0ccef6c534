/*
 * Reads typed values from an Intent, trying three sources in turn: the typed extra, the extras
 * Bundle, and then the same-named query parameter of the data Uri, parsed from text. The number
 * and boolean readers treat a result equal to defaultValue as not found, so an extra that really
 * holds the default still falls through to the later sources.
 */
package com.dorvivel.yjroottools.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class IntentUtil {

    /**
     * Reads a string extra from the intent, falling back to the extras bundle
     * and then to the query parameter of the intent's data Uri.
     */
    public final static String getStringExtra(Intent intent, String name) {
        String result = intent.getStringExtra(name);
        if(result != null) {
            return result;
        }
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            result = bundle.getString(name);
        }
        if(result != null) {
            return result;
        }
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        if(scheme != null && uri != null) {
            result = uri.getQueryParameter(name);
        }
        return result;
    }

    public final static long getLongExtra(Intent intent, String name, long defaultValue) {
        long result = intent.getLongExtra(name, defaultValue);
        if(result != defaultValue) {
            return result;
        }
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            result = bundle.getLong(name, defaultValue);
        }
        if(result != defaultValue) {
            return result;
        }
        String value = getStringExtra(intent, name);
        if(value != null) {
            try {
                // Text that does not parse, such as "7a", is ignored, and defaultValue is returned
                // because result still holds it.
                result = Long.parseLong(value);
            } catch (Exception e) {}
        }
        return result;
    }

    public final static int getIntExtra(Intent intent, String name, int defaultValue) {
        int result = intent.getIntExtra(name, defaultValue);
        if(result != defaultValue) {
            return result;
        }
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            result = bundle.getInt(name, defaultValue);
        }
        if(result != defaultValue) {
            return result;
        }
        String value = getStringExtra(intent, name);
        if(value != null) {
            try {
                // Out-of-range text such as "3000000000" fails to parse as an int and also leaves
                // the default.
                result = Integer.parseInt(value);
            } catch (Exception e) {}
        }
        return result;
    }

    public final static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        boolean result = intent.getBooleanExtra(name, defaultValue);
        if(result != defaultValue) {
            return result;
        }
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            result = bundle.getBoolean(name, defaultValue);
        }
        if(result != defaultValue) {
            return result;
        }
        String value = getStringExtra(intent, name);
        if(value != null) {
            // Only the exact lowercase text "true" gives true; "TRUE" or "1" give false, even when
            // defaultValue is true.
            result = value.equals("true");
        }
        return result;
    }

}
