package com.hjq.permissions;

import java.util.List;

/**
 * Stands in for XXPermissions' result callback (com.hjq.permissions, not on Maven Central).
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
