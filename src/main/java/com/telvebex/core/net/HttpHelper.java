/*
 * Static wrapper that sends file downloads through one shared AsyncHttpClient; the private
 * constructor blocks instances.
 */
package com.telvebex.core.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

public class HttpHelper {

    private static AsyncHttpClient client = new AsyncHttpClient();

    private HttpHelper() {}

    /**
     * Issues a GET tied to the context; the handler receives the response body as a file.
     */
    public static void downloadFile(Context context, String url, FileAsyncHttpResponseHandler handler) {
        client.get(context, url, handler);
    }
}
