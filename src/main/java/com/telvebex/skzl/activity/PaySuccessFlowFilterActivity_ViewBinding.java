/*
 * Assigns the activity's begin and end ImageTextViewIndicator fields and its title bar from views
 * under a source view, and nulls all three in unbind.
 */
package com.telvebex.skzl.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvebex.core.component.ImageTextViewIndicator;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

public class PaySuccessFlowFilterActivity_ViewBinding implements Unbinder {
  private PaySuccessFlowFilterActivity target;

  public PaySuccessFlowFilterActivity_ViewBinding(PaySuccessFlowFilterActivity target) {
    // One-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessFlowFilterActivity_ViewBinding(PaySuccessFlowFilterActivity target, View source) {
    this.target = target;

    target.edtBegin = Utils.findRequiredViewAsType(source, R.id.edtBegin, "field 'edtBegin'", ImageTextViewIndicator.class);
    target.edtEnd = Utils.findRequiredViewAsType(source, R.id.edtEnd, "field 'edtEnd'", ImageTextViewIndicator.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CusTitleBarLayout.class);
  }

  @Override
  public void unbind() {
    PaySuccessFlowFilterActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtBegin = null;
    target.edtEnd = null;
    target.titleBar = null;
  }
}
