/*
 * Receives pay results: success gets host, title and parsed result; failure gets host and title,
 * optionally with an exception.
 */
package com.telvebex.commonandroidlib.client.pay;

public abstract class PayBaseHandler<T> {

    // 成功回调
    public abstract void onSuccess(String server, String title, T result);

    // 失败回调
    public abstract void onFailure(String server, String title);

    public abstract void onFailure(String server, String title, Exception e);

}
