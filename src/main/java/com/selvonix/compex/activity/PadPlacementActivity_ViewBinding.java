/*
 * Connects PadPlacementActivity's list and two header icons to its fields. Clicks on three icons
 * go through debouncing listeners to target.onViewClicked. The RecyclerView is only assigned and
 * gets no listener, while iv_logo only gets a listener. unbind clears the fields and listeners
 * once; a second call throws because target is already null.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class PadPlacementActivity_ViewBinding implements Unbinder {
  private PadPlacementActivity target;

  /**
   * Held so unbind can remove listeners after the activity's fields are cleared. iv_logo depends
   * on this because it has no field.
   */
  private View ivGoHomeView;

  private View ivGoCpView;

  private View ivLogoView;

  public PadPlacementActivity_ViewBinding(PadPlacementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PadPlacementActivity_ViewBinding(final PadPlacementActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the type check in one call, and fails with an
    // exception if rv_padpt is missing or is not a RecyclerView.
    target.rvPadpt = Utils.findRequiredViewAsType(source, R.id.rv_padpt, "field 'rvPadpt'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    ivGoHomeView = view;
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
    // Only a listener is attached here, so clicks on the logo reach onViewClicked without any
    // field being set.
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
    PadPlacementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPadpt = null;
    target.ivGoHome = null;
    target.ivGoCp = null;

    // Removing the listeners drops the anonymous listeners that hold the final target parameter,
    // so the unbound activity is not kept reachable from its views.
    ivGoHomeView.setOnClickListener(null);
    ivGoHomeView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
  }
}
