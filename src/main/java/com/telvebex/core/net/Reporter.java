/*
 * Reports device and store details by building a GET query string and sending it through the
 * shared API OKHttpHelper. The ClientType constants supply the clientType value, grouped by
 * hundreds per app family with the low digits per device. The caller's tag lets
 * cancelReportClientInfo stop the request.
 */
package com.telvebex.core.net;

import android.content.Context;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;

public class Reporter {

    public static int ClientTypeMenuiPad = 1;
    public static int ClientTypeMenuAndroidPad = 2;

    public static int ClientTypeSKZLAndroid_Phone = 301;
    public static int ClientTypeSKZLAndroid_Lakala = 302;
    public static int ClientTypeSKZLAndroid_ShangMi = 303;

    public static int ClientTypeFWYZLAndroid_Phone = 401;
    public static int ClientTypeFWYZLAndroid_Lakala = 402;
    public static int ClientTypeFWYZLAndroid_ShangMi = 403;
    public static int ClientTypeFWYZLAndroid_iPos = 404;
    public static int ClientTypeFWYZLAndroid_Xindalu = 405;
    public static int ClientTypeFWYZLAndroid_Shangrui = 406;

    public static int ClientTypeZZDCAndroid = 701;

    private final static String Url_ExClientInfo = "http://www.menuhost.example/menu/api/ExClientInfo.aspx";

    private static OKHttpHelper okHttpHelper = OKHttpHelper.getApiServiceOKHttpHelperInstance();

    public static void reportClientInfo(Object tag, Context context, String partner, String storename, String longitute, String latitude, String svrVersion, int clientType, OKHttpAsyncHandler responseHandler) {
//		storename		商家或平台名称
//		clientVersion、clientType 版本、 App类型
//		longitude、latitude GPS坐标
//		unique 装置的唯一号
        String url = Url_ExClientInfo + "?unique=" + CommonUtil.getUniqueNo(context);
        // Each optional value goes through notNullString before it is concatenated, and none of
        // them is URL-encoded, so characters such as & or = stay in the query as written.
        url += "&partner=" + StringUtil.notNullString(partner);
        url += "&storename=" + StringUtil.notNullString(storename);
        url += "&longitude=" + StringUtil.notNullString(longitute);
        url += "&latitude=" + StringUtil.notNullString(latitude);
        url += "&svrVersion=" + StringUtil.notNullString(svrVersion);
        url += "&clientVersion=" + CommonUtil.getVersionCode(context);
        // The code is appended as plain digits, so ClientTypeFWYZLAndroid_Lakala ends the query
        // with &clientType=402.
        url += "&clientType=" + clientType;

        // Sent asynchronously under tag with GB2312 as the charset argument, which lets
        // cancelReportClientInfo(tag) stop it.
        okHttpHelper.startAsyncGetRequest(tag, url, "GB2312", responseHandler);
    }

    public static void cancelReportClientInfo(Object tag) {
        okHttpHelper.cancel(tag);
    }
}
