/*
 * Resolves per-account service hosts from a master route server and caches each answer for the
 * life of the process. Each lookup first checks the static table under an account-plus-operation
 * key. A hit is reported at once through RouteHandler.onSuccess with a null Response. A miss
 * starts an async GET whose callback caches and reports a non-blank result, or reports a failure.
 * Requests carry the caller's tag so that cancelRequest can drop them.
 */
package com.telvebex.core.route;

import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.OKHttpHelper;
import com.telvebex.core.utils.StringUtil;

import java.util.Hashtable;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import telvebex.model.host.Hosts;

public class RouteClient {
    /**
     * Filled with the master host, the biz operation name and the account; getCSPayHost appends
     * "&ver=2" afterwards.
     */
    private static final String Master_Svr_RouteHandler = "https://%s/handler/RouteHandler.ashx?biz=%s&account=%s";
    private static OKHttpHelper okHttpHelper = OKHttpHelper.getApiServiceOKHttpHelperInstance();
    private static String Master_Svr = Hosts.getHost_Master_Svr_51POS();
    /** key为"账号+操作"，如1111getNodeDomain、1111getSaaSPayHost */
    private static Hashtable<String, String> dictDomains = new Hashtable<>();


    /**
     * 获取节点域名
     * @param tAccount 客户端账号
     */
    public static void getNodeDomain(Object tag, final int tAccount, final RouteHandler handler){
        final String key = tAccount + "getNodeDomain";
        String now = dictDomains.get(key);
        // A blank cached value counts as a miss, so only non-blank answers are served from the
        // table. Two calls made before the first reply both reach the server, and the later reply
        // overwrites the entry.
        if(StringUtil.isNullOrTrimEmpty(now)) {
            String url = String.format(Master_Svr_RouteHandler, Master_Svr, "get-domain-name", tAccount);
            okHttpHelper.startAsyncGetRequest(tag, url, new OKHttpAsyncHandler(){

                @Override
                public void onFailure(Call call, Response response, String msg, Exception ex) {
                    handler.onFailure(response, String.format(Locale.CHINA, "获取路由信息失败(%d %s):%s", tAccount, OKHttpHelper.getApTag(response), msg));
                }

                @Override
                public void onSuccess(Call call, Response response, boolean writedInAsync, String str) {
                    if(!StringUtil.isNullOrTrimEmpty(str)) {
                        dictDomains.put(key, str);
                        handler.onSuccess(response, str);
                    }else{
                        handler.onFailure(response, String.format(Locale.CHINA, "未能获取路由信息(%d %s)", tAccount, OKHttpHelper.getApTag(response)));
                    }
                }
            });
        }else{
            // Cache hits call back synchronously on the caller's thread with no Response, so
            // handlers must accept a null response.
            handler.onSuccess(null, now);
        }
    }

    public static void getSaaSPayHost(Object tag, final int tAccount, final RouteHandler handler){
        final String key = tAccount + "getSaaSPayHost";
        String now = dictDomains.get(key);
        if(StringUtil.isNullOrTrimEmpty(now)) {
            String url = String.format(Master_Svr_RouteHandler, Master_Svr, "get-saas-pay-config-domain", tAccount);
            okHttpHelper.startAsyncGetRequest(tag, url, new OKHttpAsyncHandler(){

                @Override
                public void onFailure(Call call, Response response, String msg, Exception ex) {
                    handler.onFailure(response, String.format(Locale.CHINA, "获取支付主机失败(%d %s):%s", tAccount, OKHttpHelper.getApTag(response), msg));
                }

                @Override
                public void onSuccess(Call call, Response response, boolean writedInAsync, String str) {
                    str = StringUtil.trimStart(str, "http://");
                    str = StringUtil.trimStart(str, "https://");
                    if(!StringUtil.isNullOrTrimEmpty(str)) {
                        dictDomains.put(key, str);
                        handler.onSuccess(response, str);
                    }else{
                        handler.onFailure(response, String.format(Locale.CHINA, "未能获取支付主机(%d %s)", tAccount, OKHttpHelper.getApTag(response)));
                    }
                }
            });
        }else{
            handler.onSuccess(null, now);
        }
    }


    public static void getCSPayHost(Object tag, final String dogNo, final RouteHandler handler){
        final String key = dogNo + "getCSPayHost";
        String now = dictDomains.get(key);
        if(StringUtil.isNullOrTrimEmpty(now)) {
            String url = String.format(Master_Svr_RouteHandler, Master_Svr, "get-pay-config-domain", dogNo)+"&ver=2";
            okHttpHelper.startAsyncGetRequest(tag, url, new OKHttpAsyncHandler(){

                @Override
                public void onFailure(Call call, Response response, String msg, Exception ex) {
                    handler.onFailure(response, String.format(Locale.CHINA, "获取支付主机失败(%s %s):%s", dogNo, OKHttpHelper.getApTag(response), msg));
                }

                @Override
                public void onSuccess(Call call, Response response, boolean writedInAsync, String str) {
                    // A reply of exactly two tab-separated fields, such as "a\tb", keeps only the
                    // second field and gets the same scheme trimming as getSaaSPayHost. Any other
                    // field count leaves the whole reply unchanged, and it is cached as is.
                    String[] hosts = str.split("\t");
                    if(hosts.length==2) {
                        str = StringUtil.trimStart(hosts[1], "http://");
                        str = StringUtil.trimStart(str, "https://");
                    }
                    if(!StringUtil.isNullOrTrimEmpty(str)) {
                        dictDomains.put(key, str);
                        handler.onSuccess(response, str);
                    }else{
                        handler.onFailure(response, String.format(Locale.CHINA, "未能获取支付主机(%s %s)", dogNo, OKHttpHelper.getApTag(response)));
                    }
                }
            });
        }else{
            handler.onSuccess(null, now);
        }
    }

    /**
     * Reads the account number from the part before the first hyphen: "1234-abc" gives 1234, while
     * a value with no hyphen gives 0 without calling parseToInt.
     */
    public static int parseTAccountFromSaasDogNo(String dogNo){
        int tAccount = 0;
        String[] dogNos = dogNo.split("-");
        if(dogNos.length>1)
            tAccount = StringUtil.parseToInt(dogNos[0], 0);
        return tAccount;
    }

    /**
     * Takes the same tag that was given to the lookup methods; cache hits have already called back
     * and are not affected.
     */
    public static void cancelRequest(Object tag){
        okHttpHelper.cancel(tag);
    }
}
