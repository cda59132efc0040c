/*
 * Binds the device list screen's RecyclerView and SwipeRefreshLayout to DevicesListActivity's
 * fields, looking each one up by id under a root view, which defaults to the window decor view.
 * unbind nulls both fields and may run only once.
 */
package com.selvonix.compex.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvonix.compex.R;

public class DevicesListActivity_ViewBinding implements Unbinder {
  private DevicesListActivity target;

  public DevicesListActivity_ViewBinding(DevicesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicesListActivity_ViewBinding(DevicesListActivity target, View source) {
    this.target = target;

    target.rvShowDevs = Utils.findRequiredViewAsType(source, R.id.rv_show_devs, "field 'rvShowDevs'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DevicesListActivity target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShowDevs = null;
    target.swipeContainer = null;
  }
}
