/*
 * Reads the shared SKZLConfig from SKZLApplication in onCreate and gives typed access to the host
 * activity and the application.
 */
package com.telvebex.skzl.ui.share;

import android.app.Fragment;
import android.os.Bundle;

import com.telvebex.skzl.model.config.SKZLConfig;

/**
 * Base of the framework fragments hosted by BaseActivity screens.
 */
public class BaseFragment extends Fragment {
    protected SKZLConfig config;
    protected boolean isSaas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getAppConfig();
        // isSaas is a copy of the flag taken in onCreate and does not follow later changes.
        isSaas = config.IsSaas;
    }

    public BaseActivity getBaseActivity() {
        // Casts the host, so the hosting activity must be a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public SKZLApplication getApplication() {
        return (SKZLApplication) getActivity().getApplication();
    }

    public SKZLConfig getAppConfig() {
        return SKZLApplication.getAppConfig();
    }
}
