/*
 * Binds the QR payment screen's amount label, title bar, refresh and finish buttons and QR image
 * from a root view into the activity, and clears them in unbind. Each lookup is required and
 * type-checked, so a missing or mismatched view fails construction.
 */
package com.telvebex.skzl.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

public class SAMPayQrcodeActivity_ViewBinding implements Unbinder {
    private SAMPayQrcodeActivity target;

    public SAMPayQrcodeActivity_ViewBinding(SAMPayQrcodeActivity target) {
        // Uses the window's decor view as root, which needs the content view already set.
        this(target, target.getWindow().getDecorView());
    }

    public SAMPayQrcodeActivity_ViewBinding(SAMPayQrcodeActivity target, View source) {
        this.target = target;

        target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tvPayAmount, "field 'tvPayAmount'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CusTitleBarLayout.class);
        target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btnRefresh, "field 'btnRefresh'", Button.class);
        target.btnPayFinish = Utils.findRequiredViewAsType(source, R.id.btnPayFinish, "field 'btnPayFinish'", Button.class);
        target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.imgQrcode, "field 'imgQrcode'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        SAMPayQrcodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this a second unbind throws via the null check.
        this.target = null;

        // Nulls each bound view so the activity holds none of them after unbind.
        target.tvPayAmount = null;
        target.titleBar = null;
        target.btnRefresh = null;
        target.btnPayFinish = null;
        target.imgQrcode = null;
    }
}
