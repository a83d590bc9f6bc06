/*
 * Abstract OkHttp callbacks. Success delivers the body text and whether it came from cache, and
 * failure delivers a cause string and an exception.
 */
package com.telvebex.core.net;

import okhttp3.Call;
import okhttp3.Response;

public abstract class OKHttpAsyncHandler {
	public abstract void onSuccess(Call call, Response response, boolean isFromCache, String respContent);
	
	public abstract void onFailure(Call call, Response response, String cause, Exception error);

}
