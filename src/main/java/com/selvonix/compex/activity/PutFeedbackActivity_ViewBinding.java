/*
 * Wires the activity's annotated fields and handlers by hand. The constructor looks up each view
 * under the given root, fails if a required view is missing or has the wrong type, and stores it
 * in the target's fields. It then attaches listeners that forward to onViewClicked and
 * onViewLongClicked. It keeps its own references to the three clickable views so that unbind can
 * remove those listeners and null every field. A second unbind throws.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class PutFeedbackActivity_ViewBinding
        implements Unbinder {
    private PutFeedbackActivity target;
    private View btnSubmitView;
    private View ivAddImgView;
    private View ivBigImgView;

    public PutFeedbackActivity_ViewBinding(PutFeedbackActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set,
        // as onCreate does before calling ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public PutFeedbackActivity_ViewBinding(final PutFeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.etFbRtitle = Utils.findRequiredViewAsType(source, R.id.et_fb_rtitle, "field 'etFbRtitle'", EditText.class);
        target.etFbRinfo = Utils.findRequiredViewAsType(source, R.id.et_fb_rinfo, "field 'etFbRinfo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
        btnSubmitView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, so a double tap on submit sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add_img, "field 'ivAddImg', method 'onViewClicked', and method 'onViewLongClicked'");
        target.ivAddImg = Utils.castView(view, R.id.iv_add_img, "field 'ivAddImg'", ImageView.class);
        ivAddImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onViewLongClicked();
                // Returning true consumes the long press, so the ordinary click handler does not
                // also run after it.
                return true;
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_show_big_img, "field 'ivBigImg' and method 'onViewClicked'");
        target.ivBigImg = Utils.castView(view, R.id.iv_show_big_img, "field 'ivBigImg'", ImageView.class);
        ivBigImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PutFeedbackActivity target = this.target;
        // A null target marks bindings that are already cleared, so repeated calls fail loudly
        // instead of touching views that were released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etFbRtitle = null;
        target.etFbRinfo = null;
        target.btnSubmit = null;
        target.ivAddImg = null;
        target.ivBigImg = null;

        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
        ivAddImgView.setOnClickListener(null);
        ivAddImgView.setOnLongClickListener(null);
        ivAddImgView = null;
        ivBigImgView.setOnClickListener(null);
        ivBigImgView = null;
    }
}
