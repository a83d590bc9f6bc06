/*
 * Checks for and downloads an app update. A check fetches one shared JSON list of app versions,
 * picks the entry whose AppName equals the requested name and keeps it in appUpdateVersion. A
 * later download call needs that entry: it saves the package as AppName.apk in the app's external
 * Downloads folder and checks its MD5 when the entry has one. A copy already on disk with the
 * expected MD5 is treated as complete without any request. Results go to the optional
 * UpdateListener, and install() hands the finished file to the installer.
 */
package com.telvebex.core.update;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.telvebex.core.net.OKHttpAsyncDownloadHandler;
import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.OKHttpHelper;
import com.telvebex.core.utils.ApkUtils;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.GsonUtils;
import com.telvebex.core.utils.HashHelper;
import com.telvebex.core.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import telvebex.model.system.ActionWith;
import telvebex.model.update.AppUpdateVersion;

import pub.devrel.easypermissions.EasyPermissions;

public class UpdateChecker {
    /**
     * App names matched against AppName in the update list by the two fixed check methods.
     */
    private static final String zzdc = "zzdc";
    private static final String jxsapp = "jxsapp";

    /**
     * One list serves every app; the entry is chosen by name, not by URL.
     */
    private static final String Update_Android_File = "https://updates.example/update/AppUpdate.txt";

    /**
     * Set when a download completes or a matching local copy is found, and only while a listener
     * is present; install() does nothing while it is null.
     */
    private File downloadFile;

    /**
     * Returned by getUpdatePermissions and checked only by the deprecated downloadAppFile
     * overload.
     */
    private static String[] UpdatePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
    };

    /**
     * Written only when a check finds a match, so a later check with no match keeps the earlier
     * value. Every download or delete returns early while it is null.
     */
    private AppUpdateVersion appUpdateVersion;

    private final OKHttpHelper httpHelper = OKHttpHelper.getApiServiceOKHttpHelperInstance();
    /**
     * Tags of update-info checks still in flight, each removed by either callback. Downloads pass
     * no tag, so cancelRequest reaches only checks.
     */
    private final ArrayList<Object> tags = new ArrayList<>();

    private final Context context;
    private UpdateListener updateListener;
    /**
     * Chooses the resumable download path and is passed to every listener callback.
     */
    private boolean useSilentBreakpointDownload;

    public UpdateChecker(Context ctx) {
        context = ctx;
    }

    public UpdateChecker(Context ctx, boolean useSilentBreakpointDownload) {
        context = ctx;
        this.useSilentBreakpointDownload = useSilentBreakpointDownload;
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public static String[] getUpdatePermissions() {
        return UpdatePermissions;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public AppUpdateVersion getAppUpdateVersion() {
        return appUpdateVersion;
    }

    public void checkZzdcUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, zzdc);
    }

    public void checkJxsAppUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, jxsapp);
    }

    /**
     * Forwards the caller's app name unchanged, as checkSkzlUpdateInfo also does.
     */
    public void checkFwyzlUpdateInfo(Object tag, String appName) {
        checkAppUpdateInfo(tag, appName);
    }

    public void checkSkzlUpdateInfo(Object tag, String appName) {
        checkAppUpdateInfo(tag, appName);
    }

    private void checkAppUpdateInfo(Object tag, String appName) {
        tags.add(tag);
        if (updateListener != null) {
            updateListener.onBeforeCheckingInfo();
        }
        OKHttpAsyncHandler getUpdateInfoHandler = new OKHttpAsyncHandler() {

            @Override
            public void onFailure(Call call, Response response, String msg, Exception e) {
                tags.remove(tag);
                if (updateListener != null) {
                    updateListener.onCheckingUpdateInfoFailed(msg);
                }
            }

            @Override
            public void onSuccess(Call call, Response response, boolean writedInAsync, String s) {
                tags.remove(tag);
                // Without a listener the reply is dropped and appUpdateVersion stays unchanged.
                if (updateListener != null) {
                    try {
                        List<AppUpdateVersion> appVersions = GsonUtils.defaultInstance()
                                .fromJsonArray(s, AppUpdateVersion.class);
                        // The first entry with a matching AppName wins and the method returns, so
                        // the not-found callback runs only when no entry matches. A parse failure
                        // is reported through onCheckingUpdateInfoFailed with the exception
                        // message.
                        for (AppUpdateVersion appVersion : appVersions) {
                            if (appName.equals(appVersion.AppName)) {
                                appUpdateVersion = appVersion;
                                updateListener.onCheckAppUpdateInfoSuccess(
                                        true, useSilentBreakpointDownload, appVersion, CommonUtil.getVersionCode(context));
                                return;
                            }
                        }
                        updateListener.onCheckAppUpdateInfoSuccess(
                                false, useSilentBreakpointDownload, null, CommonUtil.getVersionCode(context));
                    } catch (Exception e) {
                        updateListener.onCheckingUpdateInfoFailed(e.getMessage());
                    }
                }
            }
        };
        httpHelper.startAsyncGetRequest(tag, Update_Android_File, getUpdateInfoHandler);
    }

    /**
     * 删除已下载的安装包文件
     */
    public void deleteDownloadApkFile() {
        // Uses the same folder and file name as the downloads; any exception, including a null
        // directory from getExternalFilesDir, is swallowed.
        if (appUpdateVersion == null) {
            return;
        }
        String appName = appUpdateVersion.AppName;
        String fileName = appName + ".apk";
        try {
            String destDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
            String targetFile = String.format("%s%s", destDirectory, fileName);
            File file = new File(targetFile);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * If any update permission is missing, hands the permission array to the action (when one is
     * given) and returns without downloading; otherwise behaves like the no-argument overload.
     */
    @Deprecated
    public void downloadAppFile(ActionWith<String[]> permissionsNeededAction) {
        if (!EasyPermissions.hasPermissions(context, UpdateChecker.UpdatePermissions)) {
            if (permissionsNeededAction != null)
                permissionsNeededAction.doAction(UpdateChecker.UpdatePermissions);
            return;
        }
        if (useSilentBreakpointDownload) {
            doDownloadAppFileSilent();
        } else {
            doDownloadAppFile();
        }
    }

    /**
     * Picks the resumable or the plain download path from the constructor flag, without checking
     * permissions.
     */
    public void downloadAppFile() {
        if (useSilentBreakpointDownload) {
            doDownloadAppFileSilent();
        } else {
            doDownloadAppFile();
        }
    }

    /**
     * Plain download: returns silently when no version was found, reuses a matching local file,
     * and otherwise downloads the whole file again.
     */
    private void doDownloadAppFile() {
        if (appUpdateVersion == null) {
            return;
        }
        if (updateListener != null) {
            updateListener.onBeforeDownloadAppFile(useSilentBreakpointDownload, appUpdateVersion);
        }
        String appName = appUpdateVersion.AppName;
        String fileName = appName + ".apk";
        String destDirectory;
        try {
            destDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
            String existFile = String.format("%s%s", destDirectory, fileName);
            File file = new File(existFile);
            if (file.exists()) {
                String fileMd5 = HashHelper.getFileMD5(existFile);
                // A blank expected MD5 never counts as a match, so an existing file is then
                // downloaded again to the same path.
                if (!StringUtil.isNullOrTrimEmpty(appUpdateVersion.Md5)
                        && appUpdateVersion.Md5.equalsIgnoreCase(fileMd5)) {
                    if (updateListener != null) {
                        downloadFile = file;
                        updateListener.onDownloadingAppFile(true, true, "100", StringUtil.emptyString(), file,
                                useSilentBreakpointDownload, appUpdateVersion);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // A failure while locating or hashing the local file is reported as completed false,
            // success false, and no request is made.
            if (updateListener != null) {
                updateListener.onDownloadingAppFile(false, false, "0", StringUtil.emptyString(), null,
                        useSilentBreakpointDownload, appUpdateVersion);
            }
            return;
        }
        OKHttpAsyncDownloadHandler handler = new OKHttpAsyncDownloadHandler() {

            @Override
            public void downloadProgress(long currentFileBytes, long totalFileBytes, float progress,
                                             long netSpeed, String progressInfo) {
                // Progress updates carry completed false and success true along with the helper's
                // progress text.
                if (updateListener != null) {
                    updateListener.onDownloadingAppFile(false, true, progressInfo, StringUtil.emptyString(), null,
                            useSilentBreakpointDownload, appUpdateVersion);
                }
            }

            @Override
            public void onFailure(Call call, Response response, String msg, Exception e) {
                if (updateListener != null) {
                    updateListener.onDownloadingAppFile(true, false, "0", msg, null,
                            useSilentBreakpointDownload, appUpdateVersion);
                }
            }

            @Override
            public void onSuccess(Call call, Response response, boolean writedInAsync, String path, File file) {
                // A finished file whose MD5 differs from the expected one is deleted and reported
                // as failed.
                if (!matchesExpectedMd5(file)) {
                    onDownloadedFileMismatch(file);
                    return;
                }
                if (updateListener != null) {
                    downloadFile = file;
                    updateListener.onDownloadingAppFile(true, true, "100", StringUtil.emptyString(), file,
                            useSilentBreakpointDownload, appUpdateVersion);
                }
            }
        };
        httpHelper.startAsyncDownloadFile(appUpdateVersion.Url, destDirectory, fileName, handler);
    }

    /**
     * Resumable download: existFileSize stays -1 for a fresh start, or becomes the byte count of a
     * partial file to continue from.
     */
    private void doDownloadAppFileSilent() {
        if (appUpdateVersion == null) {
            return;
        }
        if (updateListener != null) {
            updateListener.onBeforeDownloadAppFile(useSilentBreakpointDownload, appUpdateVersion);
        }
        String appName = appUpdateVersion.AppName;
        String fileName = appName + ".apk";
        String destDirectory;
        long existFileSize = -1;
        try {
            destDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
            String existFile = String.format("%s%s", destDirectory, fileName);
            File file = new File(existFile);
            if (file.exists()) {
                String fileMd5 = HashHelper.getFileMD5(existFile);
                // With a blank expected MD5, the local file is neither reused nor resumed, and
                // existFileSize stays -1.
                if (!StringUtil.isNullOrTrimEmpty(appUpdateVersion.Md5)){
                    if(appUpdateVersion.Md5.equalsIgnoreCase(fileMd5)) {
                        if (updateListener != null) {
                            downloadFile = file;
                            updateListener.onDownloadingAppFile(true, true, "100", StringUtil.emptyString(), file,
                                    useSilentBreakpointDownload, appUpdateVersion);
                        }
                        return;
                    }
                    // A mismatching file that still parses as an APK is a whole but different
                    // package, so it is deleted. One that does not parse is treated as partial:
                    // for example, 3,000,000 bytes of it make existFileSize 3000000.
                    if (context.getPackageManager().getPackageArchiveInfo(existFile, 0) != null) {
                        file.delete();
                    } else {
                        existFileSize = file.length();
                    }
                }
            }
        } catch (Exception e) {
            if (updateListener != null) {
                updateListener.onDownloadingAppFile(false, false, "0", StringUtil.emptyString(), null,
                        useSilentBreakpointDownload, appUpdateVersion);
            }
            return;
        }
        OKHttpAsyncDownloadHandler handler = new OKHttpAsyncDownloadHandler() {

            @Override
            public void downloadProgress(long currentFileBytes, long totalFileBytes, float progress,
                                             long netSpeed, String progressInfo) {
                if (updateListener != null) {
                    updateListener.onDownloadingAppFile(false, true, progressInfo, StringUtil.emptyString(), null,
                            useSilentBreakpointDownload, appUpdateVersion);
                }
            }

            @Override
            public void onFailure(Call call, Response response, String msg, Exception e) {
                if (updateListener != null) {
                    updateListener.onDownloadingAppFile(true, false, "0", msg, null,
                            useSilentBreakpointDownload, appUpdateVersion);
                }
            }

            @Override
            public void onSuccess(Call call, Response response, boolean writedInAsync, String path, File file) {
                if (!matchesExpectedMd5(file)) {
                    onDownloadedFileMismatch(file);
                    return;
                }
                if (updateListener != null) {
                    downloadFile = file;
                    updateListener.onDownloadingAppFile(true, true, "100", StringUtil.emptyString(), file,
                            useSilentBreakpointDownload, appUpdateVersion);
                }
            }
        };
        httpHelper.startAsyncResumeDownloadFile(appUpdateVersion.Url, destDirectory, fileName, existFileSize, handler);
    }

    /**
     * Passes when no expected MD5 is known. Otherwise a null file or a hashing error fails, and
     * the comparison ignores letter case.
     */
    private boolean matchesExpectedMd5(File file) {
        if (appUpdateVersion == null || StringUtil.isNullOrTrimEmpty(appUpdateVersion.Md5)) {
            return true;
        }
        if (file == null) {
            return false;
        }
        try {
            return appUpdateVersion.Md5.equalsIgnoreCase(HashHelper.getFileMD5(file.getPath()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the rejected file and reports completed true, success false with a verification
     * message.
     */
    private void onDownloadedFileMismatch(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
        if (updateListener != null) {
            updateListener.onDownloadingAppFile(true, false, "0", "安装包校验失败", null,
                    useSilentBreakpointDownload, appUpdateVersion);
        }
    }

    /**
     * 开始安装
     */
    public void install() {
        if (downloadFile != null) {
            // The FileProvider authority is the lowercased package name followed by
            // ".fileprovider".
            ApkUtils.install(context, downloadFile,
                    context.getApplicationInfo().packageName.toLowerCase() + ".fileprovider");
        }
    }

    public void cancelRequest() {
        for (Object tag : tags) {
            httpHelper.cancel(tag);
        }
    }


    /**
     * Callbacks arrive in this order: onBeforeCheckingInfo, then either
     * onCheckAppUpdateInfoSuccess or onCheckingUpdateInfoFailed. For downloads,
     * onBeforeDownloadAppFile comes first, then onDownloadingAppFile one or more times.
     */
    public interface UpdateListener {

        void onBeforeCheckingInfo();

        /**
         * found is false and version is null when no entry has the requested name;
         * currentVersionCode is the installed version code, for the listener to compare.
         */
        void onCheckAppUpdateInfoSuccess(boolean found, boolean useSilentBreakpointDownload, AppUpdateVersion version, int currentVersionCode);

        void onCheckingUpdateInfoFailed(String reason);

        void onBeforeDownloadAppFile(boolean useSilentBreakpointDownload, AppUpdateVersion version);


        /**
         * completed and success combine as follows: false/true for progress, true/true for a
         * finished file in target, true/false for a failed download with a reason, and false/false
         * when the local file could not be checked before any request.
         */
        void onDownloadingAppFile(boolean completed, boolean success, String progressInfoOrPercent, String reason, File target,
                                  boolean useSilentBreakpointDownload, AppUpdateVersion version);

    }

}
