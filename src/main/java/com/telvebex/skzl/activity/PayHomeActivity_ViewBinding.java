/*
 * Binds the PayHomeActivity's nav menu list, drawer, result and tip text fields, plus fifteen
 * keypad and action buttons, to views found under a source view. Each button's click goes through
 * its own debouncing listener to the matching click method on the activity. The listeners hold the
 * activity, so unbind must run when the views are no longer needed. It nulls the four fields,
 * detaches every listener and throws if called a second time.
 */
package com.telvebex.skzl.activity;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvebex.skzl.R;

public class PayHomeActivity_ViewBinding implements Unbinder {
  private PayHomeActivity target;

  /**
   * Each button view field exists only so unbind can detach that button's listener without looking
   * the view up again.
   */
  private View btnSevenView;

  private View btnFourView;

  private View btnOneView;

  private View btnZeroView;

  private View btnEightView;

  private View btnFiveView;

  private View btnTwoView;

  private View btnNineView;

  private View btnSixView;

  private View btnThreeView;

  private View btnTwoZeroView;

  private View btnDotView;

  private View btnBackView;

  private View btnClearView;

  private View btnConfirmView;

  /**
   * One-argument form searches the activity's window decor view, so its content must already be
   * set.
   */
  public PayHomeActivity_ViewBinding(PayHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because all fifteen anonymous listeners capture it.
   */
  public PayHomeActivity_ViewBinding(final PayHomeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if its view is missing or not of the requested type, so the layout
    // must hold every id used here.
    target.listNavMenu = Utils.findRequiredViewAsType(source, R.id.listNavMenu, "field 'listNavMenu'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    // Every button follows the same three steps: find the required view, store it in its field,
    // then set a debouncing listener. Adding a button means repeating all three and adding its
    // release in unbind.
    view = Utils.findRequiredView(source, R.id.btnSeven, "method 'clickSeven'");
    btnSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeven();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFour, "method 'clickFour'");
    btnFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFour();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOne, "method 'clickOne'");
    btnOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZero, "method 'clickZero'");
    btnZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickZero();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEight, "method 'clickEight'");
    btnEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEight();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFive, "method 'clickFive'");
    btnFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFive();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTwo, "method 'clickTwo'");
    btnTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNine, "method 'clickNine'");
    btnNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNine();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSix, "method 'clickSix'");
    btnSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSix();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnThree, "method 'clickThree'");
    btnThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThree();
      }
    });
    // The two-zero key calls its own clickTwoZero handler, and the dot, back and clear keys that
    // follow also reach their own methods.
    view = Utils.findRequiredView(source, R.id.btnTwoZero, "method 'clickTwoZero'");
    btnTwoZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTwoZero();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDot, "method 'clickDot'");
    btnDotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDot();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClear, "method 'clickClear'");
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    // The confirm button is wired last; the order of these registrations has no effect on
    // behavior.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'clickConfirm'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  /**
   * The target local keeps the activity reachable after the field is cleared, so the four view
   * fields can still be nulled on it.
   */
  @Override
  public void unbind() {
    PayHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listNavMenu = null;
    target.drawerLayout = null;
    target.tvResult = null;
    target.tvTip = null;

    // Setting the listener to null drops its captured reference to the activity, so a view that
    // outlives the activity does not hold it.
    btnSevenView.setOnClickListener(null);
    btnSevenView = null;
    btnFourView.setOnClickListener(null);
    btnFourView = null;
    btnOneView.setOnClickListener(null);
    btnOneView = null;
    btnZeroView.setOnClickListener(null);
    btnZeroView = null;
    btnEightView.setOnClickListener(null);
    btnEightView = null;
    btnFiveView.setOnClickListener(null);
    btnFiveView = null;
    btnTwoView.setOnClickListener(null);
    btnTwoView = null;
    btnNineView.setOnClickListener(null);
    btnNineView = null;
    btnSixView.setOnClickListener(null);
    btnSixView = null;
    btnThreeView.setOnClickListener(null);
    btnThreeView = null;
    btnTwoZeroView.setOnClickListener(null);
    btnTwoZeroView = null;
    btnDotView.setOnClickListener(null);
    btnDotView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    // Each of the fifteen button fields is cleared here, matching the fifteen registered in the
    // constructor.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
