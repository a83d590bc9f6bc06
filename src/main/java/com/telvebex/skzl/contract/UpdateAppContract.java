/*
 * The presenter downloads the update described by UpdateInfo and reports through one callback
 * carrying finished and success flags, progress text, an error message and the APK file.
 */
package com.telvebex.skzl.contract;

import com.telvebex.core.domain.UpdateInfo;
import com.telvebex.skzl.presenter.BasePresenter;
import com.telvebex.skzl.view.BaseView;

import java.io.File;

/**
 * App update download.
 */
public interface UpdateAppContract {
    interface View extends BaseView {
        void updateProcess(boolean finished, boolean success, String progress, String errMsg, File apk);
    }

    interface Presenter extends BasePresenter {
        void updateApp(UpdateInfo info);
    }
}
