/*
 * Maps three Android permission names to fixed Chinese descriptions, which can be looked up one at
 * a time or joined into a numbered, line-separated text.
 */
package com.telvebex.commonandroidlib.permisson;

import android.Manifest;

import cl.common.extension.StringExt;

import java.util.Hashtable;

/**
 * Description: 权限工具类
 */

public class PermissionUtil {
    private static Hashtable<String, String> dictCn = new Hashtable<>();
    static {
        dictCn.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "允许程序写入外部存储权限");
        dictCn.put(Manifest.permission.READ_EXTERNAL_STORAGE, "允许程序读取外部存储权限");
        dictCn.put(Manifest.permission.READ_PHONE_STATE, "允许程序读取手机状态权限");
    }

    public static String getPermissionCnDesc(String permissionName) {
        return dictCn.get(permissionName);
    }

    public static String getPermissionCnDesc(String[] permissions) {
        String permissionDesc = StringExt.emptyString();
        int index = 1;
        for (String s : permissions) {
            // Numbering starts at 1 and each entry ends with CRLF, so {WRITE_EXTERNAL_STORAGE,
            // READ_PHONE_STATE} gives two lines prefixed 1、 and 2、. A name with no mapping appends
            // the text null.
            permissionDesc += index + "、" + dictCn.get(s);
            permissionDesc += "\r\n";
            index++;
        }

        return permissionDesc;
    }
}
