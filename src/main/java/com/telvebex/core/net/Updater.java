/*
 * Fetches one of two fixed update-description XML files with an async GET through the shared API
 * OKHttpHelper, using GB2312 as the charset argument. Each check is keyed by the caller's tag,
 * which cancel then uses to stop it; both checks share one helper, so one tag can cover either.
 */
package com.telvebex.core.net;

public class Updater {

    private final static String Update_Android_YYZLAPP = "https://www.menuhost.example/update/update_android_zhushou.xml";
    private final static String Update_Android_SKZL = "https://www.menuhost.example/update/update_android_skzl.xml";

    private static OKHttpHelper okHttpHelper = OKHttpHelper.getApiServiceOKHttpHelperInstance();

    public static void checkYYZLAppUpdateInfo(Object tag, OKHttpAsyncHandler responseHandler) {
        okHttpHelper.startAsyncGetRequest(tag, Update_Android_YYZLAPP, "GB2312", responseHandler);
    }

    public static void checkSkzlAppUpdateInfo(Object tag, OKHttpAsyncHandler responseHandler) {
        okHttpHelper.startAsyncGetRequest(tag, Update_Android_SKZL, "GB2312", responseHandler);
    }

    public static void cancel(Object tag) {
        okHttpHelper.cancel(tag);
    }
}
