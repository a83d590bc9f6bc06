/*
 * Sends a one-way report about this client to a fixed URL as query parameters on a GET request:
 * device id, partner, store name, location, server and app versions, and client type. The response
 * and any failure are ignored. The callbacks only drop the request tag, which cancelRequest uses
 * to cancel reports still in flight.
 */
package com.telvebex.commonandroidlib.client;

import android.content.Context;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.common.CommonUtil;
import com.telvebex.commonandroidlib.net.http.OkHttpAsyncHandler;
import com.telvebex.commonandroidlib.net.http.OkHttpHelper;

import java.util.ArrayList;

import okhttp3.Call;

public class ReportClient {

    // region status
    
    private static final String Url_ExClientInfo = "https://www.report-host.example/menu/api/ExClientInfo.aspx";

    /**
     * These are values for the clientType parameter. Members of one family share a hundreds digit,
     * such as 401 to 405 and 301 to 303, while 1 and 2 stand apart.
     */
    public static int ClientTypeMenuiPad = 1;
    public static int ClientTypeMenuAndroidPad = 2;

    public static int ClientTypeFWYZLAndroid_Phone = 401;
    public static int ClientTypeFWYZLAndroid_Lakala = 402;
    public static int ClientTypeFWYZLAndroid_ShangMi = 403;
    public static int ClientTypeFWYZLAndroid_iPos = 404;
    public static int ClientTypeFWYZLAndroid_Xindalu = 405;
    
    public static int ClientTypeSKZLAndroid_Phone = 301;
    public static int ClientTypeSKZLAndroid_Lakala = 302;
    public static int ClientTypeSKZLAndroid_ShangMi = 303;
    
    public static int ClientTypeZZDCAndroid = 701;
    
    public static int ClientTypeQueueAndroid = 801;
    
    // endregion

    private OkHttpHelper httpHelper = new OkHttpHelper();
    private ArrayList<Object> tags = new ArrayList<>();

    public void reportClientInfo(final Object tag, Context context, String partner, String storeName, String longitude, String latitude, String svrVersion, final int clientType, boolean isPhone) {
        tags.add(tag);
        // The device id comes from CommonUtil.getUniqueNo, with isPhone passed through unchanged.
        String uniqueId = CommonUtil.getUniqueNo(context, isPhone);
        String url = Url_ExClientInfo + "?unique=" + uniqueId;
        // Each text value passes through StringExt.notNullString and is appended as it comes back.
        url += "&partner=" + StringExt.notNullString(partner);
        url += "&storename=" + StringExt.notNullString(storeName);
        url += "&longitude=" + StringExt.notNullString(longitude);
        url += "&latitude=" + StringExt.notNullString(latitude);
        url += "&svrVersion=" + StringExt.notNullString(svrVersion);
        // clientVersion is the app's version code from CommonUtil, not a value the caller
        // supplies.
        url += "&clientVersion=" + CommonUtil.getVersionCode(context);
        // For example, clientType 402 appends &clientType=402.
        url += "&clientType=" + clientType;
        // GB2312 is passed to the helper as the charset for this request.
        httpHelper.startAsyncGetRequest(tag, url, "GB2312", new OkHttpAsyncHandler() {
            @Override
            public void onFailure(Call call, String responseString, Exception error) {
                // Failures are dropped silently and the report is not sent again.
                tags.remove(tag);
            }
            @Override
            public void onSuccess(Call call, boolean statusCode, String responseString) {
                tags.remove(tag);
            }
        });
    }

    public void cancelRequest() {
        // Only tags that no callback has removed yet are cancelled.
        for (Object tag : tags) {
            httpHelper.cancel(tag);
        }
    }
}
