/*
 * Binds FeedbackListActivity's list, refresh container and floating button by id, and passes taps
 * on the button to onViewClicked, which takes no view argument. unbind nulls those three fields,
 * removes the button's listener, and throws if it is called a second time.
 */
package com.selvonix.compex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvonix.compex.R;

public class FeedbackListActivity_ViewBinding implements Unbinder {
  private FeedbackListActivity target;

  /**
   * Held so that unbind can detach the click listener after target.fabBtn has been nulled.
   */
  private View fabBtnView;

  @UiThread
  public FeedbackListActivity_ViewBinding(FeedbackListActivity target) {
    // Uses the decor view as the lookup root, so all three ids must be in the activity's content
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackListActivity_ViewBinding(final FeedbackListActivity target, View source) {
    this.target = target;

    View view;
    target.rvShowFeedback = Utils.findRequiredViewAsType(source, R.id.rv_show_feedback, "field 'rvShowFeedback'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_btn, "field 'fabBtn' and method 'onViewClicked'");
    target.fabBtn = Utils.castView(view, R.id.fab_btn, "field 'fabBtn'", FloatingActionButton.class);
    fabBtnView = view;
    // The debouncing wrapper drops a repeat tap that arrives right after the first, so one gesture
    // does not open the new-feedback screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackListActivity target = this.target;
    // Clearing target before the fields makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShowFeedback = null;
    target.swipeContainer = null;
    target.fabBtn = null;

    fabBtnView.setOnClickListener(null);
    fabBtnView = null;
  }
}
