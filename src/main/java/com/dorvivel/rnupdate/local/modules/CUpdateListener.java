/*
 * Callback pair that CUpdateManager calls once a check or an update has finished.
 */
package com.dorvivel.rnupdate.local.modules;

public interface CUpdateListener {
    public void onCheckComplete();
    public void onUpdateComplete();
}
