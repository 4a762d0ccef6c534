package com.dorvivel.aliyun.riskControl.auth.permission;

/**
 * Callback pair for a permission request, with the granted or denied permission names.
 */
public interface IPermissionListener {
    /**
     * 允许权限
     *
     * @param permissions 允许的权限列表
     */
    public abstract void onGranted(String[] permissions);

    /**
     * 拒绝权限
     *
     * @param permissions 拒绝的权限列表
     */
    public abstract void onDenied(String[] permissions);
}
