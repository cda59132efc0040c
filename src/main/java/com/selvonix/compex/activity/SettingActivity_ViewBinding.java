/*
 * Connects a SettingActivity to the views under a root view and sends their clicks to the
 * activity's single onViewClicked handler. The constructor looks up six required views. It stores
 * the two image views into the activity's fields and gives each of the six a debouncing click
 * listener. Every looked-up view is also kept in a private field, so unbind can later detach its
 * listener. unbind clears the activity fields, removes the listeners and drops the references;
 * calling it a second time throws.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Receives the views and the clicks; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private SettingActivity target;

    /**
     * Kept only so unbind can remove the listener; the go-home and cp views also go into the
     * activity, while the other four are bound for clicks alone.
     */
    private View ivGoHomeView;
    private View ivGoCpView;
    private View ivLogoView;
    private View llPreWarmUpView;
    private View llEnduranceView;
    private View llResistanceView;

    /**
     * Uses the window's decor view as the root, so the activity's layout must already be set, or
     * the required lookups below fail.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under the root; the description string
        // names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
        target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
        ivGoHomeView = view;
        // Debouncing keeps rapid repeated taps from calling onViewClicked several times in a row.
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
        // The logo and the three setting rows have no activity field; only their click listener is
        // attached, so the activity tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
        ivLogoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pre_warm_up, "method 'onViewClicked'");
        llPreWarmUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_endurance, "method 'onViewClicked'");
        llEnduranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_resistance, "method 'onViewClicked'");
        llResistanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // The target is read and nulled first, so a second call fails here before touching any
        // view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGoHome = null;
        target.ivGoCp = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so a
        // view that outlives the screen does not hold it.
        ivGoHomeView.setOnClickListener(null);
        ivGoHomeView = null;
        ivGoCpView.setOnClickListener(null);
        ivGoCpView = null;
        ivLogoView.setOnClickListener(null);
        ivLogoView = null;
        llPreWarmUpView.setOnClickListener(null);
        llPreWarmUpView = null;
        llEnduranceView.setOnClickListener(null);
        llEnduranceView = null;
        llResistanceView.setOnClickListener(null);
        llResistanceView = null;
    }
}
