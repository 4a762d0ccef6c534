/*
 * Plain data holder for an update check's payload. It carries whether an update applies and the
 * target resource version. It also holds expected MD5 values for the bundle, assets, full patch
 * and resources, the patch and resource download URLs, a force flag and a patch package field.
 * Each field is read and written through its own getter and setter with no validation, so null
 * values pass through unchanged.
 */
package com.dorvivel.rnupdate.local.model;

public class CRUpdateModel {
    private boolean canUpdate;
    private String canUpdateResV;
    private String bundleMD5;
    private String assetMD5;
    private String patchUrl;
    private String patchFullMD5;
    private String resUrl;
    private String resMD5;
    /**
     * Defaults to false until set, like canUpdate, so a model built without these values reports
     * no update and no force.
     */
    private boolean force;
    private String patchPkg;

    public String getPatchPkg() {
        return patchPkg;
    }

    public void setPatchPkg(String patchPkg) {
        this.patchPkg = patchPkg;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public String getCanUpdateResV() {
        return canUpdateResV;
    }

    public void setCanUpdateResV(String canUpdateResV) {
        this.canUpdateResV = canUpdateResV;
    }

    public String getBundleMD5() {
        return bundleMD5;
    }

    public void setBundleMD5(String bundleMD5) {
        this.bundleMD5 = bundleMD5;
    }

    public String getAssetMD5() {
        return assetMD5;
    }

    public void setAssetMD5(String assetMD5) {
        this.assetMD5 = assetMD5;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchFullMD5() {
        return patchFullMD5;
    }

    public void setPatchFullMD5(String patchFullMD5) {
        this.patchFullMD5 = patchFullMD5;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResMD5() {
        return resMD5;
    }

    public void setResMD5(String resMD5) {
        this.resMD5 = resMD5;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
