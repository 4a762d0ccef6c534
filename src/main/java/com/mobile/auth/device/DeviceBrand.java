/*
 * Reads Build.BRAND and sorts it into one of three Brand values, then turns that into an int code;
 * getBrandCode runs detection and mapping again on every call, with no caching.
 */
package com.mobile.auth.device;

import android.os.Build;

public class DeviceBrand {

    public enum Brand { UNKNOWN, SAMSUNG, HUAWEI }

    static int getBrandCode() {
        return brandToCode(detectBrand());
    }

    // Huawei maps to 0, Samsung to 1, anything else to -1
    private static int brandToCode(Brand brand) {
        switch (brand) {
            case HUAWEI:
                return 0;
            case SAMSUNG:
                return 1;
            default:
                return -1;
        }
    }

    private static Brand detectBrand() {
        String brand = Build.BRAND;
        // Matching ignores case, so "SAMSUNG" and "samsung" both count as Samsung.
        if (brand.equalsIgnoreCase("samsung")) {
            return Brand.SAMSUNG;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            return Brand.HUAWEI;
        }
        // Any other brand string ends here and is mapped to -1.
        return Brand.UNKNOWN;
    }
}
