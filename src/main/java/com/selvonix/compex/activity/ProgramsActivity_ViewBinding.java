/*
 * Binds a ProgramsActivity to its layout. It fills thirteen view fields and routes clicks on nine
 * views (the home and header buttons, the six program rows and the logo) to the activity's single
 * onViewClicked. Every listener passes the clicked view itself, so the activity's switch on the
 * view id decides what happens. The constructor must run after the layout is inflated. unbind
 * nulls the fields and detaches the listeners, and throws if called a second time.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class ProgramsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
   */
  private ProgramsActivity target;

  /**
   * Each clickable view is held here, not just in the activity, because unbind clears the
   * activity's fields before it detaches these listeners.
   */
  private View ivGoHomeView;

  private View llPreWarmUpView;

  private View llEnduranceView;

  private View llResistanceView;

  private View llActiveRecoveryView;

  private View llMuscleRelaxationView;

  private View llReliefView;

  private View ivGoCpView;

  private View ivLogoView;

  public ProgramsActivity_ViewBinding(ProgramsActivity target) {
    // Searches from the window's decor view, so the ids may be anywhere in the activity's
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public ProgramsActivity_ViewBinding(final ProgramsActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if the layout has no such id, so a
    // renamed or removed view fails as soon as binding runs.
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    ivGoHomeView = view;
    // Every listener here is debounced: a second tap landing before the first is released on the
    // main thread is dropped, which keeps a double tap from opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_go_home is only stored in a field and gets no listener, so tapping the row itself
    // triggers nothing from this binding; only iv_go_home inside it is wired.
    target.llGoHome = Utils.findRequiredViewAsType(source, R.id.ll_go_home, "field 'llGoHome'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_pre_warm_up, "field 'llPreWarmUp' and method 'onViewClicked'");
    // castView also checks the class, so changing a row in the layout to something other than a
    // LinearLayout fails here.
    target.llPreWarmUp = Utils.castView(view, R.id.ll_pre_warm_up, "field 'llPreWarmUp'", LinearLayout.class);
    llPreWarmUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_endurance, "field 'llEndurance' and method 'onViewClicked'");
    target.llEndurance = Utils.castView(view, R.id.ll_endurance, "field 'llEndurance'", LinearLayout.class);
    llEnduranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_resistance, "field 'llResistance' and method 'onViewClicked'");
    target.llResistance = Utils.castView(view, R.id.ll_resistance, "field 'llResistance'", LinearLayout.class);
    llResistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_active_recovery, "field 'llActiveRecovery' and method 'onViewClicked'");
    target.llActiveRecovery = Utils.castView(view, R.id.ll_active_recovery, "field 'llActiveRecovery'", LinearLayout.class);
    llActiveRecoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_muscle_relaxation, "field 'llMuscleRelaxation' and method 'onViewClicked'");
    target.llMuscleRelaxation = Utils.castView(view, R.id.ll_muscle_relaxation, "field 'llMuscleRelaxation'", LinearLayout.class);
    llMuscleRelaxationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_relief, "field 'llRelief' and method 'onViewClicked'");
    target.llRelief = Utils.castView(view, R.id.ll_relief, "field 'llRelief'", LinearLayout.class);
    llReliefView = view;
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
    // The four images get no listener; the activity uses these fields only to set their drawables
    // after binding.
    target.ivImg2 = Utils.findRequiredViewAsType(source, R.id.iv_img2, "field 'ivImg2'", ImageView.class);
    target.ivImg3 = Utils.findRequiredViewAsType(source, R.id.iv_img3, "field 'ivImg3'", ImageView.class);
    target.ivImg4 = Utils.findRequiredViewAsType(source, R.id.iv_img4, "field 'ivImg4'", ImageView.class);
    target.ivImg6 = Utils.findRequiredViewAsType(source, R.id.iv_img6, "field 'ivImg6'", ImageView.class);
    // The logo has no activity field and is kept only so its listener can be detached.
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
    ProgramsActivity target = this.target;
    // The target is read into a local and checked before the field is cleared, so a second unbind
    // fails at once instead of hitting nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, and any later code in the activity that
    // touches them gets a NullPointerException.
    target.ivGoHome = null;
    target.llGoHome = null;
    target.llPreWarmUp = null;
    target.llEndurance = null;
    target.llResistance = null;
    target.llActiveRecovery = null;
    target.llMuscleRelaxation = null;
    target.llRelief = null;
    target.ivGoCp = null;
    target.ivImg2 = null;
    target.ivImg3 = null;
    target.ivImg4 = null;
    target.ivImg6 = null;

    // Each listener must be removed before its field is nulled, because the field is the only
    // reference this binding keeps to that view.
    ivGoHomeView.setOnClickListener(null);
    ivGoHomeView = null;
    llPreWarmUpView.setOnClickListener(null);
    llPreWarmUpView = null;
    llEnduranceView.setOnClickListener(null);
    llEnduranceView = null;
    llResistanceView.setOnClickListener(null);
    llResistanceView = null;
    llActiveRecoveryView.setOnClickListener(null);
    llActiveRecoveryView = null;
    llMuscleRelaxationView.setOnClickListener(null);
    llMuscleRelaxationView = null;
    llReliefView.setOnClickListener(null);
    llReliefView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
  }
}
