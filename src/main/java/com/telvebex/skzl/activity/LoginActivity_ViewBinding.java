/*
 * Binds a LoginActivity's four TitleEditText fields and its login button to views found under a
 * source view, and releases them in unbind. Each lookup fails if its view is missing, and the
 * button click reaches target.login through a debouncing listener.
 */
package com.telvebex.skzl.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.skzl.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLoginView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as source, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edtDogNo = Utils.findRequiredViewAsType(source, R.id.edtDogNo, "field 'edtDogNo'", TitleEditText.class);
    target.edtDogPwd = Utils.findRequiredViewAsType(source, R.id.edtDogPwd, "field 'edtDogPwd'", TitleEditText.class);
    target.edtUserId = Utils.findRequiredViewAsType(source, R.id.edtUserId, "field 'edtUserId'", TitleEditText.class);
    target.edtUserPwd = Utils.findRequiredViewAsType(source, R.id.edtUserPwd, "field 'edtUserPwd'", TitleEditText.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'login'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtDogNo = null;
    target.edtDogPwd = null;
    target.edtUserId = null;
    target.edtUserPwd = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
