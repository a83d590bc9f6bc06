/*
 * Assigns the activity's PtrFrameLayout, RecyclerView list and title bar from views under a source
 * view, and nulls them in unbind; with no click handlers there are no listeners to remove.
 */
package com.telvebex.skzl.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PaySuccessFlowActivity_ViewBinding implements Unbinder {
  private PaySuccessFlowActivity target;

  public PaySuccessFlowActivity_ViewBinding(PaySuccessFlowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessFlowActivity_ViewBinding(PaySuccessFlowActivity target, View source) {
    this.target = target;

    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.viewFlowList = Utils.findRequiredViewAsType(source, R.id.viewFlowList, "field 'viewFlowList'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CusTitleBarLayout.class);
  }

  @Override
  public void unbind() {
    PaySuccessFlowActivity target = this.target;
    // A second unbind throws, since the first sets target to null; the constructor fails earlier
    // if any of the three views is missing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.viewFlowList = null;
    target.titleBar = null;
  }
}
