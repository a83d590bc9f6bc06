/*
 * Binds RefreshHeader's progress bar from a source view and clears it again on unbind; one
 * instance serves a single bind and unbind cycle.
 */
package com.telvebex.skzl.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvebex.skzl.R;

public class RefreshHeader_ViewBinding implements Unbinder {
    private RefreshHeader target;

    public RefreshHeader_ViewBinding(RefreshHeader target) {
        // The header itself is the view searched for the progress bar.
        this(target, target);
    }

    public RefreshHeader_ViewBinding(RefreshHeader target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
    }

    @Override
    public void unbind() {
        RefreshHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call throw instead of running twice.
        this.target = null;

        target.mProgressBar = null;
    }
}
