/*
 * URL-encoding helpers that turn null or blank input and encoding failures into an empty string,
 * plus a token generator that joins a request's URL parameters with a key and hashes the result
 * with MD5.
 */
package com.telvebex.commonandroidlib.net.http;

import cl.common.extension.StringExt;
import cl.common.util.HashUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Http协助类
 */
public class HttpUtils {

    /**
     * 进行UTF-8编码
     *
     * @param url
     * @return
     */
    public static String encodeUrl(String url) {
        return encodeUrl(url, "UTF-8");
    }

    /**
     * 进行指定的字符集编码
     *
     * @param url
     * @param charset
     * @return
     */
    public static String encodeUrl(String url, String charset) {
        // Whitespace-only input counts as blank and also yields the empty string.
        if (StringExt.isNullOrTrimEmpty(url)) {
            return StringExt.emptyString();
        }
        try {
            // URLEncoder applies form encoding, so a space becomes '+' rather than "%20".
            return URLEncoder.encode(url, charset);
        } catch (UnsupportedEncodingException e) {
            return StringExt.emptyString();
        } catch (Exception e) {
            return StringExt.emptyString();
        }
    }

    /**
     * 生成token
     * @param okHttpParams
     * @param key
     * @return
     */
    public static String genToken(OkHttpParams okHttpParams, String key) {
        String ret = StringExt.emptyString();
        // Keys are read in the map's insertion order, so the token depends on the order in which
        // parameters were added.
        LinkedHashMap<String, List<String>> urlParamsMap = okHttpParams.urlParamsMap;
        int index = 0;
        for (String item : urlParamsMap.keySet()) {
            List<String> valueList = urlParamsMap.get(item);
            String valStr = StringExt.emptyString();
            // Several values for one key are joined with no separator, for example a=[1,2] becomes
            // "a=12".
            for (String value_item : valueList) {
                valStr += value_item;
            }
            if (index == 0) {
                ret += item + "=" + valStr;
            } else {
                ret += "&" + item + "=" + valStr;
            }
            index++;
        }
        // Only the parameter part is lowercased, not the key: b=[X], a=[1,2] with key "K" gives
        // "b=x&a=12&key=K" before hashing, and an empty map gives "&key=K".
        ret = ret.toLowerCase() + "&key=" + key;
        ret = HashUtils.getMD5Code(ret);
        return ret;
    }
}
