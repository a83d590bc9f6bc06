/*
 * Maps a few Android permission names to fixed Chinese descriptions, held in a static table filled
 * once when the class loads, and can format several names as a numbered list.
 */
package com.telvebex.core.permission;

import com.telvebex.core.utils.StringUtil;

import java.util.Hashtable;

public class PermissionUtil {
    /**
     * Filled only by the static initializer; the lookup methods only read it.
     */
    private static Hashtable<String, String> dictCn;

    static {
        dictCn = new Hashtable<String, String>();
        dictCn.put("android.permission.WRITE_EXTERNAL_STORAGE", "允许程序写入外部存储权限");
        dictCn.put("android.permission.READ_EXTERNAL_STORAGE", "允许程序读取外部存储权限");
        dictCn.put("android.permission.BLUETOOTH_CONNECT", "允许程序连接蓝牙的权限");
        dictCn.put("android.permission.BLUETOOTH_ADMIN", "允许程序控制蓝牙的权限");
        dictCn.put("android.permission.BLUETOOTH", "允许程序的蓝牙权限");
        dictCn.put("android.permission.BLUETOOTH_SCAN", "允许程序扫描蓝牙设备的权限");
    }

    /**
     * Returns the stored description, or null for a name that is not in the table.
     */
    public static String getPermissionCnDesc(String permissionName) {
        return dictCn.get(permissionName);
    }

    /**
     * Numbering starts at 1, and each entry ends with \r\n, so the names A and B give
     * "1、descA\r\n2、descB\r\n"; an empty array adds nothing to the starting value.
     */
    public static String getPermissionCnDesc(String[] arrPermissionName) {
        String desc = StringUtil.emptyString();
        int i = 1;
        for (String item: arrPermissionName){
            desc += (i++) + "、" + dictCn.get(item);
            desc += "\r\n";
        }
        return desc;
    }
}
