/*
 * Connects a TrainingLogActivity to its views and sends clicks on four of them to the activity's
 * onViewClicked. Three of the views are also stored into the activity's fields. Each clickable
 * view is kept privately so unbind can detach its listener. unbind clears the activity fields and
 * listeners, and calling it a second time throws.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class TrainingLogActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null target marks the bindings as already cleared.
     */
    private TrainingLogActivity target;

    private View ivGoHomeView;
    private View ivGoCpView;
    private View btnDateSelectView;
    private View ivLogoView;

    /**
     * Uses the decor view as the root, so setContentView must run first, or the required lookups
     * throw.
     */
    public TrainingLogActivity_ViewBinding(TrainingLogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TrainingLogActivity_ViewBinding(final TrainingLogActivity target, View source) {
        this.target = target;

        View view;
        // The description string only labels the error thrown when the id is missing from the
        // layout.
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
        // The layout id reads "data" while the field reads "Date"; the binding links the two by
        // id.
        view = Utils.findRequiredView(source, R.id.btn_data_select, "field 'btnDateSelect' and method 'onViewClicked'");
        target.btnDateSelect = Utils.castView(view, R.id.btn_data_select, "field 'btnDateSelect'", Button.class);
        btnDateSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The logo has no activity field; only its click is routed.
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
        TrainingLogActivity target = this.target;
        // Checked before any clearing, so a double unbind fails without touching the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGoHome = null;
        target.ivGoCp = null;
        target.btnDateSelect = null;

        // Detaching listeners drops the anonymous classes' references to the activity.
        ivGoHomeView.setOnClickListener(null);
        ivGoHomeView = null;
        ivGoCpView.setOnClickListener(null);
        ivGoCpView = null;
        btnDateSelectView.setOnClickListener(null);
        btnDateSelectView = null;
        ivLogoView.setOnClickListener(null);
        ivLogoView = null;
    }
}
