/*
 * Checks runtime permission state. lacksPermissions asks the system for each named permission, and
 * hasAllPermission inspects a grant-results array such as the one from a permission request
 * callback.
 */
package com.weltano.moment.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {
    private final Context mContext;

    /**
     * Only the application context is kept, so a checker held for long does not keep an activity
     * alive.
     */
    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; with no arguments the loop never runs and the
        // result is false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }


    /**
     * 检测所有的权限是否都已授权
     */
    public boolean hasAllPermission(int[] grantResults) {
        // An empty results array passes the loop and returns true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


}
