package com.telvebex.core.net;

import android.content.Context;

import com.telvebex.core.utils.HashHelper;
import com.telvebex.core.utils.StringUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import telvebex.model.host.Hosts;

public class PayHelper {
    private static OKHttpHelper okHttpHelper = OKHttpHelper.getPayClientOKHttpHelperInstance();

    private static final String Url_CSYccyWxCard = "http://%s/pay/api/MemberCardTrade.aspx";

    public static void requestPayCSYccyWxCard(Context context, String card, String total, String partner, String subject, String body, String secret, String score, boolean isSaas, final OKHttpAsyncHandler handler) {
        String url = Url_CSYccyWxCard + "?cmd=" + "cardPayS";
        url += "&card=" + card;
        url += "&total=" + total;
        url += "&partner=" + partner;
        url += "&subject=" + subject;
        url += "&body=" + body;
        url += "&cuid=";
        url += "&barcode=";
        url += "&secret=" + secret;
        url += "&score=" + score;
        url += "&ext=";
        Hashtable hashtable = new Hashtable<>();
        hashtable.put("card", StringUtil.notNullString(card));
        hashtable.put("partner", StringUtil.notNullString(partner));
        hashtable.put("score", StringUtil.notNullString(score));
        hashtable.put("secret", StringUtil.notNullString(secret));
        hashtable.put("subject", StringUtil.notNullString(subject));
        hashtable.put("total", StringUtil.notNullString(total));
        url += "&sign=" + genSign(hashtable);
        if (isSaas) {
            handler.onFailure(null, null, "not support saas", null);
        } else {
            okHttpHelper.startAsyncGetRequest(context, String.format(url, Hosts.getHost_Posbar()), handler);
        }
    }

    public static void requestPayRefundCSYccyWxCard(Context context, String card, String partner, String secret, String cuid, boolean isSaas, final OKHttpAsyncHandler handler) {
        String url = Url_CSYccyWxCard + "?cmd=" + "cardPayR";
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
            okHttpHelper.startAsyncGetRequest(context, String.format(url, Hosts.getHost_Posbar()), handler);
        }
    }

    /**
     * 生成签名: 参数按键名排序拼接, 转小写后加上密钥做 MD5
     */
    private static String genSign(Hashtable hashtable) {
        String content = StringUtil.emptyString();
        Set set = hashtable.entrySet();
        Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

        Arrays.sort(entries, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                Object key1 = ((Map.Entry) arg0).getKey();
                Object key2 = ((Map.Entry) arg1).getKey();
                return ((Comparable) key1).compareTo(key2);
            }
        });

        int nCtl = 0;
        for (Map.Entry entry : entries) {
            if (nCtl == 0) {
                content += entry.getKey() + "=" + entry.getValue();
            } else {
                content += "&" + entry.getKey() + "=" + entry.getValue();
            }
            nCtl++;
        }
        return HashHelper.getMD5Code(content.toLowerCase() + "&key=" + "SIGN_KEY_PLACEHOLDER");
    }

}
