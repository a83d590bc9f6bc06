package com.telvebex.core.domain.handler;

/**
 * Description: 异步网络请求回调接口
 */
public abstract class BaseHandler<T> {
    /**
     * 请求成功回调
     */
    public abstract void onSuccess (String tag, T obj);

    /**
     * 请求失败回调
     */
    public abstract void onFailure (String tag);

    /**
     * 请求异常回调
     */
    public abstract void onFailure (String tag, Exception e);
}
