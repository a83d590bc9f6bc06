/*
 * Builds signed GET requests for payment gateways and hands each reply to the caller's handler.
 * Barcode, QR code and query calls put their signed fields in a key-sorted TreeMap and copy it
 * into loopj RequestParams. They then add unsigned extras plus a CommonUtil.genSign signature and
 * send through the shared AsyncHttpClient to the host and gateway chosen by payUrl. Member card
 * pay and refund instead build a query string by hand and sign a key-sorted subset with the local
 * genSign. They send through the shared OKHttpHelper unless isSaas is set, in which case the
 * handler gets an immediate failure.
 */
package com.telvebex.core.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvebex.core.client.pay.PayClientConst;
import com.telvebex.core.client.pay.PayClientUtils;
import com.telvebex.core.enums.Payway;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.HashHelper;
import com.telvebex.core.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import cz.msebera.android.httpclient.Header;

import telvebex.model.host.Hosts;

public class PayHelper {
    /**
     * Used only by the two member card methods; the loopj client below serves the other three
     * requests.
     */
    private static OKHttpHelper okHttpHelper = OKHttpHelper.getPayClientOKHttpHelperInstance();

    private static AsyncHttpClient client = new AsyncHttpClient();

    private static final String Url_Pay = "https://%s/pay/%s.ashx";
    private static final String Default_SignKey = "&key=YOUR_SIGN_KEY";

    /** Barcode pay on the gateway of the payway; the reply is the old XML (PayClientResponse.parseXmlResponse). */
    public static void requestPayBarcode(Context context, boolean isSaas, Payway payway, String dogNo, String subject, String total,
                                         String body, String ouid, String cuid, String dynamicId, AsyncHttpResponseHandler handler) {
        // dynamicId joins the signed fields, so it is covered by the signature, which the QR
        // call's empty map has no counterpart for.
        SortedMap<String, String> sign = new TreeMap<String, String>();
        sign.put("dynamicId", dynamicId);
        requestPay(context, isSaas, payway, "BarCode", dogNo, subject, total, body, ouid, cuid, sign, handler);
    }

    /** QR pay: the reply's PicUrl is the code to show. */
    public static void requestPayQrcode(Context context, boolean isSaas, Payway payway, String dogNo, String subject, String total,
                                        String body, String ouid, String cuid, AsyncHttpResponseHandler handler) {
        requestPay(context, isSaas, payway, "QRCODE", dogNo, subject, total, body, ouid, cuid, new TreeMap<String, String>(), handler);
    }

    /**
     * Signs only dogNo, out and the cuidold value, which is sent under both cuidold and cuid;
     * ActionCmd Query2 and sign are put on params afterwards and stay outside the signature.
     */
    public static void requestPayQuery(Context context, boolean isSaas, Payway payway, String dogNo, String cuidold, String out,
                                       AsyncHttpResponseHandler handler) {
        SortedMap<String, String> sign = new TreeMap<String, String>();
        sign.put("dogNo", dogNo);
        sign.put("out", out);
        sign.put("cuidold", cuidold);
        sign.put("cuid", cuidold);
        RequestParams params = new RequestParams(sign);
        params.put("ActionCmd", "Query2");
        params.put("sign", CommonUtil.genSign(sign, Default_SignKey));
        get(context, payUrl(isSaas, payway), params, handler);
    }

    /**
     * Adds the common fields to the map the wrapper passed in, and the whole map, wrapper fields
     * included, is what gets signed.
     */
    private static void requestPay(Context context, boolean isSaas, Payway payway, String cmd, String dogNo, String subject, String total,
                                   String body, String ouid, String cuid, SortedMap<String, String> sign, AsyncHttpResponseHandler handler) {
        sign.put("dogNo", dogNo);
        sign.put("subject", subject);
        sign.put("total", total);
        sign.put("body", body);
        sign.put("member", PayClientUtils.genTradeNo(dogNo));
        sign.put("cuid", cuid);
        // Anything put on params after this line travels with the request but is not in the signed
        // map.
        RequestParams params = new RequestParams(sign);
        params.put("ActionCmd", cmd);
        params.put("biz_no", PayClientConst.BizNoSkzl);
        params.put("outTradeNo", ouid);
        // Checked with contains, while payUrl uses startsWith; a name holding neither Ali nor Wx
        // sends an empty type.
        params.put("type", payway.name().contains("Ali") ? "alipay" : payway.name().contains("Wx") ? "wxpay" : "");
        params.put("sign", CommonUtil.genSign(sign, Default_SignKey));
        get(context, payUrl(isSaas, payway), params, handler);
    }

    /** GET; a failure is passed on to the handler. */
    private static void get(final Context context, final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
        // Forwards success and failure to the caller's handler with status code, headers and body
        // unchanged.
        client.get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                handler.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * Prefixes are tried in the order Ali, Wx, Dlb, with Saobei for any other name; isSaas picks
     * the 51Pos host over the Posbar host.
     */
    private static String payUrl(boolean isSaas, Payway payway) {
        String gateway = payway.name().startsWith("Ali") ? "Alipay" : payway.name().startsWith("Wx") ? "WxNativePay"
                : payway.name().startsWith("Dlb") ? "DuolabaoPay" : "Saobei";
        return String.format(Url_Pay, isSaas ? Hosts.getHost_51Pos() : Hosts.getHost_Posbar(), gateway);
    }

    private static final String Url_CSYccyWxCard = "https://%s/pay/api/MemberCardTrade.aspx";

    /**
     * Only subject and body are URL-encoded; other values enter the URL as given, and cuid,
     * barcode and ext are sent empty. The signature covers card, partner, score, secret, subject
     * and total in raw form, so body is sent unsigned.
     */
    public static void requestPayCSYccyWxCard(Context context, String card, String total, String partner, String subject, String body, String secret, String score, boolean isSaas, final OKHttpAsyncHandler handler) {
        String url = String.format(Url_CSYccyWxCard, Hosts.getHost_Posbar()) + "?cmd=" + "cardPayS";
        url += "&card=" + card;
        url += "&total=" + total;
        url += "&partner=" + partner;
        url += "&subject=" + encode(subject);
        url += "&body=" + encode(body);
        url += "&cuid=";
        url += "&barcode=";
        url += "&secret=" + secret;
        url += "&score=" + score;
        url += "&ext=";
        // Hashtable throws on a null value, so each value passes through StringUtil.notNullString
        // before it is stored.
        Hashtable hashtable = new Hashtable<>();
        hashtable.put("card", StringUtil.notNullString(card));
        hashtable.put("partner", StringUtil.notNullString(partner));
        hashtable.put("score", StringUtil.notNullString(score));
        hashtable.put("secret", StringUtil.notNullString(secret));
        hashtable.put("subject", StringUtil.notNullString(subject));
        hashtable.put("total", StringUtil.notNullString(total));
        url += "&sign=" + genSign(hashtable);
        // With isSaas set the URL is still built, but no request is made and the handler gets the
        // failure message not support saas.
        if (isSaas) {
            handler.onFailure(null, null, "not support saas", null);
        } else {
            okHttpHelper.startAsyncGetRequest(context, url, handler);
        }
    }

    /**
     * Refund signs card, cuid, partner, secret and a fixed score of 0 that is not itself sent in
     * the URL.
     */
    public static void requestPayRefundCSYccyWxCard(Context context, String card, String partner, String secret, String cuid, boolean isSaas, final OKHttpAsyncHandler handler) {
        String url = String.format(Url_CSYccyWxCard, Hosts.getHost_Posbar()) + "?cmd=" + "cardPayR";
        url += "&partner=" + partner;
        url += "&card=" + card;
        url += "&secret=" + secret;
        url += "&cuid=" + cuid;
        Hashtable hashtable = new Hashtable<>();
        hashtable.put("card", StringUtil.notNullString(card));
        hashtable.put("cuid", StringUtil.notNullString(cuid));
        hashtable.put("partner", StringUtil.notNullString(partner));
        hashtable.put("score", "0");
        hashtable.put("secret", StringUtil.notNullString(secret));
        url += "&sign=" + genSign(hashtable);
        if (isSaas) {
            handler.onFailure(null, null, "not support saas", null);
        } else {
            okHttpHelper.startAsyncGetRequest(context, url, handler);
        }
    }

    /**
     * Null stays null; every Java platform must support UTF-8, so the wrapped exception is not
     * expected.
     */
    private static String encode(String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成签名: 参数按键名排序拼接, 转小写后加上密钥做 MD5
     */
    private static String genSign(Hashtable hashtable) {
        String content = StringUtil.emptyString();
        Set set = hashtable.entrySet();
        Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

        // Keys compare by natural order, so they must be mutually Comparable; both callers store
        // only String keys.
        Arrays.sort(entries, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                Object key1 = ((Map.Entry) arg0).getKey();
                Object key2 = ((Map.Entry) arg1).getKey();
                return ((Comparable) key1).compareTo(key2);
            }
        });

        // nCtl only marks the first entry so no leading & is written; card=A1 and total=5 give
        // card=A1&total=5.
        int nCtl = 0;
        for (Map.Entry entry : entries) {
            if (nCtl == 0) {
                content += entry.getKey() + "=" + entry.getValue();
            } else {
                content += "&" + entry.getKey() + "=" + entry.getValue();
            }
            nCtl++;
        }
        // Only the joined pairs are lowercased, giving card=a1&total=5; the key suffix is appended
        // after toLowerCase, so its case is kept.
        return HashHelper.getMD5Code(content.toLowerCase() + "&key=" + "SIGN_KEY_PLACEHOLDER");
    }

}
