/*
 * Connects HomeActivity's annotated fields to views found in a window, routes their clicks to
 * onViewClicked, and undoes all of it in unbind. The constructor fills the target's fields and
 * also keeps its own references to most clicked views, so unbind can remove their listeners after
 * the target fields are nulled. unbind works once and throws on a second call.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as the marker that the bindings are already gone.
   */
  private HomeActivity target;

  private View llAboutView;

  private View llProfileView;

  private View llProgramsView;

  private View llPadplacementView;

  private View llBluetoothView;

  private View llcLogoutView;

  private View ivGoCpView;

  /**
   * Held only here because HomeActivity has no field for the logo view, yet its click listener
   * must still be removed on unbind.
   */
  private View ivLogoView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Defaults the search root to the activity's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description in its message if the layout lacks the id, so
    // a missing row stops the screen from binding rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    llAboutView = view;
    // The debouncing listener ignores further clicks until the main thread has reset it, so a fast
    // double tap opens one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_profile, "field 'llProfile' and method 'onViewClicked'");
    target.llProfile = Utils.castView(view, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
    llProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_programs, "field 'llPrograms' and method 'onViewClicked'");
    target.llPrograms = Utils.castView(view, R.id.ll_programs, "field 'llPrograms'", LinearLayout.class);
    llProgramsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_padplacement, "field 'llPadplacement' and method 'onViewClicked'");
    target.llPadplacement = Utils.castView(view, R.id.ll_padplacement, "field 'llPadplacement'", LinearLayout.class);
    llPadplacementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The training log and warnings rows are looked up and cast in one step and keep no separate
    // view reference; they are reached later only through the target's fields.
    target.llTraininglog = Utils.findRequiredViewAsType(source, R.id.ll_traininglog, "field 'llTraininglog'", LinearLayout.class);
    target.llWarnings = Utils.findRequiredViewAsType(source, R.id.ll_warnings, "field 'llWarnings'", LinearLayout.class);
    // One listener instance serves both rows; onViewClicked tells them apart by view id.
    DebouncingOnClickListener rowClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    target.llTraininglog.setOnClickListener(rowClick);
    target.llWarnings.setOnClickListener(rowClick);
    view = Utils.findRequiredView(source, R.id.ll_bluetooth, "field 'llBluetooth' and method 'onViewClicked'");
    target.llBluetooth = Utils.castView(view, R.id.ll_bluetooth, "field 'llBluetooth'", LinearLayout.class);
    llBluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llc_logout, "field 'llcLogout' and method 'onViewClicked'");
    target.llcLogout = Utils.castView(view, R.id.llc_logout, "field 'llcLogout'", LinearLayout.class);
    llcLogoutView = view;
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
    // Only the click is bound for the logo, so the description names just the method.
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
    HomeActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These two listeners must be cleared before the fields are nulled below, since the target's
    // fields are the only path to those views.
    target.llTraininglog.setOnClickListener(null);
    target.llWarnings.setOnClickListener(null);
    target.llAbout = null;
    target.llProfile = null;
    target.llPrograms = null;
    target.llPadplacement = null;
    target.llTraininglog = null;
    target.llWarnings = null;
    target.llBluetooth = null;
    target.llcLogout = null;
    target.ivGoCp = null;

    // The remaining listeners are removed through this binding's own references, which survive
    // nulling the target's fields.
    llAboutView.setOnClickListener(null);
    llAboutView = null;
    llProfileView.setOnClickListener(null);
    llProfileView = null;
    llProgramsView.setOnClickListener(null);
    llProgramsView = null;
    llPadplacementView.setOnClickListener(null);
    llPadplacementView = null;
    llBluetoothView.setOnClickListener(null);
    llBluetoothView = null;
    llcLogoutView.setOnClickListener(null);
    llcLogoutView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
  }
}
