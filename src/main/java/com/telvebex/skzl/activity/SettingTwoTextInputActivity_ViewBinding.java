/*
 * Assigns the title bar and two hint and CusClearEditText pairs of SettingTwoTextInputActivity
 * from views under a source view, and nulls all five fields in unbind; there are no click
 * listeners.
 */
package com.telvebex.skzl.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusClearEditText;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

public class SettingTwoTextInputActivity_ViewBinding implements Unbinder {
  private SettingTwoTextInputActivity target;

  public SettingTwoTextInputActivity_ViewBinding(SettingTwoTextInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingTwoTextInputActivity_ViewBinding(SettingTwoTextInputActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if its view is missing or not of the requested type, so the layout
    // must hold all five ids.
    target.cusTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.cusTitleBarLayout, "field 'cusTitleBarLayout'", CusTitleBarLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", CusClearEditText.class);
    target.tvHint2 = Utils.findRequiredViewAsType(source, R.id.tvHint2, "field 'tvHint2'", TextView.class);
    target.editText2 = Utils.findRequiredViewAsType(source, R.id.editText2, "field 'editText2'", CusClearEditText.class);
  }

  @Override
  public void unbind() {
    SettingTwoTextInputActivity target = this.target;
    // A cleared target marks the binding as released, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cusTitleBarLayout = null;
    target.tvHint = null;
    target.editText = null;
    target.tvHint2 = null;
    target.editText2 = null;
  }
}
