/*
 * Static helpers around the package manager. They launch the system installer or uninstaller for
 * an APK, check whether an archive parses as a package, look up installed package names, and read
 * a channel tag from the running app's own APK. Each method takes a Context and shares no state.
 * isAvailable(Context, File) chains getPackageName into the name-based isAvailable.
 */
package com.telvebex.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * APK安装、卸载以及对APK的检测
 */
public class ApkUtils {

    /** 安装APK */
    public static void install(
        Context context,
        File apk,
        String fileProviderAuthority
    ) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a plain file URI cannot be handed to another app. So the APK is exposed
        // through FileProvider under the given authority, and the installer is granted read access
        // to that content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, fileProviderAuthority, apk);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The installer starts only when some activity resolves the intent. With no match the call
        // returns silently instead of failing inside startActivity.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        if (matches.size() > 0) {
            context.startActivity(intent);
        }
    }

    /** 校验APK是否完好 */
    public static boolean isApkValid(
        Context context,
        String apkFilePath
    ) {
        PackageManager pm = context.getPackageManager();
        boolean valid;
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);
            // A null PackageInfo means the archive could not be parsed. Any exception is also
            // reported as invalid rather than thrown.
            valid = packageInfo != null;
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /** 卸载APK */
    public static void uninstall(
        Context context,
        String packageName
    ) {
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(intent);
    }

    /** 应用是否已安装 */
    public static boolean isAvailable(
        Context context,
        String packageName
    ) {
        final PackageManager packageManager = context.getPackageManager();
        // Builds the full list of installed package names and then checks membership, so the cost
        // grows with the number of installed apps.
        final List<PackageInfo> intentList = packageManager.getInstalledPackages(0);
        final List<String> packageNameList = new ArrayList<String>();
        if (intentList != null) {
            for (int i = 0; i < intentList.size(); i++) {
                packageNameList.add((intentList.get(i)).packageName);
            }
        }
        return packageNameList.contains(packageName);
    }

    /** 应用是否已安装 */
    public static boolean isAvailable(
        Context context,
        File apkFile
    ) {
        // Resolves the archive's own package name first; getPackageName returns null when the file
        // cannot be parsed.
        String packageName = getPackageName(context, apkFile.getAbsolutePath());
        return isAvailable(context, packageName);
    }

    public static String getPackageName(
        Context context,
        String apkPath
    ) {
        PackageInfo packageInfo = context.getPackageManager()
            .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo.applicationInfo.packageName;
        }
        return null;
    }

    /**
     * 从apk中获取渠道信息
     *
     * @param channelPrefix 渠道名字的前缀
     */
    public static String getChannelFromApk(
        Context context,
        String channelPrefix
    ) {
        // Stays empty when the APK cannot be read or no entry matches, which makes the method
        // return an empty string.
        String channel = "";
        //从apk包中获取
        String sourceDir = context.getApplicationInfo().sourceDir;
        //默认放在META-INF/里， 所以需要再拼接一下
        String prefix = "META-INF/" + channelPrefix;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Takes the first entry whose path starts with META-INF/ plus the prefix; later
                // matches are ignored.
                if (entryName.startsWith(prefix)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // split treats channelPrefix as a regular expression and drops trailing empty pieces, so
        // only a name with text after the prefix yields two or more parts. Example with prefix
        // channel_: META-INF/channel_abc splits into META-INF/ and abc, and the substring after
        // the 17-character prefix returns abc. META-INF/channel_ alone gives one part and returns
        // empty.
        String[] split = channel.split(channelPrefix);
        if (split.length >= 2) {
            channel = channel.substring(prefix.length());
        } else {
            channel = "";
        }
        return channel;
    }

}
