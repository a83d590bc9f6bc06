/*
 * Callback contract for settlement calls: implementers get each result, tagged with its host,
 * through onSuccess or one of two onFailure overloads.
 */
package com.telvebex.core.domain.handler;

//结算接口回调接口
public abstract class PayBaseHandler<T> {
    //将拉取到的数据传递给接口调用者处理
    public abstract void onSuccess(String host, String resultMsg, T data);
    public abstract void onFailure(String host, String message);
    /**
     * This overload also carries the caught exception.
     */
    public abstract void onFailure(String host, String message, Exception exception);
}
