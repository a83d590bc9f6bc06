package com.telvebex.core.utils;

/**
 * org.json 的安全取值，见 commonandroidlib 的 JsonUtil
 */
public class JsonUtil extends com.telvebex.commonandroidlib.common.JsonUtil {
}
