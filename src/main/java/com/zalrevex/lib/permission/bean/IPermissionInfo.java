/*
 * Supplies the request code and permission names PermissionManager works with.
 */
package com.zalrevex.lib.permission.bean;

/**
 * 一组要一起申请的权限及其请求码
 */
public interface IPermissionInfo {

    int getRequestCode();

    String[] getPermissions();
}
