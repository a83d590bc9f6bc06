/*
 * Shares one Gson through a single static instance and builds parameterized types so that lists
 * and Rslt wrappers deserialize to the given class.
 */
package com.telvebex.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import telvebex.model.system.Rslt;

public class GsonUtils {

    private static final GsonUtils instance = new GsonUtils();
    private final Gson gson = new Gson();

    public static GsonUtils defaultInstance() {
        return instance;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        // Without the runtime List<clazz> type Gson would fill the list with generic maps instead
        // of clazz objects.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public <T> Rslt<T> fromJsonRsltObject(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(Rslt.class, clazz).getType());
    }

    public <T> Rslt<List<T>> fromJsonRsltArray(String json, Class<T> clazz) {
        // Nests the types as Rslt<List<clazz>> so both the wrapper and each element get their real
        // class.
        return gson.fromJson(json, TypeToken.getParameterized(Rslt.class,
                TypeToken.getParameterized(List.class, clazz).getType()).getType());
    }
}
