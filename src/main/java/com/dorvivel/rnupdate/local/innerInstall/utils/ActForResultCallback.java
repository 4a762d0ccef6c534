/*
 * Single-method callback that receives an activity result's code and returned intent.
 */
package com.dorvivel.rnupdate.local.innerInstall.utils;

import android.content.Intent;

public interface ActForResultCallback {
    void onActivityResult(int resultCode, Intent intent);
}
