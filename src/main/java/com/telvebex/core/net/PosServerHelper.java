/*
 * Posts an XML command asynchronously either to a fixed wide-area endpoint or to a local host on
 * port 8031, and cancels such requests by tag. Both branches post through one shared OKHttpHelper.
 * When debugLog is true, the caller's handler is wrapped so the request and its response or error
 * are logged around the forwarded callbacks. The tag given to the send call is the key that
 * cancelRequest later uses.
 */
package com.telvebex.core.net;

import com.telvebex.core.route.RouteClient;
import com.telvebex.core.utils.LogUtils;

import okhttp3.Call;
import okhttp3.Response;

import telvebex.model.host.Hosts;

public class PosServerHelper {

    private static final OKHttpHelper okHttpHelper = OKHttpHelper.getTelvebexServerOKHttpHelperInstance();

    /**
     * Compile-time switch that picks the test or production wide-area URL below; while it is
     * false, only the production URL is used.
     */
    private static final boolean isTest = false;    //为了方便测试
    private static final String TelvebexServerUrlForSaaS = isTest ? "http://cloudsvr.example:7021/testposfreesvrapi/api/TelvebexSvr" : "https://cloudsvr.example/posfreesvrapi/api/TelvebexSvr";

    /**
     * Format template whose %s is filled with Hosts.getHost_Posbar() on each send, so the host is
     * resolved per call rather than once.
     */
    private static final String TelvebexServerUrlForCS = "http://%s:8031";

    public static void sendWanTelvebexHttpServerCommand(Object tag, boolean isWanServer, final String dogNo, final String xmlFile, final String cmdName, final OKHttpAsyncHandler responseHandler, boolean debugLog) {
        if (isWanServer) {
            // Wide-area requests send act=SendXml, dogNo, xmlFile and cmdName. The local branch
            // sends xmlFile only and uses cmdName just in its debug log.
            final HttpParams hp = new HttpParams();
            hp.put("act", "SendXml");
            hp.put("dogNo", dogNo);
            hp.put("xmlFile", xmlFile);
            hp.put("cmdName", cmdName);

            if (debugLog) {
                LogUtils.LogD("test", String.format("url: %s  cmd: %s  xml: %s", TelvebexServerUrlForSaaS, cmdName, xmlFile));
                // The wrapper forwards to the caller's onSuccess before logging, so a handler that
                // throws skips the response log. On failure it logs first and then forwards.
                okHttpHelper.startAsyncPostRequest(tag, TelvebexServerUrlForSaaS, hp, new OKHttpAsyncHandler() {
                    @Override
                    public void onSuccess(Call call, Response response, boolean isFromCache, String respContent) {
                        responseHandler.onSuccess(call, response, isFromCache, respContent);

                        LogUtils.LogD("test", String.format("url: %s  resp: %s", call.request().url(), respContent));
                    }

                    @Override
                    public void onFailure(Call call, Response response, String cause, Exception error) {
                        // When error is null, the cause is logged in place of the error message.
                        LogUtils.LogD("test", String.format("url: %s  err: %s", call.request().url(), error != null ? error.getMessage() : cause));

                        responseHandler.onFailure(call, response, cause, error);
                    }
                });
            }
            else {
                okHttpHelper.startAsyncPostRequest(tag, TelvebexServerUrlForSaaS, hp, responseHandler);
            }
        }
        else {
            HttpParams hp = new HttpParams();
            hp.put("xmlFile", xmlFile);
            if (debugLog) {
                String url = String.format(TelvebexServerUrlForCS, Hosts.getHost_Posbar());
                LogUtils.LogD("test", String.format("url: %s  cmd: %s  xml: %s", url, cmdName, xmlFile));
                okHttpHelper.startAsyncPostRequest(tag, url, hp, new OKHttpAsyncHandler() {
                    @Override
                    public void onSuccess(Call call, Response response, boolean isFromCache, String respContent) {
                        responseHandler.onSuccess(call, response, isFromCache, respContent);

                        LogUtils.LogD("test", String.format("url: %s  resp: %s", call.request().url(), respContent));
                    }

                    @Override
                    public void onFailure(Call call, Response response, String cause, Exception error) {
                        LogUtils.LogD("test", String.format("url: %s  err: %s", call.request().url(), error != null ? error.getMessage() : cause));

                        responseHandler.onFailure(call, response, cause, error);
                    }
                });
            }
            else {
                okHttpHelper.startAsyncPostRequest(tag, String.format(TelvebexServerUrlForCS, Hosts.getHost_Posbar()), hp, responseHandler);
            }
        }
    }

    /**
     * Passes the same tag to the shared OKHttpHelper and to RouteClient, so one call covers
     * requests registered under that tag with either of them.
     */
    public static void cancelRequest(Object tag) {
        okHttpHelper.cancel(tag);
        RouteClient.cancelRequest(tag);
    }
}
