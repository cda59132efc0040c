/*
 * Binds a ProgramsInnerActivity to its layout. It fills the home button and pager fields and
 * routes clicks on the home, logo and iv_go_cp views to the activity's onViewClicked. The
 * activity's switch tells them apart by id. unbind clears everything and may run only once.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tmall.ultraviewpager.UltraViewPager;
import com.selvonix.compex.R;

public class ProgramsInnerActivity_ViewBinding implements Unbinder {
  private ProgramsInnerActivity target;

  /**
   * Kept so unbind can remove the listener from each clicked view; the activity itself has fields
   * for only two of these three views.
   */
  private View ivGoHomeView;

  private View ivLogoView;

  private View ivGoCpView;

  public ProgramsInnerActivity_ViewBinding(ProgramsInnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProgramsInnerActivity_ViewBinding(final ProgramsInnerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    ivGoHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager gets no listener here; its page buttons are wired by the activity's own adapter.
    target.ultraViewpager = Utils.findRequiredViewAsType(source, R.id.ultra_viewpager, "field 'ultraViewpager'", UltraViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
    ivLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_go_cp is bound only for its click, since the activity declares no field for it.
    view = Utils.findRequiredView(source, R.id.iv_go_cp, "method 'onViewClicked'");
    ivGoCpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProgramsInnerActivity target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoHome = null;
    target.ultraViewpager = null;

    // Removing the listeners breaks their link to the activity, whose fields were nulled above.
    ivGoHomeView.setOnClickListener(null);
    ivGoHomeView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
  }
}
