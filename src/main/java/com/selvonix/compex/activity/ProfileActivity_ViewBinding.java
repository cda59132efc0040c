/*
 * Binds a ProfileActivity to its layout by looking up each view by id, storing it in the
 * activity's fields, and sending clicks on five views to the activity's one onViewClicked handler.
 * The constructor does every lookup and listener hookup at once, so the layout must already be
 * inflated. unbind reverses this and works only once; afterwards the activity's view fields are
 * null.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null means unbind has already run.
   */
  private ProfileActivity target;

  /**
   * Views that got a listener are kept here so unbind can detach it after the activity's own
   * fields are nulled.
   */
  private View ivGoHomeView;

  private View btnSubmitView;

  private View ivGoCpView;

  private View ivShowAvatarView;

  private View ivLogoView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the search root, so every id below may sit anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the id is missing,
    // and castView throws if the view is not an ImageView, so removing or retyping a layout view
    // fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    ivGoHomeView = view;
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been released on the main thread, then passes the clicked view to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_avatar, "field 'ivShowAvatar' and method 'onViewClicked'");
    target.ivShowAvatar = Utils.castView(view, R.id.iv_show_avatar, "field 'ivShowAvatar'", ImageView.class);
    ivShowAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a listener are found and type-checked in one call and need no separate field.
    target.tvShowFname = Utils.findRequiredViewAsType(source, R.id.tv_show_fname, "field 'tvShowFname'", TextView.class);
    target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'etOldPwd'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'etNewPwd'", EditText.class);
    target.etRenewPwd = Utils.findRequiredViewAsType(source, R.id.et_renew_pwd, "field 'etRenewPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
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
    target.tvShowEmail = Utils.findRequiredViewAsType(source, R.id.tv_show_email, "field 'tvShowEmail'", TextView.class);
    // The logo is bound only for its click: the activity gets no field for it, but the view is
    // still kept so unbind can detach its listener.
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
    ProfileActivity target = this.target;
    // Stops a second unbind, which would otherwise call setOnClickListener on the view fields
    // nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoHome = null;
    target.ivShowAvatar = null;
    target.tvShowFname = null;
    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etRenewPwd = null;
    target.btnSubmit = null;
    target.ivGoCp = null;
    target.tvShowEmail = null;

    // Detaching the listeners drops their references to the activity, so these views can no longer
    // call back into it.
    ivGoHomeView.setOnClickListener(null);
    ivGoHomeView = null;
    ivShowAvatarView.setOnClickListener(null);
    ivShowAvatarView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    ivGoCpView.setOnClickListener(null);
    ivGoCpView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
  }
}
