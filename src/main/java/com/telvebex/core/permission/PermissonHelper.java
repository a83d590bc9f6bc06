/*
 * Runs a request for one permission for an Activity through one shared instance.
 * startToCheckPermission stores a callback handler, reports success at once if the permission is
 * already granted, and otherwise asks the system for it. The Activity's own permission-result
 * callback must pass its arguments to onRequestPermissionsResult, which reports success or refusal
 * to the handler stored last. getPermissionNames separately builds a map from permission names to
 * their display labels.
 */
package com.telvebex.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Hashtable;
import java.util.List;

/**
 * 权限判断方法类
 * */
public class PermissonHelper {
    /**
     * Only one instance exists and it keeps one handler, so a second request started before the
     * first result arrives replaces the first handler.
     */
    private static PermissonHelper helper = new PermissonHelper();
    private PermissonHandler handler;

    private PermissonHelper () {}

    public static PermissonHelper getHelper() {
        return helper;
    }

    /**
     * The handler is stored before the check so that a later result reaches it. When a rationale
     * should be shown, onRefuseBefore fires and the request is still sent. The method returns this
     * for chaining.
     */
    public PermissonHelper startToCheckPermission (Activity activity, String permissionName, int permissionRequestCode, PermissonHandler handler) {
        this.handler = handler;

        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permissionName)) { //权限已申请成功
            handler.onSuccess();
            return this;
        } else {
            boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);

            if (result) { // 用户之前拒绝过该权限的申请
                handler.onRefuseBefore();
            }
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, permissionRequestCode); // 去申请权限
        }
        return this;
    }

    /**
     * requestCode and permissions are not checked; only the first grant result decides, and an
     * empty result array counts as a refusal.
     */
    public PermissonHelper onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 有权限
            if (null != this.handler) {
                handler.onSuccess();
            }
        } else {
            // 无权限
            if (null != this.handler) {
                handler.onRefuse();
            }
        }

        return this;
    }

    /**
     * Walks every permission group and each permission in it, keyed by permission name with its
     * label as the value. An exception ends the walk and returns the entries gathered so far.
     */
    public static Hashtable<String, String> getPermissionNames(Context context)
    {
        Hashtable<String, String> all = new Hashtable<String, String>();
        try
        {
            PackageManager pm = context.getPackageManager();
            List<PermissionGroupInfo> groups = pm.getAllPermissionGroups(0);

            for (PermissionGroupInfo group : groups)
            {
                PermissionGroupInfo pgi = pm.getPermissionGroupInfo(group.name, 0);
                String name = pgi.loadLabel(pm).toString();//组名称

                List<PermissionInfo> permissions = pm.queryPermissionsByGroup(group.name, 0);
                for (PermissionInfo item : permissions)
                {
                    String permissionName = item.loadLabel(pm).toString();
                    all.put(item.name, permissionName);//item.name为权限名
                }
            }
        }
        catch (Exception e)
        {
        }
        return all;
    }

    /**
     * After onRefuseBefore, the same request still ends in onSuccess or onRefuse once the result
     * is passed on.
     */
    public static  abstract class PermissonHandler {

        /**
         * 成功权限申请
         * */
        public abstract void onSuccess();


        /**
         * 之前被拒绝过
         * */
        public abstract void onRefuseBefore();

        /**
         * 已经被拒绝
         * */
        public abstract void onRefuse();
    }
}
