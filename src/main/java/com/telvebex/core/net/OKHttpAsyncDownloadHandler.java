/*
 * Abstract callbacks for an OkHttp download. Success gets the response, a cache flag, the body
 * text and the downloaded File. Failure gets a cause and an exception. Progress gets position,
 * total, ratio and speed.
 */
package com.telvebex.core.net;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public abstract class OKHttpAsyncDownloadHandler {
	public abstract void onSuccess(Call call, Response response, boolean isFromCache, String respContent, File file);

	public abstract void onFailure(Call call, Response response, String cause, Exception error);

	public abstract void downloadProgress(long currPos, long total, float progress, long netSpeed, String cause);
}
