/*
 * Connects a WarningsActivity to its views. Six views are stored into the activity's fields, and
 * clicks on four of them go to the activity's onViewClicked through debouncing listeners. The
 * checkbox and the two rows are bound as fields only, without click listeners. Each clickable view
 * is kept privately so unbind can detach its listener. unbind clears every field and listener, and
 * calling it a second time throws.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class WarningsActivity_ViewBinding implements Unbinder {
    private WarningsActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View tvIagreeView;
    private View ivGoHomeView;
    private View ivGoCpView;
    private View ivLogoView;

    /**
     * Uses the decor view as the root, so the activity's layout must already be set.
     */
    public WarningsActivity_ViewBinding(WarningsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WarningsActivity_ViewBinding(final WarningsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step, throwing if the id is missing or the
        // view is not a CheckBox.
        target.cbBox = Utils.findRequiredViewAsType(source, R.id.cb_box, "field 'cbBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_iagree, "field 'tvIagree' and method 'onViewClicked'");
        target.tvIagree = Utils.castView(view, R.id.tv_iagree, "field 'tvIagree'", TextView.class);
        tvIagreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
        target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
        ivGoHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The two rows are bound as fields only, because the activity hides one of them in
        // onCreate depending on from_source.
        target.llGoHome = Utils.findRequiredViewAsType(source, R.id.ll_go_home, "field 'llGoHome'", LinearLayout.class);
        target.llIagree = Utils.findRequiredViewAsType(source, R.id.ll_iagree, "field 'llIagree'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_go_cp, "field 'ivGoCp' and method 'onViewClicked'");
        target.ivGoCp = Utils.castView(view, R.id.iv_go_cp, "field 'ivGoCp'", ImageView.class);
        ivGoCpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The logo only routes its click and has no activity field.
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
        WarningsActivity target = this.target;
        // Nulling the target first makes a repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbBox = null;
        target.tvIagree = null;
        target.ivGoHome = null;
        target.llGoHome = null;
        target.llIagree = null;
        target.ivGoCp = null;

        // Removing the listeners drops their references to the activity.
        tvIagreeView.setOnClickListener(null);
        tvIagreeView = null;
        ivGoHomeView.setOnClickListener(null);
        ivGoHomeView = null;
        ivGoCpView.setOnClickListener(null);
        ivGoCpView = null;
        ivLogoView.setOnClickListener(null);
        ivLogoView = null;
    }
}
