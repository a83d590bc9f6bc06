/*
 * Builds signed form parameters for each pay operation and posts them asynchronously to an
 * endpoint whose URL pattern each subclass supplies through getAliBaseUrl or getWxBaseUrl. Each
 * public call goes to one private builder per action (QRCODE, BarCode, Query2, refund2). That
 * builder fills the request fields, signs a sorted subset of them with CommonUtil.genSign, and
 * hands off to one of two startRequest overloads. Charge requests take the host from the saasHost
 * or csHost field, or from RouteClient when that field is blank. Query and refund requests use the
 * caller's server. Both overloads parse the body into PayClientResponse and call back with the
 * host that answered.
 */
package com.telvebex.commonandroidlib.client.pay;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.client.route.RouteClient;
import com.telvebex.commonandroidlib.client.route.RouteHandler;
import com.telvebex.commonandroidlib.common.CommonUtil;
import com.telvebex.commonandroidlib.net.http.OkHttpAsyncHandler;
import com.telvebex.commonandroidlib.net.http.OkHttpHelper;
import com.telvebex.commonandroidlib.net.http.OkHttpParams;

import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;

public class PayClientBase implements IPayClient {

    /**
     * A single helper is shared by every request of this client, and cancelRequest cancels calls
     * through it by tag.
     */
    private OkHttpHelper okHttpHelper;
    /**
     * Fixed host for charge calls when paySSL is true. The no-argument constructor leaves it null,
     * so every such call first looks the host up through RouteClient.
     */
    private String saasHost;
    /**
     * Fixed host for charge calls when paySSL is false; when it is null or blank, the host comes
     * from RouteClient.getCSPayHost on every call.
     */
    private String csHost;

    /**
     * Passed as the trailing argument of CommonUtil.genSign for all four request kinds, so
     * changing it changes every sign value sent.
     */
    private static final String Default_SignKey = "&key=YOUR_SIGN_KEY";

    public PayClientBase() {
        this.okHttpHelper = new OkHttpHelper();
    }

    /**
     * Null or blank hosts are accepted here and fall back to a RouteClient lookup on each charge
     * request.
     */
    public PayClientBase(String saasHost, String csHost) {
        // Chaining to the no-argument constructor creates okHttpHelper; without it every request
        // would use a null helper.
        this();
        this.saasHost = saasHost;
        this.csHost = csHost;
    }

    /**
     * Returns the URL pattern for Alipay calls. Subclasses return one with a single %s that
     * startRequest fills with the host, while this base returns an empty string.
     */
    protected String getAliBaseUrl() {
        return StringExt.emptyString();
    }

    /**
     * Wxpay counterpart of getAliBaseUrl, with the same rule for the %s host placeholder.
     */
    protected String getWxBaseUrl() {
        return StringExt.emptyString();
    }

    @Override
    public void startAlipayQrcode(Object tag, boolean paySSL, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        // Apart from the URL pattern, the type field is the only thing that differs between the
        // Alipay and Wxpay QR-code calls.
        startQrcodeRequest(tag, paySSL, getAliBaseUrl(), commendCode, subject, total, body, member, cuid, bizno, "alipay", payClientResponseBaseHandler);
    }

    @Override
    public void startWxpayQrcode(Object tag, boolean paySSL, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        startQrcodeRequest(tag, paySSL, getWxBaseUrl(), commendCode, subject, total, body, member, cuid, bizno, "wxpay", payClientResponseBaseHandler);
    }

    /**
     * Builds a QRCODE request. The sign covers only dogNo, subject, total, body, member and cuid,
     * while biz_no, type and ActionCmd are sent unsigned. A new field is signed only if it is also
     * put into signParams.
     */
    @SuppressWarnings("unchecked")
    private void startQrcodeRequest(Object tag, boolean paySSL, String baseUrl, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, String payType, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        OkHttpParams requestParams = new OkHttpParams();
        requestParams.put("ActionCmd", "QRCODE", new boolean[0]);
        requestParams.put("subject", subject, new boolean[0]);
        requestParams.put("total", total, new boolean[0]);
        requestParams.put("body", body, new boolean[0]);
        requestParams.put("member", member, new boolean[0]);
        requestParams.put("cuid", cuid, new boolean[0]);
        requestParams.put("biz_no", bizno, new boolean[0]);
        requestParams.put("dogNo", commendCode, new boolean[0]);
        requestParams.put("type", payType, new boolean[0]);

        // TreeMap keeps keys in natural order, so the put order below does not affect the
        // signature input.
        SortedMap<String, String> signParams = new TreeMap<String, String>();
        signParams.put("dogNo", commendCode);
        signParams.put("subject", subject);
        signParams.put("total", total);
        signParams.put("body", body);
        signParams.put("member", member);
        signParams.put("cuid", cuid);
        String victToken = CommonUtil.genSign(signParams, Default_SignKey);
        requestParams.put("sign", victToken, new boolean[0]);

        // paySSL and commendCode go to the first startRequest overload, which uses commendCode to
        // look up the host when no fixed host is set.
        startRequest(tag, paySSL, baseUrl, commendCode, requestParams, payClientResponseBaseHandler);
    }


    @Override
    public void startAlipayBarcode(Object tag, boolean paySSL, String dynamicId, boolean speedRequest, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        // Alipay and Wxpay barcode requests differ only by URL pattern; no type field is sent.
        startBarcodeRequest(tag, paySSL, getAliBaseUrl(), dynamicId, commendCode, subject, total, body, member, cuid, bizno, speedRequest, payClientResponseBaseHandler);
    }

    @Override
    public void startWxpayBarcode(Object tag, boolean paySSL, String dynamicId, boolean speedRequest, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        startBarcodeRequest(tag, paySSL, getWxBaseUrl(), dynamicId, commendCode, subject, total, body, member, cuid, bizno, speedRequest, payClientResponseBaseHandler);
    }

    /**
     * Builds a BarCode request for the scanned payment code in dynamicId. The signature adds
     * dynamicId to the QR-code set, while biz_no and report stay unsigned.
     */
    @SuppressWarnings("unchecked")
    private void startBarcodeRequest(Object tag, boolean paySSL, String baseUrl, String dynamicId, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        OkHttpParams requestParams = new OkHttpParams();
        requestParams.put("ActionCmd", "BarCode", new boolean[0]);
        requestParams.put("dynamicId", dynamicId, new boolean[0]);
        requestParams.put("subject", subject, new boolean[0]);
        requestParams.put("total", total, new boolean[0]);
        requestParams.put("body", body, new boolean[0]);
        requestParams.put("member", member, new boolean[0]);
        requestParams.put("cuid", cuid, new boolean[0]);
        requestParams.put("biz_no", bizno, new boolean[0]);
        requestParams.put("dogNo", commendCode, new boolean[0]);
        // report is "y" when speedRequest is true and an empty string otherwise, and it is never
        // signed.
        requestParams.put("report", speedRequest ? "y" : "", new boolean[0]);

        SortedMap<String, String> signParams = new TreeMap<String, String>();
        signParams.put("dogNo", commendCode);
        signParams.put("dynamicId", dynamicId);
        signParams.put("subject", subject);
        signParams.put("total", total);
        signParams.put("body", body);
        signParams.put("member", member);
        signParams.put("cuid", cuid);
        String victToken = CommonUtil.genSign(signParams, Default_SignKey);
        requestParams.put("sign", victToken, new boolean[0]);

        startRequest(tag, paySSL, baseUrl, commendCode, requestParams, payClientResponseBaseHandler);
    }

    @Override
    public void startAlipayQuery2(Object tag, String server, boolean speedRequest, String commendCode, String traceNo, String cuidOld, String cuid, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        startQuery2Request(tag, server, getAliBaseUrl(), commendCode, traceNo, cuidOld, cuid, speedRequest, payClientResponseBaseHandler);
    }

    @Override
    public void startWxpayQuery2(Object tag, String server, boolean speedRequest, String commendCode, String traceNo, String cuidOld, String cuid, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        startQuery2Request(tag, server, getWxBaseUrl(), commendCode, traceNo, cuidOld, cuid, speedRequest, payClientResponseBaseHandler);
    }

    /**
     * Builds a Query2 request that names the earlier trade by traceNo (sent as out) together with
     * cuidold and the current cuid. dogNo, out, cuidold and cuid are signed; ActionCmd and report
     * are not.
     */
    @SuppressWarnings("unchecked")
    private void startQuery2Request(Object tag, String server, String baseUrl, String commendCode, String traceNo, String cuidOld, String cuid, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        OkHttpParams requestParams = new OkHttpParams();
        requestParams.put("ActionCmd", "Query2", new boolean[0]);
        requestParams.put("dogNo", commendCode, new boolean[0]);
        requestParams.put("out", traceNo, new boolean[0]);
        requestParams.put("cuidold", cuidOld, new boolean[0]);
        requestParams.put("cuid", cuid, new boolean[0]);
        requestParams.put("report", speedRequest ? "y" : "", new boolean[0]);

        SortedMap<String, String> signParams = new TreeMap<String, String>();
        signParams.put("dogNo", commendCode);
        signParams.put("out", traceNo);
        signParams.put("cuidold", cuidOld);
        signParams.put("cuid", cuid);
        String victToken = CommonUtil.genSign(signParams, Default_SignKey);
        requestParams.put("sign", victToken, new boolean[0]);

        // Uses the server overload, so saasHost, csHost and RouteClient play no part in queries.
        startRequest(tag, server, baseUrl, requestParams, payClientResponseBaseHandler);
    }

    @Override
    public void startAlipayRefund2(Object tag, String commendCode, String amount, String reason, String traceNo, String cuidOld, String cuid, String server, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        startRefund2Request(tag, getAliBaseUrl(), commendCode, amount, reason, traceNo, cuidOld, cuid, server, speedRequest, payClientResponseBaseHandler);
    }

    @Override
    public void startWxpayRefund2(Object tag, String commendCode, String amount, String reason, String traceNo, String cuidOld, String cuid, String server, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        startRefund2Request(tag, getWxBaseUrl(), commendCode, amount, reason, traceNo, cuidOld, cuid, server, speedRequest, payClientResponseBaseHandler);
    }

    /**
     * Builds a refund2 request. amount and reason join the four Query2 identifying fields in the
     * signature, and report again stays unsigned.
     */
    @SuppressWarnings("unchecked")
    private void startRefund2Request(Object tag, String baseUrl, String commendCode, String amount, String reason, String traceNo, String cuidOld, String cuid, String server, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        OkHttpParams requestParams = new OkHttpParams();
        requestParams.put("ActionCmd", "refund2", new boolean[0]);
        requestParams.put("dogNo", commendCode, new boolean[0]);
        requestParams.put("out", traceNo, new boolean[0]);
        requestParams.put("cuidold", cuidOld, new boolean[0]);
        requestParams.put("cuid", cuid, new boolean[0]);
        requestParams.put("amount", amount, new boolean[0]);
        requestParams.put("reason", reason, new boolean[0]);
        requestParams.put("report", speedRequest ? "y" : "", new boolean[0]);

        SortedMap<String, String> signParams = new TreeMap<String, String>();
        signParams.put("dogNo", commendCode);
        signParams.put("out", traceNo);
        signParams.put("cuidold", cuidOld);
        signParams.put("cuid", cuid);
        signParams.put("amount", amount);
        signParams.put("reason", reason);
        String victToken = CommonUtil.genSign(signParams, Default_SignKey);
        requestParams.put("sign", victToken, new boolean[0]);

        // As with Query2, the host is taken from server exactly as given.
        startRequest(tag, server, baseUrl, requestParams, payClientResponseBaseHandler);
    }

    //region 内部方法

    private void startRequest(final Object tag, boolean paySSL, final String baseUrl, String commendCode, final OkHttpParams requestParams, final PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        // Charge-path sender. It wraps the caller's handler so that both outcomes report the host
        // of the call that ran, then picks the host. With paySSL it uses the saasHost field, or a
        // SaaS route lookup keyed by the account parsed from commendCode. Without it, it uses the
        // csHost field, or a CS route lookup keyed by commendCode itself.
        final OkHttpAsyncHandler okHttpAsyncHandler = new OkHttpAsyncHandler() {

            @Override
            public void onFailure(Call call, String error, Exception ex) {
                // call is null when the pay host lookup itself failed
                payClientResponseBaseHandler.onFailure(call == null ? null : call.request().url().host(), error, ex);
            }

            @Override
            public void onSuccess(Call call, boolean onlyCache, String result) {
                // parseJsonResponse catches its own parse errors and returns an object every time.
                // A malformed body therefore still arrives through onSuccess with ResultMsg as the
                // title, so callers must check isSuccess.
                PayClientResponse payClientResponse = PayClientResponse.parseJsonResponse(result);
                payClientResponseBaseHandler.onSuccess(call.request().url().host(), payClientResponse.getResultMsg(), payClientResponse);
            }
        };
        if (paySSL) {
            if (StringExt.isNullOrTrimEmpty(this.saasHost)) {
                RouteClient.getSaaSPayHost(tag, RouteClient.ParseTAccountFromSaasDogNo(commendCode), new RouteHandler() {
                    @Override
                    public void onSuccess(String result) {
                        okHttpHelper.startAsyncPostRequest(tag, String.format(baseUrl, result), requestParams, okHttpAsyncHandler);
                    }

                    @Override
                    public void onFailure(String error) {
                        // Reuses the wrapped failure path, so a lookup error reaches the caller
                        // with the route error text as title and no exception.
                        okHttpAsyncHandler.onFailure(null, error, null);
                    }
                });
            } else {
                // A non-blank fixed host skips the lookup and posts at once.
                okHttpHelper.startAsyncPostRequest(tag, String.format(baseUrl, this.saasHost), requestParams, okHttpAsyncHandler);
            }
        } else {
            if (StringExt.isNullOrTrimEmpty(this.csHost)) {
                RouteClient.getCSPayHost(tag, commendCode, new RouteHandler() {
                    @Override
                    public void onSuccess(String result) {
                        okHttpHelper.startAsyncPostRequest(tag, String.format(baseUrl, result), requestParams, okHttpAsyncHandler);
                    }

                    @Override
                    public void onFailure(String error) {
                        okHttpAsyncHandler.onFailure(null, error, null);
                    }
                });
            } else {
                okHttpHelper.startAsyncPostRequest(tag, String.format(baseUrl, this.csHost), requestParams, okHttpAsyncHandler);
            }
        }
    }

    /**
     * Query and refund sender: it formats the server argument straight into the pattern and posts
     * with no lookup step, then reports back the same way as the charge path.
     */
    private void startRequest(Object tag, String server, String baseUrl, final OkHttpParams requestParams, final PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
        final OkHttpAsyncHandler okHttpAsyncHandler = new OkHttpAsyncHandler() {

            @Override
            public void onFailure(Call call, String error, Exception ex) {
                payClientResponseBaseHandler.onFailure(call.request().url().host(), error, ex);
            }

            @Override
            public void onSuccess(Call call, boolean onlyCache, String result) {
                PayClientResponse payClientResponse = PayClientResponse.parseJsonResponse(result);
                payClientResponseBaseHandler.onSuccess(call.request().url().host(), payClientResponse.getResultMsg(), payClientResponse);
            }
        };

        okHttpHelper.startAsyncPostRequest(tag, String.format(baseUrl, server), requestParams, okHttpAsyncHandler);
    }

    /**
     * Cancels HTTP calls and route lookups registered under the same tag; pass the tag that was
     * given to the start methods.
     */
    public void cancelRequest(Object tag) {
        okHttpHelper.cancel(tag);
        RouteClient.cancelRequest(tag);
    }

    //endregion

}
