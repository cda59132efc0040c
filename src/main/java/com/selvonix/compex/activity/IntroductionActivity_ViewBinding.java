/*
 * Wires three icons of IntroductionActivity to its onViewClicked without filling any fields. It
 * keeps its own references to the icons so unbind can detach the listeners once; a second unbind
 * throws IllegalStateException.
 */
package com.selvonix.compex.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class IntroductionActivity_ViewBinding implements Unbinder {
  private IntroductionActivity target;

  private View ivGoHomeView;

  private View ivGoCpView;

  private View ivLogoView;

  public IntroductionActivity_ViewBinding(IntroductionActivity target) {
    // Searches the activity's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public IntroductionActivity_ViewBinding(final IntroductionActivity target, View source) {
    this.target = target;

    View view;
    // Each icon is required: a layout without the id makes findRequiredView throw, with this
    // description in its message.
    view = Utils.findRequiredView(source, R.id.iv_go_home, "method 'onViewClicked'");
    ivGoHomeView = view;
    // Debouncing ignores repeated clicks until the main thread resets it, so a double tap on
    // go-home cannot start HomeActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_cp, "method 'onViewClicked'");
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
    IntroductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ivGoHomeView.setOnClickListener(null);
    ivGoHomeView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
  }
}
