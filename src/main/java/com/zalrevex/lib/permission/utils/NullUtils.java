/*
 * Guard helpers that throw NullPointerException with a fixed message when a permission info, an
 * activity or a permission list is missing, so callers fail at entry.
 */
package com.zalrevex.lib.permission.utils;

import android.app.Activity;

import com.zalrevex.lib.permission.bean.IPermissionInfo;

public class NullUtils {

    public static void checkIPermInfo(IPermissionInfo iPermissionInfo){
        if (iPermissionInfo==null){
            throw new NullPointerException("PermissionInfo is null");
        }
    }

    public static void checkActivity(Activity activity){
        if (activity==null){
            throw new NullPointerException("Activity is null");
        }
    }

    /**
     * An empty array counts as missing too, so a call with no arguments throws just as a null
     * array does.
     */
    public static void checkPermissioins(String... permissions){
        if (permissions==null || permissions.length<=0){
            throw new NullPointerException("Permissions is null");
        }
    }


}
