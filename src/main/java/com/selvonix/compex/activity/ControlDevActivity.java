/*
 * Control screen for a running stimulation program, kept in step with the shared ControlModel from
 * AppApplication. initMode, run from onStart and on event flag 0x22, redraws the program icon,
 * remaining time, progress rings, intensity and the enabled state of the controls from that model.
 * Taps and long presses change the intensity in the model, update the views and write the new
 * level over BLE; start/pause and intensity increases also drive the countdown in BleService.
 * EventBus events, received between onStart and onStop, push timer, intensity and run-state
 * updates back into the views, and onResume sends the user to the Bluetooth screen when the device
 * is no longer connected.
 */
package com.selvonix.compex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.model.ControlModel;
import com.selvonix.compex.model.MessageEvent;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.service.BleService;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.view.CircleProgressView;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制界面
 */
public class ControlDevActivity extends BaseActivity implements
        OnLongClickListener {
	@BindView(R.id.iv_program_type)
	ImageView ivProgramType;
	@BindView(R.id.tv_text_program)
	TextView tvTextProgram;
	@BindView(R.id.ll_program_container)
	LinearLayout llProgramContainer;
	@BindView(R.id.tv_remaining_time)
	TextView tvRemainingTime;
	@BindView(R.id.circleProgressView)
	CircleProgressView cpv;
	@BindView(R.id.tv_level)
	TextView tvLevel;
	@BindView(R.id.iv_reduce_ico)
	ImageView ivReduceIco;
	@BindView(R.id.iv_add_ico)
	ImageView ivAddIco;
	@BindView(R.id.tv_intensity)
	TextView tvIntensity;
	@BindView(R.id.iv_start_or_pause)
	ImageView ivStartOrPause;
	@BindView(R.id.tv_text_sp)
	TextView tvTextSP;
	@BindView(R.id.ll_start_pause_container)
	LinearLayout llSPContainer;
	@BindView(R.id.btn_disconnect)
	Button btnDisconnect;
	@BindView(R.id.iv_go_home)
	ImageView ivGoHome;

	/**
	 * Set to true in onCreate and not changed anywhere in this class, so initMode uses the first
	 * drawable of each conditional.
	 */
	private boolean isChinese;
	/**
	 * -1 means "take the mode from the shared model"; any other value selects the icon directly in
	 * initMode.
	 */
	private int mode_type;      //模式种类
	private ControlModel c_model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_dev);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		ButterKnife.bind(this);

		Intent intent = getIntent();
		// -1 when the extra is absent, which makes initMode fall back to the model's current mode.
		mode_type = intent.getIntExtra("mode_type", -1);

		ivReduceIco.setOnLongClickListener(this);
		ivAddIco.setOnLongClickListener(this);
		isChinese = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		initMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked 360 ms after resuming; if the link is gone, every activity is finished and the
		// Bluetooth screen is started fresh.
		AppApplication.getAPPHandler().postDelayed(() -> {
			if (!BleCommands.isConnected()) {
				ActManager.getAppManager().finishAllActivity();
				startActivity(new Intent(ControlDevActivity.this, BluetoothCMActivity.class));
			}
		}, 360);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// Cleared so a later onStart reads the mode from the model, unless onNewIntent, which
		// Android delivers before onStart when a stopped activity is brought back, sets it again
		// from the extra.
		mode_type = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mode_type = intent.getIntExtra("mode_type", -1);
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyChangeMode(MessageEvent event) {
		// Flag 17 refreshes only the intensity label and the back ring; flag 0x33 refreshes the
		// remaining time and the front ring; flags 0x41 and 0x42 set the controls to the disabled
		// and enabled look.
		if (event.flag == 17) {
			tvLevel.setText(String.valueOf(c_model.getCurrIntensity()));
			cpv.setBackProgress(c_model.getBackProgress());
		} else if (event.flag == 0x22) {     //切换模式
			mode_type = -1;
			initMode();
		} else if (event.flag == 0x33) {
			if (null == c_model) return;
			long remainingTime = c_model.getCurrRemainingTime();
			// Only a non-negative remaining time redraws the timer, and a negative product after
			// scaling is shown as 0; for example 95 seconds becomes 95000 ms and is shown as
			// 01:35.
			if (remainingTime >= 0) {
				remainingTime = c_model.getCurrRemainingTime() * 1000L;
				if (remainingTime < 0) remainingTime = 0;
				tvRemainingTime.setText(DurationFormatUtils.formatDuration(remainingTime, "mm:ss"));
				cpv.setFrontProgress(c_model.getFrontProgress());
			}
		} else if (event.flag == 0x41) {
			setStartOrPause(false);
		} else if (event.flag == 0x42) {
			setStartOrPause(true);
		}
	}

	private void initMode() {
		c_model = AppApplication.getC_model();
		// An explicit mode from the intent wins over the model's current mode.
		if (mode_type == -1) {
			mode_type = c_model.getCurrMode();
		}

		int drawResId = R.drawable.prog_state_1_selector;
		// Modes without a case here, such as 1, keep prog_state_1_selector.
		switch (mode_type) {
			case 2:
				drawResId = isChinese ? R.drawable.muscle_atrophy_09_selector
						: R.drawable.prog_state_2_selector;        //肌肉萎缩
				break;
			case 3:
				drawResId = isChinese ? R.drawable.muscle_building_09_selector
						: R.drawable.prog_state_3_selector;        //肌肉强化
				break;
			case 4:
				drawResId = isChinese ? R.drawable.endorphin_09_selector
						: R.drawable.prog_state_4_selector;
				break;
			case 5:
				drawResId = R.drawable.prog_state_5_selector;
				break;
			case 6:
				drawResId = isChinese ? R.drawable.tens_09_selector
						: R.drawable.prog_state_6_selector;
				break;
		}
		ivProgramType.setImageResource(drawResId);
		long remainingMillis = c_model.getCurrRemainingTime() * 1000L;
		if (remainingMillis < 0) remainingMillis = 0;
		tvRemainingTime.setText(DurationFormatUtils.formatDuration(remainingMillis, "mm:ss"));

		cpv.setFrontProgress(c_model.getFrontProgress());
		cpv.setBackProgress(c_model.getBackProgress());
		tvLevel.setText(String.valueOf(c_model.getCurrIntensity()));
		// Applies the model's running flag to the controls, so a paused program opens with the
		// intensity and program controls disabled.
		setStartOrPause(c_model.isRunning());
	}

	@SuppressLint("NonConstantResourceId")
	@OnClick({R.id.iv_reduce_ico, R.id.iv_add_ico, R.id.ll_program_container,
			R.id.ll_start_pause_container, R.id.iv_go_home, R.id.btn_disconnect, R.id.iv_go_cp})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_reduce_ico:    //强度减
				// The isPreventClick guard and the 90 ms double-click window drop taps that arrive
				// too soon, so a burst of taps cannot flood the device with writes.
				if (BleCommands.isPreventClick()) return;
				if (KTools.isDoubleClick(90)) return;
				// The level never drops below 0; the back ring is the level times the model's
				// step, e.g. level 3 with a step of 2 gives 6.
				if (c_model.getCurrIntensity() <= 0) c_model.setCurrIntensity(0);
				else c_model.setCurrIntensity(c_model.getCurrIntensity() - 1);
				tvLevel.setText(String.valueOf(c_model.getCurrIntensity()));
				c_model.setBackProgress(c_model.getCurrIntensity() * c_model.getCvpBackStep());
				cpv.setBackProgress(c_model.getBackProgress());
				BleCommands.writeDataBle(BleCommands.getIntensityBys(c_model.getCurrIntensity()));
				break;
			case R.id.iv_add_ico:        //强度加
				if (BleCommands.isPreventClick()) return;
				if (KTools.isDoubleClick(90)) return;
				// The level is capped at BleCommands.MAX_INTENSITY before it is written.
				if (c_model.getCurrIntensity() >= BleCommands.MAX_INTENSITY) c_model.setCurrIntensity(BleCommands.MAX_INTENSITY);
				else c_model.setCurrIntensity(c_model.getCurrIntensity() + 1);
				tvLevel.setText(String.valueOf(c_model.getCurrIntensity()));
				c_model.setBackProgress(c_model.getCurrIntensity() * c_model.getCvpBackStep());
				cpv.setBackProgress(c_model.getBackProgress());
				BleCommands.writeDataBle(BleCommands.getIntensityBys(c_model.getCurrIntensity()));

				// Raising the intensity also marks the program running and starts the countdown,
				// even if it was paused.
				c_model.setRunning(true);
				BleService.startAction(this, BleService.ACTION_START_COUNTDOWN);
				break;
			case R.id.iv_go_home:
				startActivity(new Intent(this, HomeActivity.class));
				finish();
				break;
			case R.id.ll_program_container:
				Intent intent = new Intent(this, ProgramsActivity.class);
				intent.putExtra("from_act", 113);
				startActivity(intent);
				break;
			case R.id.ll_start_pause_container:
				if (BleCommands.isPreventClick()) return;
				if (KTools.isDoubleClick(360)) return;
				// Toggles the model's run state; starting sends BLE_START and starts the countdown
				// only when the intensity is above 0, while pausing sends BLE_PAUSE and stops it.
				boolean isStart = !c_model.isRunning();
				c_model.setRunning(isStart);
				setStartOrPause(isStart);
				if (isStart) {
					BleCommands.writeDataBle(BleCommands.BLE_START);
					if (c_model.getCurrIntensity() > 0) {
						BleService.startAction(this, BleService.ACTION_START_COUNTDOWN);
					}
				} else {
					BleCommands.writeDataBle(BleCommands.BLE_PAUSE);
					BleService.startAction(this, BleService.ACTION_STOP_COUNTDOWN);
				}
				break;
			case R.id.btn_disconnect:
				if (BleCommands.isPreventClick()) return;
				// The shutdown is sent only after the user confirms the dialog.
				KTools.showDialog(this, getString(R.string.tip_disconnect_dev_w),
						(dialog, which) -> disconnectOpe());
				break;
			case R.id.iv_go_cp:
				finish();
				break;
		}
	}

	/**
	 * Enables or disables the intensity and program controls together; the start/pause container
	 * itself stays enabled so the program can be resumed.
	 */
	private void setStartOrPause(boolean isStart) {
		tvRemainingTime.setEnabled(isStart);
		ivReduceIco.setEnabled(isStart);
		tvLevel.setEnabled(isStart);
		cpv.enableOrDisable(isStart);
		ivAddIco.setEnabled(isStart);
		ivProgramType.setEnabled(isStart);
		tvIntensity.setEnabled(isStart);
		tvTextProgram.setEnabled(isStart);
		llProgramContainer.setEnabled(isStart);
		ivStartOrPause.setImageResource(isStart ? R.drawable.prog_start_selector
				: R.drawable.prog_pause_selector);
	}

	/**
	 * Sets the try-connect flag and clears the shared model before writing BLE_SHUTDOWN; this
	 * activity's c_model field still refers to the old model afterwards.
	 */
	private void disconnectOpe() {
		AppApplication.setIsTryConn(true);
		AppApplication.setC_modelNull();
		BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onLongClick(View view) {
		// A long press moves the level by 10 without the double-click check; e.g. 15 becomes 5 and
		// 7 becomes 0.
		if (view == ivReduceIco) {
			if (BleCommands.isPreventClick()) return false;
			if (c_model.getCurrIntensity() < 10) {
				c_model.setCurrIntensity(0);
			} else {
				c_model.setCurrIntensity(c_model.getCurrIntensity() - 10);
			}
			tvLevel.setText(String.valueOf(c_model.getCurrIntensity()));
			c_model.setBackProgress(c_model.getCurrIntensity() * c_model.getCvpBackStep());
			cpv.setBackProgress(c_model.getBackProgress());
			BleCommands.writeDataBle(BleCommands.getIntensityBys(c_model.getCurrIntensity()));
			// Returning true consumes the press, so Android does not also fire the click handler
			// on release.
			return true;
		} else if (view == ivAddIco) {
			if (BleCommands.isPreventClick()) return false;
			// Above 289 the level jumps straight to MAX_INTENSITY; otherwise 10 is added, e.g. 280
			// becomes 290.
			if (c_model.getCurrIntensity() > 289) c_model.setCurrIntensity(BleCommands.MAX_INTENSITY);
			else c_model.setCurrIntensity(c_model.getCurrIntensity() + 10);
			tvLevel.setText(String.valueOf(c_model.getCurrIntensity()));
			c_model.setBackProgress(c_model.getCurrIntensity() * c_model.getCvpBackStep());
			cpv.setBackProgress(c_model.getBackProgress());
			BleCommands.writeDataBle(BleCommands.getIntensityBys(c_model.getCurrIntensity()));

			// Like a single tap on the add button, this marks the program running and starts the
			// countdown.
			c_model.setRunning(true);
			BleService.startAction(this, BleService.ACTION_START_COUNTDOWN);
			return true;
		}
		return false;
	}
}
