/*
 * Runs a runtime-permission request from start to end. requestPermissions asks the system only for
 * permissions not yet held, and parks the callback and permission info in two static maps keyed by
 * request code. The host activity must forward onRequestPermissionsResult and, after the settings
 * screen, onActivityResult so the pending entry can be found again. A denial with no system
 * rationale leads to a dialog that cannot be cancelled. Its settings button keeps the entry
 * pending for the recheck, while every other outcome drops the entry with finish before reporting.
 */
package com.zalrevex.lib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrevex.lib.permission.bean.IPermissionInfo;
import com.zalrevex.lib.permission.callback.SimplePermissionCallback;
import com.zalrevex.lib.permission.utils.NullUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：已授予的直接回调 onPermissionGranted，否则向系统申请；
 * 结果由 onRequestPermissionsResult 交回。被永久拒绝（不再询问）时弹框引导到本应用的设置页，
 * 从设置页回来后由 onActivityResult 再检查一次。
 */
public class PermissionManager {

    /** 等待结果的申请：请求码 -> 回调、权限 */
    private static Map<Integer, SimplePermissionCallback<?>> callbacks = new HashMap<>();
    /**
     * Written and removed together with callbacks under the same code; a new request reusing a
     * code still pending replaces the earlier entry.
     */
    private static Map<Integer, IPermissionInfo> infos = new HashMap<>();

    public static void requestPermissions(Activity activity, SimplePermissionCallback<?> callback,
                                          IPermissionInfo permissionInfo) {
        NullUtils.checkActivity(activity);
        NullUtils.checkIPermInfo(permissionInfo);
        NullUtils.checkPermissioins(permissionInfo.getPermissions());

        int requestCode = permissionInfo.getRequestCode();
        List<String> denied = getDeniedPermissions(activity, permissionInfo.getPermissions());
        // When everything is already held, the callback fires at once and nothing is stored, so no
        // result for this code is waited for.
        if (denied.isEmpty()) {
            callback.onPermissionGranted(requestCode, Arrays.asList(permissionInfo.getPermissions()));
            return;
        }
        callbacks.put(requestCode, callback);
        infos.put(requestCode, permissionInfo);
        // Only the missing ones are asked for: with CAMERA held and READ_EXTERNAL_STORAGE missing,
        // the system sees only the latter, yet on success the callback still gets both.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode,
                                                  String[] permissions, int[] grantResults) {
        final SimplePermissionCallback<?> callback = callbacks.get(requestCode);
        // Results for codes this manager never stored, or already finished, are ignored.
        if (callback == null) {
            return;
        }
        final List<String> denied;
        if (permissions.length == 0) {
            // 申请被中断时结果为空，按当前的授予状态处理
            denied = getDeniedPermissions(activity, infos.get(requestCode).getPermissions());
        } else {
            // grantResults lines up index by index with permissions.
            denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            // Read before finish removes the info; the whole requested list is reported, not only
            // the permissions just granted.
            String[] granted = infos.get(requestCode).getPermissions();
            finish(requestCode);
            callback.onPermissionGranted(requestCode, Arrays.asList(granted));
            return;
        }
        // 拒绝后系统不再给出说明，即勾选了“不再询问”，只能到设置页开启
        boolean permanently = false;
        for (String permission : denied) {
            // A single denied permission without a rationale is enough to send the whole request
            // down the settings path.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                permanently = true;
            }
        }
        if (!permanently) {
            finish(requestCode);
            callback.onPermissionDenied(requestCode, denied);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(callback.getPermissionSetMsg(requestCode))
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The same request code is reused so onActivityResult finds the entry,
                        // which stays pending while the user is away.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(requestCode);
                        callback.onPermissionDenied(requestCode, denied);
                    }
                })
                .show();
    }

    /**
     * 从设置页回来后重新检查该请求码的权限
     */
    public static void onActivityResult(Activity activity, int requestCode) {
        SimplePermissionCallback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        String[] permissions = infos.get(requestCode).getPermissions();
        // Finished before the callback runs, so the callback can start a new request with the same
        // code.
        finish(requestCode);
        // Every requested permission is checked again, since any of them may have changed on the
        // settings screen.
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callback.onPermissionGranted(requestCode, Arrays.asList(permissions));
        } else {
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void finish(int requestCode) {
        callbacks.remove(requestCode);
        infos.remove(requestCode);
    }
}
