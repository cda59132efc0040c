/*
 * Links the views of BluetoothCMActivity to its fields and click handler. The constructor looks up
 * each view by id, fails when one is missing, casts it into the activity field and attaches a
 * debouncing listener that forwards to onViewClicked. The view references kept here let unbind
 * detach the listeners and clear the fields.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class BluetoothCMActivity_ViewBinding implements Unbinder {
  private BluetoothCMActivity target;

  private View goHomeView;

  private View connectView;

  private View goCpView;

  private View logoView;

  @UiThread
  public BluetoothCMActivity_ViewBinding(BluetoothCMActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothCMActivity_ViewBinding(final BluetoothCMActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent from the layout, so a
    // missing view fails at bind time rather than at the first click.
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    goHomeView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so one tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShowState = Utils.findRequiredViewAsType(source, R.id.tv_show_state, "field 'tvShowState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_is_connect, "field 'btnIsConnect' and method 'onViewClicked'");
    target.btnIsConnect = Utils.castView(view, R.id.btn_is_connect, "field 'btnIsConnect'", Button.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go_cp, "field 'ivGoCp' and method 'onViewClicked'");
    target.ivGoCp = Utils.castView(view, R.id.iv_go_cp, "field 'ivGoCp'", ImageView.class);
    goCpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_logo has no field in the activity; only its listener is attached, and logoView keeps the
    // view so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.iv_logo, "method 'onViewClicked'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothCMActivity target = this.target;
    // A second unbind call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoHome = null;
    target.tvShowState = null;
    target.btnIsConnect = null;
    target.ivGoCp = null;

    // Removing the listeners drops their references to the target activity, so the views no longer
    // hold it.
    goHomeView.setOnClickListener(null);
    goHomeView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    goCpView.setOnClickListener(null);
    goCpView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
