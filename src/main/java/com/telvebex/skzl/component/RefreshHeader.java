/*
 * Inflates its layout into itself and toggles one progress view from the pull-to-refresh
 * callbacks: visible from prepare through begin, invisible again on complete and on reset.
 */
package com.telvebex.skzl.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telvebex.skzl.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a progress bar shown while refreshing.
 */
public class RefreshHeader extends FrameLayout implements PtrUIHandler {
    /**
     * Found by id in the inflated layout in the constructor; every callback assumes it is present.
     */
    View mProgressBar;

    public RefreshHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.refresh_header, this);
        mProgressBar = findViewById(R.id.mProgressBar);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // INVISIBLE rather than GONE, so the header keeps its size while hidden.
        mProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgressBar.setVisibility(INVISIBLE);
    }

    /**
     * Pull distance changes are ignored; the view does not follow the finger.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
