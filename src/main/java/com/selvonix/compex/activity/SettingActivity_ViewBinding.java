package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

/**
 * Binds SettingActivity's two image fields and routes six clicks to onViewClicked. Each clickable
 * view is also kept in its own field so that unbind can detach its listener.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View view7f0900f3;
    private View view7f0900f2;
    private View view7f0900f8;
    private View view7f090116;
    private View view7f090110;
    private View view7f09011b;

    /**
     * The window's decor view is used as the search root, so setContentView must have run before
     * this constructor is called.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not under source, so the layout must contain every
        // id bound here.
        view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
        target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
        view7f0900f3 = view;
        // The debouncing listener ignores a repeat click that arrives before the first one is
        // handled, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_go_cp, "field 'ivGoCp' and method 'onViewClicked'");
        target.ivGoCp = Utils.castView(view, R.id.iv_go_cp, "field 'ivGoCp'", ImageView.class);
        view7f0900f2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // iv_logo and the three ll_ rows have no field on the target. Only their listener is
        // wired, and the view is kept so it can be cleared later.
        view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
        view7f0900f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pre_warm_up, "method 'onViewClicked'");
        view7f090116 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_endurance, "method 'onViewClicked'");
        view7f090110 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_resistance, "method 'onViewClicked'");
        view7f09011b = view;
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
        // Unbinding is allowed once. A second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGoHome = null;
        target.ivGoCp = null;

        // Detaching each listener drops the listener's reference to the activity held by views
        // that may outlive it.
        view7f0900f3.setOnClickListener(null);
        view7f0900f3 = null;
        view7f0900f2.setOnClickListener(null);
        view7f0900f2 = null;
        view7f0900f8.setOnClickListener(null);
        view7f0900f8 = null;
        view7f090116.setOnClickListener(null);
        view7f090116 = null;
        view7f090110.setOnClickListener(null);
        view7f090110 = null;
        view7f09011b.setOnClickListener(null);
        view7f09011b = null;
    }
}
