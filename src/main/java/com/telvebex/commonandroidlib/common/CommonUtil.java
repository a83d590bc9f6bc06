/*
 * Independent Android helpers: a device identifier with fallbacks, app version lookups, a process
 * name read from /proc, MD5 request signing, resolving an implicit service intent to an explicit
 * one, and opening a URL through a chooser. The only link between methods is that getUniqueNo
 * falls back to genRandomUUID.
 */
package com.telvebex.commonandroidlib.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cl.common.extension.StringExt;
import com.telvebex.core.utils.HashHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

import telvebex.model.system.Action;

public class CommonUtil
{
    /**
     * 根据参数fromPhone获取手机的唯一标识或长效UUID
     */
    public static String getUniqueNo(Context context, boolean fromPhone)
    {
        String unique = null;
        try
        {
            // With fromPhone false the telephony step is skipped and the chain starts at
            // ANDROID_ID.
            if (fromPhone)
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // getDeviceId throws SecurityException when the app lacks phone-state permission;
                // the catch resets unique to null so the fallbacks still run.
                unique = tm.getDeviceId();

                //设备号为空时，改用SIM卡序列号
                if (StringExt.isNullOrTrimEmpty(unique))
                {
                    unique = tm.getSimSerialNumber();
                }
            }
        } catch (Exception ex)
        {
            unique = null;
        }

        // Each fallback runs only while the previous step left a null or blank value.
        if (StringExt.isNullOrTrimEmpty(unique))
        {
            try
            {
                //在设备首次启动时, 系统会随之产生一个64bit的随机 Number, 这个 Number基本不变
                unique = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ex)
            {
                unique = null;
            }
        }

        if (StringExt.isNullOrTrimEmpty(unique))
        {
            // The last resort is a UUID kept in app preferences, so it stays stable until the
            // app's data is cleared.
            unique = genRandomUUID(context, "uuid");
        }

        return unique;
    }

    /**
     * 生成一个随机(当清除APP数据或重新安装后，该UUID会改变)的UUID标识
     */
    public static String genRandomUUID(Context context, String uuidSaveKeyName)
    {
        // The same name serves as both the preferences file name and the key inside it.
        SharedPreferences store = context.getSharedPreferences(uuidSaveKeyName, Context.MODE_PRIVATE);
        if (store == null)
        {
            return null;
        }

        String uuid = store.getString(uuidSaveKeyName, StringExt.emptyString());

        // A stored UUID is reused; a new one is generated only when nothing is stored.
        if (StringExt.isNullOrTrimEmpty(uuid))
        {
            uuid = UUID.randomUUID().toString();
        }

        if (!StringExt.isNullOrTrimEmpty(uuid))
        {
            // The value is written back on every call, so a newly generated UUID is kept and later
            // calls return it.
            store.edit().putString(uuidSaveKeyName, uuid).apply();
        }

        return uuid;
    }

    /**
     * Return the name of the process with the given pid, or null if it cannot be read.
     */
    public static String getProcessName(int pid)
    {
        BufferedReader cmdlineReader = null;
        try
        {
            // /proc/<pid>/cmdline holds the command line padded with NUL characters. trim()
            // removes trailing NULs because they are below ' ', so "com.app\0" becomes "com.app".
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName))
            {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable)
        {
            if (cmdlineReader != null)
            {
                try
                {
                    cmdlineReader.close();
                } catch (IOException e)
                {
                }
            }
            // Any failure, such as a pid that no longer exists, yields null.
            return null;
        } finally
        {
            try
            {
                if (cmdlineReader != null)
                {
                    cmdlineReader.close();
                }
            } catch (IOException e)
            {
            }
        }
    }

    /**
     * 获取应用程序版本号versionCode
     */
    public static int getVersionCode(Context context)
    {
        if (context == null)
        {
            // -1 means no context; it is also the result when the package lookup fails.
            return -1;
        }

        int versionCode = -1;
        try
        {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {

        }

        return versionCode;
    }

    /**
     * 获取应用程序版本号versionName
     */
    public static String getVersionName(Context context)
    {
        // An empty string is returned for a null context or a failed package lookup.
        String versionName = StringExt.emptyString();

        if (context == null)
        {
            return versionName;
        }

        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {

        }

        return versionName;
    }

    /**
     * 生成请求签名
     */
    public static String genSign(SortedMap<String, String> params, String securityKey)
    {
        //连接请求参数-按key升序排列
        String inputParam = StringExt.emptyString();
        // A SortedMap iterates in ascending key order, so the string is canonical. For example,
        // {b:"X", a:"1"} with key "k" gives "a=1&b=X&", which becomes "a=1&b=x", and the method
        // returns the MD5 of "a=1&b=xk".
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            inputParam += entry.getKey() + "=" + entry.getValue() + "&";
        }

        // With an empty map nothing is trimmed, and the sign is just the MD5 of securityKey.
        // Lowercasing applies to keys and values but not to securityKey.
        if (inputParam.length() > 0)
        {
            inputParam = inputParam.substring(0, inputParam.length() - 1);
            inputParam = inputParam.toLowerCase();
        }

        //生成请求签名字符串
        String sign = inputParam + securityKey;

        //MD5计算签名结果
        String md5_sign = HashHelper.getMD5Code(sign);

        return md5_sign;
    }

    /**
     * 将原始隐式意图转换为显示意图
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent)
    {
        //Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        // Finds every installed service whose filter matches the implicit intent.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        //Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1)
        {
            // Zero matches or more than one match give null, so callers must check for null before
            // binding or starting the service.
            return null;
        }

        //Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        //Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        //Set the component to be explicit
        explicitIntent.setComponent(component);
        // The copy keeps the original action, data and extras and adds only the component.
        return explicitIntent;
    }

    /**
     * tip is the chooser title. backAction runs only when no activity can handle the URL; when the
     * chooser is shown it is not called.
     */
    public static void openBrowser(final Context context, final String url, final String tip, Action backAction)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(Intent.createChooser(intent, tip));
        } else
        {
            if (backAction != null)
            {
                backAction.doAction();
            }
        }
    }
}
