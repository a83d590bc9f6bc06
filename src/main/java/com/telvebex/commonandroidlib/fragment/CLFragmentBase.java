/*
 * Base fragment that asks its subclass for the application object in onCreate and uses it to serve
 * an application context and string lookups that yield an empty string when no application is
 * available. Both onAttach variants lead to the single onAttachToContext hook; the Activity
 * variant forwards only below API 23.
 */
package com.telvebex.commonandroidlib.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cl.common.extension.StringExt;

import com.telvebex.commonandroidlib.application.CLApplicationBase;

public abstract class CLFragmentBase extends Fragment {
    // 应用程序
    private CLApplicationBase applicationBase;

    /**
     * 初始化应用程序
     *
     * @return
     */
    protected abstract CLApplicationBase initApplication();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything that reads applicationBase depends on this line, so before onCreate, or when
        // initApplication returns null, getApplicationContext gives null.
        this.applicationBase = initApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // VERSION_CODES.M is API 23, so on newer devices only the Context variant calls the hook.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            onAttachToContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Empty by default; subclasses override it to capture the context they are attached to.
     */
    protected void onAttachToContext(Context context) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * 获取工程的上下文
     *
     * @return
     */
    public Context getApplicationContext() {
        return applicationBase == null ? null : applicationBase.getApplicationContext();
    }

    /**
     * 获取字符串,不会抛出空
     *
     * @param resId
     * @return
     */
    public final String getStringSafe(int resId) {
        Context context = getApplicationContext();
        // For example, a call made before onCreate returns the empty string instead of throwing a
        // NullPointerException.
        if (context == null) {
            return StringExt.emptyString();
        }
        return context.getString(resId);
    }

    /**
     * 返回的Fragment是否真正的可见，角即是自己对否可见，父的是否可见
     *
     * @return
     */
    public boolean isRealVisible() {
        // Only the direct parent is checked, so a visible child of a hidden parent gives false,
        // but a hidden grandparent is not considered.
        if (getParentFragment() == null) {
            return this.isVisible();
        } else {
            return this.isVisible() && getParentFragment().isVisible();
        }

    }
}
