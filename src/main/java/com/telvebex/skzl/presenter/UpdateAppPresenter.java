/*
 * Downloads an app update package into the app's external Downloads folder and passes progress and
 * the result to the view through updateProcess. The file is saved under the update's name plus
 * ".apk". The first flag given to the view is true only once the download has ended, and the
 * second is false only on failure.
 */
package com.telvebex.skzl.presenter;

import android.content.Context;
import android.os.Environment;

import com.telvebex.core.domain.UpdateInfo;
import com.telvebex.core.net.OKHttpAsyncDownloadHandler;
import com.telvebex.core.net.OKHttpHelper;
import com.telvebex.core.net.Updater;
import com.telvebex.skzl.contract.UpdateAppContract;
import com.telvebex.skzl.ui.share.SKZLApplication;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateAppPresenter implements UpdateAppContract.Presenter {
    private UpdateAppContract.View view;
    private Context context;

    public UpdateAppPresenter(UpdateAppContract.View view) {
        this.view = view;
        // Takes the application-wide context, so the presenter holds no activity context from its
        // view.
        context = SKZLApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        Updater.cancel(this);
    }


    @Override
    public void updateApp(UpdateInfo info) {
        String basePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
        OKHttpHelper.getApiServiceOKHttpHelperInstance().startAsyncDownloadFile(info.getUrl(), basePath, info.getName() + ".apk", new OKHttpAsyncDownloadHandler() {
            @Override
            public void onFailure(Call call, Response response, String message, Exception ex) {
                // Failure reports the progress text "0" with the error message and no file.
                view.updateProcess(true, false, "0", message, null);

            }

            @Override
            public void onSuccess(Call call, Response response, boolean fromCache, String message, File file) {
                view.updateProcess(true, true, "0", "", file);
            }

            @Override
            public void downloadProgress(long length, long downloaded, float percent, long speed, String message) {
                // Progress forwards the helper's message as the third argument and never a file.
                view.updateProcess(false, true, message, "", null);
            }
        });
    }
}
