/*
 * Callbacks for an asynchronous request, receiving the response text or a failure message and
 * exception.
 */
package com.telvebex.commonandroidlib.net.http;

import okhttp3.Call;

public abstract class OkHttpAsyncHandler {
    public abstract void onSuccess(Call call, boolean isSuccess,
                                   String returnData);

    public abstract void onFailure(Call call, String message, Exception e);
}
