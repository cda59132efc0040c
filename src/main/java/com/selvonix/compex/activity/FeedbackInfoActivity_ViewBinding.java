/*
 * Wires the views of FeedbackInfoActivity's layout into its fields and routes taps on two of them
 * back to the activity, then tears that wiring down. The constructor looks up each required view
 * by id under the source view and casts it to the field's widget type. It gives the image and
 * reply views a debouncing click listener that passes the tapped view to target.onViewClicked, so
 * one handler serves both views. unbind nulls the target's fields and detaches both listeners, and
 * a second call throws IllegalStateException.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class FeedbackInfoActivity_ViewBinding implements Unbinder {
  private FeedbackInfoActivity target;

  /**
   * Kept so that unbind can remove the image view's click listener after the target's own field
   * has been nulled.
   */
  private View ivFbImageView;

  private View tvFbReplyView;

  @UiThread
  public FeedbackInfoActivity_ViewBinding(FeedbackInfoActivity target) {
    // Searches from the window's decor view, so every bound id must exist somewhere in the
    // activity's inflated hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackInfoActivity_ViewBinding(final FeedbackInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvFbDate = Utils.findRequiredViewAsType(source, R.id.tv_fb_date, "field 'tvFbDate'", TextView.class);
    target.tvFbVersion = Utils.findRequiredViewAsType(source, R.id.tv_fb_version, "field 'tvFbVersion'", TextView.class);
    target.tvFbRTitle = Utils.findRequiredViewAsType(source, R.id.tv_fb_rtitle, "field 'tvFbRTitle'", TextView.class);
    target.tvFbRequest = Utils.findRequiredViewAsType(source, R.id.tv_fb_request, "field 'tvFbRequest'", TextView.class);
    // Fetched as a plain View first because the same view is both the cast field and the listener
    // host; the description names both uses in any missing-view error.
    view = Utils.findRequiredView(source, R.id.tv_fb_image, "field 'ivFbImage' and method 'onViewClicked'");
    target.ivFbImage = Utils.castView(view, R.id.tv_fb_image, "field 'ivFbImage'", ImageView.class);
    ivFbImageView = view;
    // The debouncing listener filters out a repeat click that arrives right after the first, so
    // one gesture does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fb_reply, "field 'tvFbReply' and method 'onViewClicked'");
    target.tvFbReply = Utils.castView(view, R.id.tv_fb_reply, "field 'tvFbReply'", TextView.class);
    tvFbReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
    target.pbView = Utils.findRequiredViewAsType(source, R.id.pb_view, "field 'pbView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackInfoActivity target = this.target;
    // Nulling target first makes a second unbind fail fast instead of clearing the fields and
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFbDate = null;
    target.tvFbVersion = null;
    target.tvFbRTitle = null;
    target.tvFbRequest = null;
    target.ivFbImage = null;
    target.tvFbReply = null;
    target.llImage = null;
    target.pbView = null;

    ivFbImageView.setOnClickListener(null);
    ivFbImageView = null;
    tvFbReplyView.setOnClickListener(null);
    tvFbReplyView = null;
  }
}
