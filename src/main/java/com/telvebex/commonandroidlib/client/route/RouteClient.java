/*
 * Looks up host names for an account or dog number by calling a route handler on the master server
 * over HTTP. Each non-blank answer is kept in a static in-memory table for the life of the
 * process. Every lookup first checks that table under a key made of the id plus the method name.
 * On a hit it answers at once; on a miss it starts an async GET whose callback reports back
 * through RouteHandler. One OkHttpHelper carries every request, so cancelRequest with a given tag
 * aborts the requests started under that tag.
 */
package com.telvebex.commonandroidlib.client.route;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.net.http.OkHttpAsyncHandler;
import com.telvebex.commonandroidlib.net.http.OkHttpHelper;

import java.util.Hashtable;

import okhttp3.Call;

import telvebex.model.host.Hosts;

public class RouteClient
{
    private static final String Master_Svr_RouteHandler = "http://%s/handler/RouteHandler.ashx?biz=%s&account=%s";
    private static OkHttpHelper okHttpHelper = new OkHttpHelper();

    //51POS
    private static String Master_Svr = Hosts.getHost_Master_Svr_51POS();

    /**
     * 商家标识与渠道domain映射字典
     */
    private static Hashtable<String, String> dictDomains = new Hashtable<String, String>();

    /**
     * On a cache hit, handler.onSuccess runs on the caller's thread before this method returns. On
     * a miss it runs later from the HTTP callback. Two misses for the same account both send a
     * request, and the later answer overwrites the cached one.
     */
    public static void getNodeDomain(final Object tag, final int tAccount, final RouteHandler handler)
    {
        // The method name is part of the key so that different lookups for the same account don't
        // collide, e.g. "1001getNodeDomain" vs "1001getSaaSPayHost".
        final String key = tAccount + "getNodeDomain";
        String domain = dictDomains.get(key);
        // A blank cached value counts as a miss.
        if (StringExt.isNullOrTrimEmpty(domain))
        {
            String url = String.format(Master_Svr_RouteHandler, Master_Svr, "get-domain-name", tAccount);

            okHttpHelper.startAsyncGetRequest(tag, url, new OkHttpAsyncHandler()
            {
                @Override
                public void onFailure(Call call, String errorMsg, Exception e)
                {
                    handler.onFailure("获取域名失败" + "（" + tAccount + "）" + errorMsg);
                }

                @Override
                public void onSuccess(Call call, boolean isSuccess, final String domain)
                {
                    // The isSuccess flag is not consulted; only a non-blank body is cached and
                    // reported as success.
                    if (!StringExt.isNullOrTrimEmpty(domain))
                    {
                        dictDomains.put(key, domain);
                        handler.onSuccess(domain);
                    } else
                    {
                        handler.onFailure("未能获取域名信息" + "（" + tAccount + "）");
                    }
                }
            });
        } else
        {
            handler.onSuccess(domain);
        }
    }

    /**
     * Works like getNodeDomain, but asks for biz get-saas-pay-config-domain and caches the host
     * after scheme trimming.
     */
    public static void getSaaSPayHost(Object tag, final int tAccount, final RouteHandler handler)
    {
        final String key = tAccount + "getSaaSPayHost";
        String domain = dictDomains.get(key);
        if (StringExt.isNullOrTrimEmpty(domain))
        {
            String url = String.format(Master_Svr_RouteHandler, Master_Svr, "get-saas-pay-config-domain", tAccount);

            okHttpHelper.startAsyncGetRequest(tag, url, new OkHttpAsyncHandler()
            {
                @Override
                public void onFailure(Call call, String errorMsg, Exception e)
                {
                    handler.onFailure("获取支付主机失败" + "（" + tAccount + "）" + errorMsg);
                }

                @Override
                public void onSuccess(Call call, boolean isSuccess, String response)
                {
                    final String saasHost = StringExt.trimStart(
                            StringExt.trimStart(
                                    response,
                                    "http://"),
                            "https://");

                    if (!StringExt.isNullOrTrimEmpty(saasHost))
                    {
                        dictDomains.put(key, saasHost);
                        handler.onSuccess(saasHost);
                    } else
                    {
                        handler.onFailure("未能获取支付主机" + "（" + tAccount + "）");
                    }
                }
            });
        } else
        {
            handler.onSuccess(domain);
        }
    }

    /**
     * Works like the other lookups, but is keyed by the dog number string instead of an int
     * account and asks for biz get-pay-config-domain.
     */
    public static void getCSPayHost(Object tag, final String dogNo, final RouteHandler handler)
    {
        final String key = dogNo + "getCSPayHost";
        String domain = dictDomains.get(key);
        if (StringExt.isNullOrTrimEmpty(domain))
        {
            // ver=2 is appended after formatting; with it the server answers in the tab-separated
            // form handled below.
            String url = String.format(Master_Svr_RouteHandler, Master_Svr, "get-pay-config-domain", dogNo) + "&ver=2";

            okHttpHelper.startAsyncGetRequest(tag, url, new OkHttpAsyncHandler()
            {
                @Override
                public void onFailure(Call call, String errorMsg, Exception e)
                {
                    handler.onFailure("获取支付主机失败" + "（" + dogNo + "）" + errorMsg);
                }

                @Override
                public void onSuccess(Call call, boolean isSuccess, String response)
                {
                    // When the response does not split into exactly two parts, the whole raw
                    // response, without scheme trimming, is used as the host.
                    String csPayHost = response;

                    //响应格式：名称\t主机地址
                    String[] segs = response.split("\t");
                    if (segs.length == 2)
                    {
                        csPayHost = StringExt.trimStart(
                                StringExt.trimStart(
                                        segs[1],
                                        "http://"),
                                "https://");
                    }

                    if (!StringExt.isNullOrTrimEmpty(csPayHost))
                    {
                        dictDomains.put(key, csPayHost);
                        handler.onSuccess(csPayHost);
                    } else
                    {
                        handler.onFailure("未能获取支付主机" + "（" + dogNo + "）");
                    }
                }
            });
        } else
        {
            handler.onSuccess(domain);
        }
    }

    /**
     * Takes the text before the first "-" as the account number. "1001-ABC" gives 1001; "1001" (no
     * dash) or a non-numeric prefix gives 0. dogNo must be non-null, since split is called on it
     * directly.
     */
    public static int ParseTAccountFromSaasDogNo(String dogNo)
    {
        int tAccount = 0;
        String[] segs = dogNo.split("-");
        if (segs.length > 1)
        {
            tAccount = StringExt.parseToInt(segs[0], 0);
        }
        return tAccount;
    }

    /**
     * Cancels the requests on the shared helper that were started with this tag; cached entries
     * stay.
     */
    public static void cancelRequest(final Object tag)
    {
        okHttpHelper.cancel(tag);
    }
}
