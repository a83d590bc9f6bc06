/*
 * Collects form values as an ordered list per key and file parts per key; LinkedHashMap keeps keys
 * in the order they were first added.
 */
package com.telvebex.core.net;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 请求参数：普通表单参数与上传文件，值为 null 的参数不发送
 */
public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public Map<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /** isReplace 默认 true：同名参数覆盖原值 */
    public void put(String key, String value, boolean... isReplace) {
        // A null key or value returns at once, so no empty list is created for that key.
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        // With no flag, or with true, earlier values are cleared: put("a","1") then
        // put("a","2",false) gives [1,2], and a following put("a","3") gives [3].
        if (isReplace.length == 0 || isReplace[0]) {
            values.clear();
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        // Converts the int to its decimal string and follows the same replace rule.
        put(key, String.valueOf(value), isReplace);
    }

    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;
    }
}
