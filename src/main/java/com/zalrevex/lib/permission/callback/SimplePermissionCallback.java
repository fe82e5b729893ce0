/*
 * Base for the receiver PermissionManager reports to, holding the activity it was built with.
 */
package com.zalrevex.lib.permission.callback;

import android.app.Activity;

import java.util.List;

/**
 * 权限申请结果回调
 */
public abstract class SimplePermissionCallback<T extends Activity> {

    /**
     * Typed to the subclass's own Activity, so handlers use it without a cast.
     */
    protected T activity;

    public SimplePermissionCallback(T activity) {
        this.activity = activity;
    }

    /**
     * 全部权限已授予
     */
    public abstract void onPermissionGranted(int requestCode, List<String> permissionList);

    /**
     * 有权限被拒绝
     */
    public abstract void onPermissionDenied(int requestCode, List<String> deniedPermissionList);

    /**
     * 权限被永久拒绝时，引导去设置页的提示文字
     */
    public abstract String getPermissionSetMsg(int requestCode);
}
