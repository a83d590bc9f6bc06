/*
 * Callbacks for an asynchronous download: progress reports, success with the file name and file,
 * and failure with a message and exception.
 */
package com.telvebex.commonandroidlib.net.http;

import java.io.File;

import okhttp3.Call;

public abstract class OkHttpAsyncDownloadHandler {
    public abstract void onSuccess(Call call, boolean isSuccess,
                                   String fileName, File file);

    public abstract void downloadProgress(long currentBytesRead, long contentLength, float percentage, long speed,String fileName);

    public abstract void onFailure(Call call, String message, Exception e);
}
