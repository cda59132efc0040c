/*
 * Connects LogoutActivity's views to its fields and click handler. The constructor looks up five
 * views under a root view and stores four of them in the activity's fields. It gives all five a
 * debouncing listener that passes the clicked view to target.onViewClicked. unbind undoes both
 * steps and may run only once, because it clears target and a second call finds null and throws.
 * The one-argument constructor uses the window's decor view as root, so the content view must
 * already be set.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private LogoutActivity target;

  /**
   * These view references are kept apart from the activity's fields because unbind clears those
   * fields before removing listeners, and iv_logo has no activity field at all.
   */
  private View ivGoHomeView;

  private View btnYesView;

  private View btnNoView;

  private View ivGoCpView;

  private View ivLogoView;

  public LogoutActivity_ViewBinding(LogoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that includes this description when the id is
    // absent from the layout, so every id looked up here must exist in the bound layout.
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    ivGoHomeView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding the click
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'btnYes' and method 'onViewClicked'");
    target.btnYes = Utils.castView(view, R.id.btn_yes, "field 'btnYes'", Button.class);
    btnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(view, R.id.btn_no, "field 'btnNo'", Button.class);
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_cp, "field 'ivGoCp' and method 'onViewClicked'");
    target.ivGoCp = Utils.castView(view, R.id.iv_go_cp, "field 'ivGoCp'", ImageView.class);
    ivGoCpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
    ivLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LogoutActivity target = this.target;
    // A second unbind reaches this point with target already null and throws instead of clearing
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoHome = null;
    target.btnYes = null;
    target.btnNo = null;
    target.ivGoCp = null;

    // Removing each listener drops the anonymous listeners that hold the final target parameter,
    // so the released activity is no longer reachable from its views.
    ivGoHomeView.setOnClickListener(null);
    ivGoHomeView = null;
    btnYesView.setOnClickListener(null);
    btnYesView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
  }
}
