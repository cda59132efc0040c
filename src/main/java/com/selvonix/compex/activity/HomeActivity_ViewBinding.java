package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view2131296525;

  private View view2131296535;

  private View view2131296537;

  private View view2131296533;

  private View view2131296527;

  private View view2131296543;

  private View view2131296498;

  private View view2131296504;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    view2131296525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_profile, "field 'llProfile' and method 'onViewClicked'");
    target.llProfile = Utils.castView(view, R.id.ll_profile, "field 'llProfile'", LinearLayout.class);
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_programs, "field 'llPrograms' and method 'onViewClicked'");
    target.llPrograms = Utils.castView(view, R.id.ll_programs, "field 'llPrograms'", LinearLayout.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_padplacement, "field 'llPadplacement' and method 'onViewClicked'");
    target.llPadplacement = Utils.castView(view, R.id.ll_padplacement, "field 'llPadplacement'", LinearLayout.class);
    view2131296533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTraininglog = Utils.findRequiredViewAsType(source, R.id.ll_traininglog, "field 'llTraininglog'", LinearLayout.class);
    target.llWarnings = Utils.findRequiredViewAsType(source, R.id.ll_warnings, "field 'llWarnings'", LinearLayout.class);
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
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llc_logout, "field 'llcLogout' and method 'onViewClicked'");
    target.llcLogout = Utils.castView(view, R.id.llc_logout, "field 'llcLogout'", LinearLayout.class);
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_cp, "field 'ivGoCp' and method 'onViewClicked'");
    target.ivGoCp = Utils.castView(view, R.id.iv_go_cp, "field 'ivGoCp'", ImageView.class);
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
    view2131296504 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    view2131296525.setOnClickListener(null);
    view2131296525 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
  }
}
