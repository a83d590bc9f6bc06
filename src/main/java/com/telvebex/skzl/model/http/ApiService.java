/*
 * Sends signed, asynchronous form POST requests for login and for reading, adding and updating
 * payment flow records. Each public call method puts a few fields into an HttpParams and hashes
 * them with genToken. It then adds the remaining fields and passes the token and the URL-encoded
 * dogNo to getBaseUrl, which builds the request path. startPostRequest runs the request on the
 * shared static OKHttpHelper and reports the result to the caller's IHttpResponseHandler together
 * with a ResponseContext. The caller's tag goes with each request, so cancelRequest can drop
 * pending calls for that tag.
 */
package com.telvebex.skzl.model.http;

import com.telvebex.core.net.HttpParams;
import com.telvebex.core.net.IHttpResponseHandler;
import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.OKHttpHelper;
import com.telvebex.core.net.ResponseContext;
import com.telvebex.core.utils.HashHelper;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.ui.share.SKZLApplication;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import telvebex.model.host.Hosts;

public class ApiService {
    private static final boolean isTest = false;
    private static final boolean PrintApiServiceResponse = false;
    private static final String URL_API = "https://%s/api/api/Skzl/";
    private static final String URL_API_TEST = "https://%s/testapi/api/Skzl/";

    /**
     * Put in the URL path instead of a token when the token is null or blank, so the path keeps
     * the same number of segments.
     */
    private static final String TOKEN_PLACEHOLDER = "tk";

    /**
     * One helper is shared by every request, and cancelRequest uses the same helper, so tags
     * cancel across all methods.
     */
    private static OKHttpHelper okHttpHelper = OKHttpHelper.getApiServiceOKHttpHelperInstance();

    private static String getBaseUrl(String moudle, String token, String dogNo, boolean isTest, String host) {
        String tokenSign = StringUtil.emptyString();
        if (StringUtil.isNullOrTrimEmpty(token)) {
            tokenSign = TOKEN_PLACEHOLDER;
        } else {
            tokenSign = token;
        }
        String urlBase = String.format((isTest ? URL_API : URL_API), host) + moudle + "/" + tokenSign + "/" + encodeUrl(dogNo);
        return urlBase;
    }

    /**
     * Only dogNo and dogPwd are hashed into the token, because genToken runs before action and
     * storeName are added. Always uses the Posbar host.
     */
    public static void loginVDogNo(Object tag, String dogNo, String pwd, String storeName, IHttpResponseHandler handler) {
        HttpParams params = new HttpParams();
        params.put("dogNo", dogNo, new boolean[0]);
        params.put("dogPwd", pwd, new boolean[0]);
        String token = genToken(params);

        params.put("action", "user-login", new boolean[0]);
        params.put("storeName", storeName, new boolean[0]);
        String url = getBaseUrl("Skzl", token, dogNo, false, Hosts.getHost_Posbar());
        startPostRequest(tag, url, params, handler);
    }

    /**
     * Hashes begin, dogNo and end, in that order, and picks the TaxPos host when isTest is true or
     * the Posbar host otherwise.
     */
    public static void fetchFlowList(Object tag, String dogNo, boolean isTest, String beginTime, String endTime, int pageSize, int pageIndex, IHttpResponseHandler handler) {
        HttpParams params = new HttpParams();
        params.put("begin", beginTime, new boolean[0]);
        params.put("dogNo", dogNo, new boolean[0]);
        params.put("end", endTime, new boolean[0]);
        String token = genToken(params);

        if (isTest) {
            String url = getBaseUrl("Skzl", token, dogNo, isTest, Hosts.getHost_TaxPos());
            // Calls the private overload, which differs from this method by taking a String url.
            // It rebuilds the params from scratch, so the params used for the token are dropped
            // here.
            fetchFlowList(tag, url, dogNo, beginTime, endTime, pageSize, pageIndex, handler);
        } else {
            String url = getBaseUrl("Skzl", token, dogNo, isTest, Hosts.getHost_Posbar());
            fetchFlowList(tag, url, dogNo, beginTime, endTime, pageSize, pageIndex, handler);
        }
    }

    /**
     * Re-adds begin, dogNo and end in the same order used for signing, then adds the action and
     * paging fields, which are not part of the token.
     */
    private static void fetchFlowList(Object tag, String url, String dogNo, String beginTime, String endTime, int pageSize, int pageIndex, IHttpResponseHandler handler) {
        HttpParams params = new HttpParams();
        params.put("begin", beginTime, new boolean[0]);
        params.put("dogNo", dogNo, new boolean[0]);
        params.put("end", endTime, new boolean[0]);
        params.put("action", "get-flow-list", new boolean[0]);
        params.put("pageSize", pageSize, new boolean[0]);
        params.put("pageIndex", pageIndex, new boolean[0]);

        startPostRequest(tag, url, params, handler);
    }

    /**
     * The token covers dogNo, outTradeNo and totalFee only. storeName, memo, domain and status are
     * added afterwards and stay outside the hash. Always sends to the TaxPos host.
     */
    public static void addSuccessFlow(Object tag, String dogNo, boolean isTest, String outTradeNo, String totalFee, String info, String domain, int status, String storeName, IHttpResponseHandler handler) {
        HttpParams params = new HttpParams();
        params.put("dogNo", dogNo, new boolean[0]);
        params.put("outTradeNo", outTradeNo, new boolean[0]);
        params.put("totalFee", totalFee, new boolean[0]);
        String token = genToken(params);

        params.put("action", "add-flow", new boolean[0]);
        params.put("storeName", storeName, new boolean[0]);
        params.put("memo", info, new boolean[0]);
        params.put("domain", domain, new boolean[0]);
        params.put("status", status, new boolean[0]);
        String url = getBaseUrl("Skzl", token, dogNo, isTest, Hosts.getHost_TaxPos());
        startPostRequest(tag, url, params, handler);
    }

    /**
     * Signs dogNo and outTradeNo. The new status and the action are added after signing, so they
     * are not part of the hash.
     */
    public static void updateFlowStatus(Object tag, String dogNo, boolean isTest, String outTradeNo, int status, IHttpResponseHandler handler) {
        HttpParams params = new HttpParams();
        params.put("dogNo", dogNo, new boolean[0]);
        params.put("outTradeNo", outTradeNo, new boolean[0]);
        String token = genToken(params);

        params.put("action", "update-flow-status", new boolean[0]);
        params.put("status", status, new boolean[0]);
        String url = getBaseUrl("Skzl", token, dogNo, isTest, Hosts.getHost_TaxPos());
        startPostRequest(tag, url, params, handler);
    }

    /**
     * Cancels every pending request started with this tag on the shared helper.
     */
    public static void cancelRequest(Object tag) {
        okHttpHelper.cancel(tag);
    }

    /**
     * A null or blank input, or any exception from encoding, yields an empty string. The path then
     * ends with "/" and has no dogNo segment. Encoding uses form style, so a space becomes "+".
     */
    private static String encodeUrl(String param) {
        if (StringUtil.isNullOrTrimEmpty(param)) {
            return StringUtil.emptyString();
        } else {
            String encoded = StringUtil.emptyString();
            try {
                encoded = java.net.URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                return StringUtil.emptyString();
            } catch (Exception ex) {
                return StringUtil.emptyString();
            }
            return encoded;
        }
    }

    private static String getString(int stringId) {
        return SKZLApplication.getInstance().getString(stringId);
    }

    // MD5 over the joined, lower-cased params plus the signing key
    private static String genToken(HttpParams params) {
        String source = "";
        int index = 0;
        LinkedHashMap<String, List<String>> urlParamsMap = params.urlParamsMap;

        // Keys are visited in insertion order because the map is a LinkedHashMap, so the token
        // depends on the order of the put calls. The values of one key are joined with no
        // separator.
        for (String key : urlParamsMap.keySet()) {
            List<String> values = urlParamsMap.get(key);
            String value = "";
            for (String v : values) {
                value += v;
            }
            if (index == 0) {
                source += key + "=" + value;
            } else {
                source += "&" + key + "=" + value;
            }

            index++;
        }

        // Lower-casing covers both keys and values. For example, dogNo=D1 and dogPwd=P become
        // "dogno=d1&dogpwd=p" before the key suffix is added. With no params, the data starts with
        // "&key=".
        String data = source.toLowerCase();
        data += "&key=YOUR_TOKEN_KEY";
        return HashHelper.getMD5Code(data);
    }

    /**
     * Same callback adaptation as startPostRequest, but as a GET with no body.
     */
    private static void startGetRequest(Object tag, String url, final IHttpResponseHandler handler) {
        okHttpHelper.startAsyncGetRequest(tag, url, new OKHttpAsyncHandler() {
            @Override
            public void onFailure(Call call, Response response, String message, Exception ex) {
                ResponseContext ctx = new ResponseContext();
                // Copies the ApTag from the raw response into a fresh context, so handlers never
                // receive OkHttp types.
                ctx.ApTag = OKHttpHelper.getApTag(response);
                handler.onFailure(message, ex, ctx);
            }

            @Override
            public void onSuccess(Call call, Response response, boolean fromCache, String content) {
                ResponseContext ctx = new ResponseContext();
                ctx.ApTag = OKHttpHelper.getApTag(response);
                handler.onSuccess(content, ctx);
            }
        });
    }

    /**
     * Adapts the helper's callbacks to the caller's handler. Each outcome builds its own
     * ResponseContext.
     */
    private static void startPostRequest(Object tag, String url, HttpParams params, final IHttpResponseHandler handler) {
        okHttpHelper.startAsyncPostRequest(tag, url, params, new OKHttpAsyncHandler() {
            @Override
            public void onFailure(Call call, Response response, String message, Exception ex) {
                ResponseContext ctx = new ResponseContext();
                ctx.ApTag = OKHttpHelper.getApTag(response);
                handler.onFailure(message, ex, ctx);
            }

            @Override
            public void onSuccess(Call call, Response response, boolean fromCache, String content) {
                ResponseContext ctx = new ResponseContext();
                ctx.ApTag = OKHttpHelper.getApTag(response);
                handler.onSuccess(content, ctx);

            }
        });
    }

    /**
     * Flattens a request's form fields into one string. A null request or a missing body gives an
     * empty string.
     */
    private static String getRequestParams(Request request) {
        String requestParams = StringUtil.emptyString();

        if (request != null && request.body() != null) {
            StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    String key = body.name(i);
                    String value = body.value(i);
                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                    sb.append('&');
                }
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody body = (MultipartBody) request.body();
                for (MultipartBody.Part part : body.parts()) {
                    if (part.body() instanceof FormBody) {
                        FormBody formBody = (FormBody) part.body();
                        for (int i = 0; i < formBody.size(); i++) {
                            String key = formBody.name(i);
                            String value = formBody.value(i);
                            sb.append(key);
                            sb.append("=");
                            sb.append(value);
                            sb.append('&');
                        }
                    }
                }
            }
            requestParams = sb.toString();
            // Every pair was written with a trailing "&", so the last one is trimmed. For example,
            // "a=1&b=2&" becomes "a=1&b=2".
            requestParams = StringUtil.trimEnd(requestParams, "&");
        }
        return requestParams;
    }


}
