/*
 * Static helpers for pay requests: time-plus-random trade numbers, fourteen-digit local timestamps
 * and an MD5 signature over sorted parameters.
 */
package com.telvebex.commonandroidlib.client.pay;

import cl.common.extension.StringExt;
import cl.common.util.HashUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;

public class PayClientUtils {

    /**
     * Appends the prefix, the current epoch milliseconds and a random 0 to 999 without padding.
     * Prefix P, millis 5000 and draw 7 give P50007, so the suffix length varies.
     */
    public static String genTradeNo(String prefix) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(prefix);
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append(new Random().nextInt(1000));
        return stringBuilder.toString();
    }

    public static String genTradeNo() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append(new Random().nextInt(1000));
        return stringBuilder.toString();
    }

    /**
     * Formats the current time in the default time zone as yyyyMMddHHmmss. A new formatter is
     * built on each call, so no formatter state is shared.
     */
    public static String getLakalaTimeStamp() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(date);
    }

    /**
     * Same format and behaviour as the method above.
     */
    public static String getNewlandTimeStamp() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(date);
    }

    /**
     * Joins the entries as key=value in sorted key order and drops the final &. It then lowercases
     * everything, values included, appends lastParams unchanged and MD5-hashes the result. For
     * example, {b=2, a=X} becomes a=x&b=2 before lastParams, an empty map hashes lastParams alone,
     * and a null value is joined as the text null.
     */
    public static String genSign(SortedMap<String, String> params, String lastParams) {
        String victValue = StringExt.emptyString();
        for (Map.Entry<String, String> item : params.entrySet()) {
            victValue += item.getKey() + "=" + item.getValue() + "&";
        }
        if (victValue.length() > 0) {
            victValue = victValue.substring(0, victValue.length() - 1);
        }
        victValue = victValue.toLowerCase();
        victValue = HashUtils.getMD5Code(victValue + lastParams);
        return victValue;
    }
}
