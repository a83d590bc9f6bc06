/*
 * Binds the barcode payment screen's amount and result labels, title bar, QR image and finish
 * button from a root view into the activity, and clears them in unbind. Each lookup is required
 * and type-checked, so a missing or mismatched view fails construction.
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

public class SAMPayBarcodeActivity_ViewBinding implements Unbinder {
    private SAMPayBarcodeActivity target;

    public SAMPayBarcodeActivity_ViewBinding(SAMPayBarcodeActivity target) {
        // Uses the window's decor view as root, which needs the content view already set.
        this(target, target.getWindow().getDecorView());
    }

    public SAMPayBarcodeActivity_ViewBinding(SAMPayBarcodeActivity target, View source) {
        this.target = target;

        target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tvPayAmount, "field 'tvPayAmount'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CusTitleBarLayout.class);
        target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.imgQrcode, "field 'imgQrcode'", SimpleDraweeView.class);
        target.btnPayFinish = Utils.findRequiredViewAsType(source, R.id.btnPayFinish, "field 'btnPayFinish'", Button.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    }

    @Override
    public void unbind() {
        SAMPayBarcodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After this a second unbind throws via the null check.
        this.target = null;

        // Nulls each bound view so the activity holds none of them after unbind.
        target.tvPayAmount = null;
        target.titleBar = null;
        target.imgQrcode = null;
        target.btnPayFinish = null;
        target.tvResult = null;
    }
}
