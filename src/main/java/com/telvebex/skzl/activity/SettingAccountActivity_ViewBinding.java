/*
 * Assigns seven view fields of SettingAccountActivity from views under a source view and wires its
 * login and logout buttons to target.login and target.logout through debouncing listeners. The two
 * button views are kept in fields so unbind can detach their listeners. unbind nulls every
 * assigned field and throws if called a second time.
 */
package com.telvebex.skzl.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

public class SettingAccountActivity_ViewBinding implements Unbinder {
  private SettingAccountActivity target;

  private View btnLoginView;

  private View btnLogoutView;

  public SettingAccountActivity_ViewBinding(SettingAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because both anonymous listeners capture it; each lookup fails if its view is
   * absent or of another type.
   */
  public SettingAccountActivity_ViewBinding(final SettingAccountActivity target, View source) {
    this.target = target;

    View view;
    target.edtDogNo = Utils.findRequiredViewAsType(source, R.id.edtDogNo, "field 'edtDogNo'", TitleEditText.class);
    target.edtDogPwd = Utils.findRequiredViewAsType(source, R.id.edtDogPwd, "field 'edtDogPwd'", TitleEditText.class);
    target.edtUserId = Utils.findRequiredViewAsType(source, R.id.edtUserId, "field 'edtUserId'", TitleEditText.class);
    target.edtUserPwd = Utils.findRequiredViewAsType(source, R.id.edtUserPwd, "field 'edtUserPwd'", TitleEditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CusTitleBarLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.tvSaaSTip = Utils.findRequiredViewAsType(source, R.id.tvSaaSTip, "field 'tvSaaSTip'", TextView.class);
    // The view is stored before its listener is set so unbind can reach it without another lookup.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'login'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogout, "method 'logout'");
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    SettingAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtDogNo = null;
    target.edtDogPwd = null;
    target.edtUserId = null;
    target.edtUserPwd = null;
    target.titleBar = null;
    target.tvTip = null;
    target.tvSaaSTip = null;

    // Detaching the listeners drops their captured reference to the activity, so views that
    // outlive it do not hold it.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
  }
}
