/*
 * Looks up one app's entry in a remote update list, then downloads, verifies and installs its APK.
 * Each public check method passes a fixed app key to checkAppUpdateInfo, which fetches a JSON
 * array of AppUpdateVersion entries. It keeps the first entry whose AppName equals the key in
 * appUpdateVersion and reports it, with the local version code, to the UpdateListener.
 * downloadAppFile needs that stored entry: after a storage permission check it reuses an existing
 * AppName.apk whose MD5 already matches, or downloads Url into the app's external Download folder
 * and verifies the MD5, then keeps the file for install. The listener must be set before checking,
 * since the entry is stored only when a listener receives it.
 */
package com.telvebex.commonandroidlib.update;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import cl.common.extension.StringExt;
import cl.common.util.HashUtils;

import com.alibaba.fastjson.JSONArray;
import com.telvebex.commonandroidlib.common.CommonUtil;
import com.telvebex.commonandroidlib.net.http.OkHttpAsyncDownloadHandler;
import com.telvebex.commonandroidlib.net.http.OkHttpAsyncHandler;
import com.telvebex.commonandroidlib.net.http.OkHttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import telvebex.model.system.ActionWith;
import telvebex.model.update.AppUpdateVersion;

import pub.devrel.easypermissions.EasyPermissions;

public class UpdateChecker {
    /**
     * All checks fetch this one list; the app key alone decides which entry is used.
     */
    private static final String Update_Android_File = "https://www.vendor.example/update/AppUpdate.txt";
    /**
     * Each key must equal an entry's AppName exactly, case included; a key with no entry ends in
     * onCheckingUpdateInfoFailed with an empty message.
     */
    private static final String zzdc = "zzdc";
    private static final String lbzs = "lbzs";
    private static final String skzl = "skzl";
    private static final String jxsapp = "jxsapp";
    private static final String fwyzlipos = "fwyzlipos";
    private static final String fwyzlsaas = "fwyzlsaas";
    private static final String fwyzlsaasipos = "fwyzlsaasipos";
    private static final String fwyzl = "fwyzl";
    private static final String mdgj = "mdgj";
    //排队系统
    private static final String queuePhone = "queuePhone";//专用手机排队系统
    private static final String queueIPos = "queueIPos";//嵌入式POS排队系统
    private static final String queueXindalu = "queueXindalu";//新大陆pos叫号排队系统
    private static final String queueLakala = "queueLakala";//拉卡拉电子班牌
    private static final String queueShangmi = "queueShangmi";//商米pos电子班牌
    private static final String queueShangrui = "queueShangrui";//商锐pos电子班牌

    /**
     * May be null; every callback checks it first and does nothing when it is absent.
     */
    private UpdateListener updateListener;
    /**
     * Set only after a reused or verified download while a listener is present; install does
     * nothing while it is null.
     */
    private File downloadFile;
    /**
     * Null until a check succeeds with a listener set; both download paths return at once while it
     * is null.
     */
    private AppUpdateVersion appUpdateVersion;
    private Context context;
    /**
     * Both must be granted before a download starts; otherwise this array is handed to the
     * caller's permission action.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private OkHttpHelper httpHelper = new OkHttpHelper();
    // 进行中的请求tag，用于取消请求
    private ArrayList<Object> tags = new ArrayList<Object>();

    /**
     * The context supplies the local version code, the external files folder, the permission check
     * and the package name used by install.
     */
    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * 获取下载的文件
     *
     * @return 下载的文件
     */
    public File getDownloadFile() {
        return downloadFile;
    }

    /**
     * 获取apk的版本更新信息
     *
     * @return apk的一些信息
     */
    public AppUpdateVersion getAppUpdateVersion() {
        return appUpdateVersion;
    }

    /**
     * 检查服务端zzdc APP版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkZzdcUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, zzdc);
    }

    /**
     * 检查服务端lbzs APP版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkYyzlUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, lbzs);
    }

    /**
     * 检查服务端收款助理APP版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkSkzlUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, skzl);
    }

    /**
     * 检查jxsapp版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkJxsAppUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, jxsapp);
    }

    /**
     * 检查服务员助理iPOS版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkFwyzliPosUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, fwyzlipos);
    }

    /**
     * 检查服务员助理APK版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkFwyzlUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, fwyzl);
    }

    /**
     * 检查服务员助理SaaSAPK版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkSaaSFwyzlUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, fwyzlsaas);
    }

    /**
     * 检查服务员助理SaaS的iPOS版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkSaaSFwyzliPosUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, fwyzlsaasipos);
    }

    /**
     * 检查门店管家APP版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    public void checkMenDianGuanJiaUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, mdgj);
    }

    /**
     * 检查排队系统手机版本
     *
     * @param tag 请求的tag
     */
    public void checkQueuePhoneUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, queuePhone);
    }

    /**
     * 检查排队系统iPOS版本
     *
     * @param tag 请求的tag
     */
    public void checkQueueIPOsUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, queueIPos);
    }

    /**
     * 检查排队系统新大陆版系统版本
     *
     * @param tag 请求的tag
     */
    public void checkQueueXindaluUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, queueXindalu);
    }

    /**
     * 检查排队系统拉卡拉版本
     *
     * @param tag 请求的tag
     */
    public void checkQueueLakalaUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, queueLakala);
    }

    /**
     * 检查排队系统商米版本
     *
     * @param tag 请求的tag
     */
    public void checkQueueShangmiUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, queueShangmi);
    }

    /**
     * 检查排队系统商锐版本
     *
     * @param tag 请求的tag
     */
    public void checkQueueShangruiUpdateInfo(Object tag) {
        checkAppUpdateInfo(tag, queueShangrui);
    }

    /**
     * 检查服务端APP版本更新的相关信息
     *
     * @param tag 请求的tag
     */
    private void checkAppUpdateInfo(Object tag, String appName) {
        // The tag is recorded before the request starts so cancelRequest can reach it while the
        // check is in flight; both callbacks remove one occurrence of it.
        this.tags.add(tag);
        if (this.updateListener != null) {
            this.updateListener.onBeforeCheckingInfo();
        }
        this.httpHelper.startAsyncGetRequest(tag, Update_Android_File,
                new OkHttpAsyncHandler() {
                    @Override
                    public void onFailure(Call call, String url, Exception ex) {
                        // Removal happens before the listener check, so the list holds only checks
                        // that have not finished.
                        UpdateChecker.this.tags.remove(tag);
                        if (UpdateChecker.this.updateListener != null) {
                            // The message passed here is the request URL, not the exception text.
                            UpdateChecker.this.updateListener.onCheckingUpdateInfoFailed(url);
                        }
                    }

                    @Override
                    public void onSuccess(Call call, boolean isFromCache, String jsonString) {
                        UpdateChecker.this.tags.remove(tag);
                        // Without a listener the response is dropped and appUpdateVersion keeps
                        // its previous value.
                        if (UpdateChecker.this.updateListener != null) {
                            try {
                                // A body that is not a JSON array of entries throws here and is
                                // reported through the catch with the exception's message.
                                List<AppUpdateVersion> list = JSONArray.parseArray(jsonString, AppUpdateVersion.class);
                                for (AppUpdateVersion version : list) {
                                    // The key is the receiver of equals, so an entry with a null
                                    // AppName is skipped. For example, key "skzl" matches only an
                                    // entry whose AppName is exactly "skzl".
                                    if (appName.equals(version.AppName)) {
                                        //软件的相关信息
                                        UpdateChecker.this.appUpdateVersion = version;
                                        // The listener gets both the remote entry and this local
                                        // code, and the decision to update is left to it.
                                        int versionCode = CommonUtil.getVersionCode(UpdateChecker.this.context);
                                        //回调版本信息和本地版本号
                                        UpdateChecker.this.updateListener.onCheckingUpdateInfoSuccess(version, versionCode);
                                        // Returning here makes the first matching entry win; later
                                        // entries with the same AppName are ignored.
                                        return;
                                    }
                                }
                                // Reached only when the loop found no matching entry.
                                UpdateChecker.this.updateListener.onCheckingUpdateInfoFailed(StringExt.emptyString());
                            } catch (Exception e) {
                                UpdateChecker.this.updateListener.onCheckingUpdateInfoFailed(e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * When a permission is missing, nothing downloads and no listener callback fires; the array
     * goes to permissionAction if one is given, and calling again after the permissions are
     * granted starts the download.
     */
    public void downloadAppFile(ActionWith<String[]> permissionAction) {
        if (!EasyPermissions.hasPermissions(context, this.permissions)) {
            if (permissionAction != null) {
                permissionAction.doAction(permissions);
            }
        } else {
            doDownloadAppFile();
        }
    }

    /**
     * 下载APP安装包，已下载且MD5一致时直接使用本地文件
     */
    private void doDownloadAppFile() {
        // Without a stored entry from a check there is nothing to download, and the return is
        // silent.
        if (appUpdateVersion == null) {
            return;
        }
        if (this.updateListener != null) {
            // Fired before the folder is resolved, so a folder failure below still follows this
            // callback.
            this.updateListener.onBeforeDownloadAppFile();
        }
        String url = appUpdateVersion.Url;
        // The file name depends only on AppName, for example "zzdc" gives "zzdc.apk", so a later
        // call finds the earlier download at the same path.
        String fileName = appUpdateVersion.AppName + ".apk";
        String saveFolder;
        // 获取下载目录
        try {
            // Android returns null here when external storage is unavailable; getPath then throws,
            // and the catch reports a failure with isEnd false, isOk false and "0".
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            saveFolder = externalFilesDir.getPath() + File.separator;//android/data/<package name>/files/Download/
        } catch (Exception e) {
            if (this.updateListener != null) {
                this.updateListener.onDownloadingAppFile(false, false, "0", StringExt.emptyString(), null);
            }
            return;
        }
        // saveFolder already ends with the separator, so plain concatenation gives the full path.
        String filePath = String.format("%s%s", saveFolder, fileName);
        File file = new File(filePath);
        // An existing file is reused only when the entry has a non-blank MD5 that equals the
        // file's MD5, ignoring case. Otherwise the download writes to the same path again.
        if (file.exists()) {
            String actualFileMD5Value = HashUtils.getFileMD5(filePath);
            String excpectFileMD5Value = appUpdateVersion.Md5;
            if (!StringExt.isNullOrTrimEmpty(excpectFileMD5Value) &&
                    excpectFileMD5Value.equalsIgnoreCase(actualFileMD5Value)) {
                if (UpdateChecker.this.updateListener != null) {
                    // Assigned inside the listener check, so with no listener the reused file is
                    // not kept for install.
                    this.downloadFile = file;
                    UpdateChecker.this.updateListener.onDownloadingAppFile(true, true, "100", StringExt.emptyString(), file);
                }
                return;
            }
        }
        // Copied now so the callback verifies against the entry that started this download, even
        // if a later check replaces appUpdateVersion.
        final String expectedMd5 = appUpdateVersion.Md5;
        // 设置获取监听
        this.httpHelper.startAsyncDownloadFile(url, saveFolder, fileName, new OkHttpAsyncDownloadHandler() {
            @Override
            public void onSuccess(Call call, boolean isFromCache, String jsonString, File file) {
                if (UpdateChecker.this.updateListener != null) {
                    // A file that fails verification is deleted so the next call does not find it.
                    // It is reported as finished and failed, with this message and a null file.
                    if (!isFileMd5Matched(file, expectedMd5)) {
                        if (file != null) {
                            file.delete();
                        }
                        UpdateChecker.this.updateListener.onDownloadingAppFile(true,
                                false, "0", "MD5校验失败", null);
                        return;
                    }
                    // downloadFile is assigned before the callback, so the listener can call
                    // install from inside it.
                    UpdateChecker.this.downloadFile = file;
                    UpdateChecker.this.updateListener.onDownloadingAppFile(true, true, "100",
                            StringExt.emptyString(), file);
                }
            }

            @Override
            public void onFailure(Call call, String ex, Exception str) {
                if (UpdateChecker.this.updateListener != null) {
                    UpdateChecker.this.updateListener.onDownloadingAppFile(true,
                            false, "0", ex, null);
                }
            }

            @Override
            public void downloadProgress(long currentBytes, long contentLength, float downloadProgress,
                                         long downloadSpeed, String percent) {
                if (UpdateChecker.this.updateListener != null) {
                    UpdateChecker.this.updateListener.onDownloadingAppFile(false,
                            true, percent, StringExt.emptyString(), null);
                }
            }
        });
    }

    /**
     * 后台静默下载包，可实现后台续传功能
     */
    private void doDownloadAppFileSilent() {
        if (appUpdateVersion == null) {
            return;
        }
        if (this.updateListener != null) {
            this.updateListener.onBeforeDownloadAppFile();
        }
        String url = appUpdateVersion.Url;
        String fileName = appUpdateVersion.AppName + ".apk";
        String saveFolder;
        // 获取下载目录
        try {
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            saveFolder = externalFilesDir.getPath() + File.separator;//android/data/<package name>/files/Download/
        } catch (Exception e) {
            if (this.updateListener != null) {
                this.updateListener.onDownloadingAppFile(false, false, "0", StringExt.emptyString(), null);
            }
            return;
        }
        String filePath = String.format("%s%s", saveFolder, fileName);
        File file = new File(filePath);
        long startsPoint = -1L;
        if (file.exists()) {
            String actualFileMD5Value = HashUtils.getFileMD5(filePath);
            String excpectFileMD5Value = appUpdateVersion.Md5;
            if (!StringExt.isNullOrTrimEmpty(excpectFileMD5Value)) {
                if (excpectFileMD5Value.equalsIgnoreCase(actualFileMD5Value)) {
                    if (UpdateChecker.this.updateListener != null) {
                        this.downloadFile = file;
                        UpdateChecker.this.updateListener.onDownloadingAppFile(true, true, "100", StringExt.emptyString(), file);
                    }
                    return;
                }
                startsPoint = file.length(); //续传
            }
        }
        final String expectedMd5 = appUpdateVersion.Md5;
        // 设置获取监听
        this.httpHelper.startAsyncResumeDownloadFile(url, saveFolder, fileName, startsPoint, new OkHttpAsyncDownloadHandler() {
            @Override
            public void onSuccess(Call call, boolean isFromCache, String jsonString, File file) {
                if (UpdateChecker.this.updateListener != null) {
                    if (!isFileMd5Matched(file, expectedMd5)) {
                        if (file != null) {
                            file.delete();
                        }
                        UpdateChecker.this.updateListener.onDownloadingAppFile(true,
                                false, "0", "MD5校验失败", null);
                        return;
                    }
                    UpdateChecker.this.downloadFile = file;
                    UpdateChecker.this.updateListener.onDownloadingAppFile(true, true, "100",
                            StringExt.emptyString(), file);
                }
            }

            @Override
            public void onFailure(Call call, String ex, Exception str) {
                if (UpdateChecker.this.updateListener != null) {
                    UpdateChecker.this.updateListener.onDownloadingAppFile(true,
                            false, "0", ex, null);
                }
            }

            @Override
            public void downloadProgress(long currentBytes, long contentLength, float downloadProgress,
                                         long downloadSpeed, String percent) {
                if (UpdateChecker.this.updateListener != null) {
                    UpdateChecker.this.updateListener.onDownloadingAppFile(false,
                            true, percent, StringExt.emptyString(), null);
                }
            }
        });
    }

    /**
     * 校验下载文件的MD5，未提供MD5时不校验
     */
    private static boolean isFileMd5Matched(File file, String expectedMd5) {
        // A blank expected MD5 means the entry asks for no check, so any file passes.
        if (StringExt.isNullOrTrimEmpty(expectedMd5)) {
            return true;
        }
        // With an expected MD5 present, a null or missing file cannot match.
        if (file == null || !file.exists()) {
            return false;
        }
        // The comparison ignores case, so "AB12" and "ab12" count as equal.
        return expectedMd5.equalsIgnoreCase(HashUtils.getFileMD5(file.getPath()));
    }

    /**
     * 安装下载的apk
     */
    public void install() {
        if (this.downloadFile != null) {
            // The authority is the lowercased package name plus ".fileprovider", for example
            // "com.Example.App" gives "com.example.app.fileprovider".
            ApkUtils.install(this.context, this.downloadFile, context.getApplicationInfo().packageName.toLowerCase() + ".fileprovider");
        }
    }

    /**
     * 停止查询版本更新和下载版本
     */
    public void cancelRequest() {
        // Cancels every tag still listed. The list is not cleared here, because entries leave it
        // only when a check's callback runs.
        Iterator<Object> iterator = tags.iterator();
        while (iterator.hasNext()) {
            Object tag = iterator.next();
            this.httpHelper.cancel(tag);
        }
    }

    /**
     * 设置更新监听
     *
     * @param updateListener 更新监听
     */
    public void setUpdateListener(UpdateListener updateListener) {
        // Callbacks read this field when they fire, so replacing it while a request is pending
        // sends that request's results to the new listener.
        this.updateListener = updateListener;
    }

    /**
     * 更新监听
     */
    @SuppressWarnings("unused")
    public interface UpdateListener {
        /**
         * 查询更新之前
         */
        void onBeforeCheckingInfo();

        /**
         * 获取到版本更新信息
         *
         * @param model 文件信息
         * @param code  本地版本号
         */
        void onCheckingUpdateInfoSuccess(AppUpdateVersion model, int code);

        /**
         * 检测相关信息出错
         *
         * @param msg 出错信息
         */
        void onCheckingUpdateInfoFailed(String msg);

        /**
         * 更新APK文件之前
         */
        void onBeforeDownloadAppFile();

        /**
         * 更新APK文件
         *
         * @param isEnd  是否结束
         * @param isOk   是否成功
         * @param msg    下载进度百分比
         * @param result 出错信息
         * @param file   下载的文件
         */
        void onDownloadingAppFile(boolean isEnd, boolean isOk, String msg, String result, File file);
    }
}
