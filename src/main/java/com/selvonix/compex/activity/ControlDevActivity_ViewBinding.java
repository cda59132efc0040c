/*
 * Binds views from the device control layout to fields of ControlDevActivity and sends clicks on
 * seven of them to the activity's single onViewClicked handler. The constructor looks up each id
 * under a root view, which is the window decor view when none is given, and casts it to the
 * field's type. For each clickable view it also keeps the view in a private field so that unbind
 * can detach the listener later. unbind may run only once: it nulls the activity's fields and the
 * listeners, and a second call throws IllegalStateException.
 */
package com.selvonix.compex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvonix.compex.R;
import com.selvonix.compex.view.CircleProgressView;

public class ControlDevActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value means the bindings have already been released.
   */
  private ControlDevActivity target;

  /**
   * These view fields exist only so unbind can remove the click listeners; the binding needs
   * nothing else from them.
   */
  private View goHomeView;

  private View reduceIcoView;

  private View addIcoView;

  private View disconnectView;

  private View programContainerView;

  private View startPauseContainerView;

  private View goCpView;

  /**
   * Uses the whole window's decor view as the search root, so it must run after setContentView has
   * installed the layout.
   */
  public ControlDevActivity_ViewBinding(ControlDevActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControlDevActivity_ViewBinding(final ControlDevActivity target, View source) {
    this.target = target;

    View view;
    // The description string is the text ButterKnife reports in its exception if the id is missing
    // under source or has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_go_home, "field 'ivGoHome' and method 'onViewClicked'");
    target.ivGoHome = Utils.castView(view, R.id.iv_go_home, "field 'ivGoHome'", ImageView.class);
    goHomeView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a rapid double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cpv = Utils.findRequiredViewAsType(source, R.id.circleProgressView, "field 'cpv'", CircleProgressView.class);
    target.tvRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time, "field 'tvRemainingTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_reduce_ico, "field 'ivReduceIco' and method 'onViewClicked'");
    target.ivReduceIco = Utils.castView(view, R.id.iv_reduce_ico, "field 'ivReduceIco'", ImageView.class);
    reduceIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_ico, "field 'ivAddIco' and method 'onViewClicked'");
    target.ivAddIco = Utils.castView(view, R.id.iv_add_ico, "field 'ivAddIco'", ImageView.class);
    addIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvIntensity = Utils.findRequiredViewAsType(source, R.id.tv_intensity, "field 'tvIntensity'", TextView.class);
    target.ivProgramType = Utils.findRequiredViewAsType(source, R.id.iv_program_type, "field 'ivProgramType'", ImageView.class);
    target.ivStartOrPause = Utils.findRequiredViewAsType(source, R.id.iv_start_or_pause, "field 'ivStartOrPause'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_disconnect, "field 'btnDisconnect' and method 'onViewClicked'");
    target.btnDisconnect = Utils.castView(view, R.id.btn_disconnect, "field 'btnDisconnect'", Button.class);
    disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTextProgram = Utils.findRequiredViewAsType(source, R.id.tv_text_program, "field 'tvTextProgram'", TextView.class);
    target.tvTextSP = Utils.findRequiredViewAsType(source, R.id.tv_text_sp, "field 'tvTextSP'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_program_container, "field 'llProgramContainer' and method 'onViewClicked'");
    target.llProgramContainer = Utils.castView(view, R.id.ll_program_container, "field 'llProgramContainer'", LinearLayout.class);
    programContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start_pause_container, "field 'llSPContainer' and method 'onViewClicked'");
    target.llSPContainer = Utils.castView(view, R.id.ll_start_pause_container, "field 'llSPContainer'", LinearLayout.class);
    startPauseContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only a listener is bound here, because the activity has no field for this view;
    // onViewClicked can tell it apart only by its id.
    view = Utils.findRequiredView(source, R.id.iv_go_cp, "method 'onViewClicked'");
    goCpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ControlDevActivity target = this.target;
    // This guard makes unbind single-use and rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means that a failure later in this method still leaves the binding
    // marked as released.
    this.target = null;

    target.ivGoHome = null;
    target.cpv = null;
    target.tvRemainingTime = null;
    target.ivReduceIco = null;
    target.tvLevel = null;
    target.ivAddIco = null;
    target.tvIntensity = null;
    target.ivProgramType = null;
    target.ivStartOrPause = null;
    target.btnDisconnect = null;
    target.tvTextProgram = null;
    target.tvTextSP = null;
    target.llProgramContainer = null;
    target.llSPContainer = null;

    // Removing the listeners stops taps from reaching an activity whose fields are now null;
    // nulling the views lets the binding stop holding the view tree.
    goHomeView.setOnClickListener(null);
    goHomeView = null;
    reduceIcoView.setOnClickListener(null);
    reduceIcoView = null;
    addIcoView.setOnClickListener(null);
    addIcoView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
    programContainerView.setOnClickListener(null);
    programContainerView = null;
    startPauseContainerView.setOnClickListener(null);
    startPauseContainerView = null;
    goCpView.setOnClickListener(null);
    goCpView = null;
  }
}
