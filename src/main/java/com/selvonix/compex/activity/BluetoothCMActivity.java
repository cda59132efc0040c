/*
 * Shows whether a BLE device is connected and gates the connect button behind runtime permissions,
 * the location service and the Bluetooth adapter state. onCreate binds views, fills the labels
 * through initView, then requests the permissions in LOCATION_AND_STORAGE and prompts for location
 * settings; EasyPermissions routes the results back to the PermissionCallbacks methods. The same
 * initView label refresh is reused on resume, on new intents, by the EventBus subscriber and by
 * the Bluetooth-state overrides. Tapping connect either opens DevicesListActivity for result 112,
 * whose OK result closes this screen, or, when already connected, asks for confirmation and sends
 * BLE_SHUTDOWN.
 */
package com.selvonix.compex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.litesuits.android.log.Log;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.model.MessageEvent;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.KTools;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 蓝牙界面判断是否适配同时获取相应权限
 */

public class BluetoothCMActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    /**
     * Request code for the system location-settings screen opened from the dialog in
     * methodRequiresPermission.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 0x74;
    private final int RC_LOCATION_STORAGE_PERM = 0x7c;
    /**
     * One set serves both the startup request and the check made before each connect tap; all five
     * must be held for hasLocationAndStoragePermissions to return true.
     */
    public static final String[] LOCATION_AND_STORAGE =
            {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};

    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.tv_show_state)
    TextView tvShowState;
    @BindView(R.id.btn_is_connect)
    Button btnIsConnect;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetoothm);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Must run after setContentView so the annotated fields resolve, and before initView,
        // which writes to tvShowState and btnIsConnect.
        ButterKnife.bind(this);
        initView();
        methodRequiresPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void refreshOnResume() {
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean hasLocationAndStoragePermissions() {
        return EasyPermissions.hasPermissions(this, LOCATION_AND_STORAGE);
    }

    /**
     * 请求有关权限，6.0以上未开启定位时提示打开定位
     */
    @AfterPermissionGranted(RC_LOCATION_STORAGE_PERM)
    private void methodRequiresPermission() {
        // Runs at startup and again through @AfterPermissionGranted after a grant; in either case
        // execution continues to the location check below.
        if (hasLocationAndStoragePermissions()) {
            //已经有相应授权
            Log.i("已有权限，LOCATION_STORAGE");
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_storage),
                    RC_LOCATION_STORAGE_PERM, LOCATION_AND_STORAGE);
        }
        // On Android 6.0 and later the location service must be on, so when it is off a dialog
        // offers to open the system location settings; a re-invocation after a grant can show this
        // dialog again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !KTools.checkGPSIsOpen(this)) {
            KTools.showDialog(this,
                    KTools.getString(this, R.string.must_open_location_function),
                    KTools.getString(this, R.string.go_open_location_function),
                    (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method when everything was
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Sets the status text and the button label from the live connection state, so the button
     * reads disconnect when connected and connect otherwise.
     */
    private void initView() {
        if (BleCommands.isConnected()) {
            tvShowState.setText(getString(R.string.text_connected));
            btnIsConnect.setText(R.string.text_disconnect);
        } else {
            tvShowState.setText(getString(R.string.text_not_connected));
            btnIsConnect.setText(R.string.text_connect);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started; connection events that arrive while the activity is
        // stopped are missed, and refreshOnResume/onNewIntent refresh the labels instead.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the labels 160 ms later on the application handler instead of at once, giving
        // the connection state time to settle after the activity is brought back.
        AppApplication.getAPPHandler().postDelayed(this::initView, 160);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnected(MessageEvent event) {
        // Only events with flag 1297 refresh the labels; every other MessageEvent posted while
        // this activity is registered is ignored here.
        if (event.flag == 1297) {
            initView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 112 is the request code goBlueListPage uses for DevicesListActivity; a RESULT_OK from it
        // closes this screen, while a cancel leaves it open.
        if (112 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }

        // Returning from the app settings screen opened by AppSettingsDialog; the permissions are
        // only re-checked and logged, not requested again.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            boolean hasPermissions = hasLocationAndStoragePermissions();
            Log.i("LOCATION_AND_STORAGE，" + (hasPermissions ? "有权限" : "没权限"));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.iv_go_home, R.id.btn_is_connect, R.id.iv_logo, R.id.iv_go_cp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case R.id.btn_is_connect:    //连接按钮
                // Without the full permission set the only path offered is the app settings
                // dialog, because the Bluetooth steps below are skipped.
                if (!hasLocationAndStoragePermissions()) {
                    showTipOpenSetting();
                    return;
                }
                // Three outcomes: BLE enabled opens the device flow, BLE present but off asks the
                // adapter to turn on and waits for the state callbacks, no BLE support shows a
                // dialog.
                if (BleManager.getInstance().isSupportBle()) {    //如果设备支持蓝牙
                    if (BleManager.getInstance().isBlueEnable()) {        //蓝牙是否开启
                        goBlueListPage();
                    } else {
                        KTools.showToastShort(this, "正在打开蓝牙");
                        BleManager.getInstance().enableBluetooth();
                    }
                } else {
                    KTools.showDialog(this, getString(R.string.device_not_ble));
                }
                break;
            case R.id.iv_logo:
            case R.id.iv_go_cp:
                goCtPage();
                break;
        }
    }

    /**
     * Acts as a toggle: when connected, confirming the dialog writes BLE_SHUTDOWN to the device;
     * when not connected, the retry counter is reset to 0 before the device list opens, so each
     * new attempt starts counting from zero.
     */
    private void goBlueListPage() {
        if (BleCommands.isConnected()) {
            KTools.showDialog(this, getString(R.string.tip_disconnect_dev_w),
                    (dialog, which) -> BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN));
        } else {
            BleCommands.try_conn_count = 0;
            Intent newIntent = new Intent(this, DevicesListActivity.class);
            startActivityForResult(newIntent, 112);
        }
    }


    /*-------------------------------------权限操作------------------------------------------------*/
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // A permanently denied permission can no longer be requested through the system prompt, so
        // the user is sent to the app settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //这个方法作用为是否有权限被永久拒绝（或者已经禁止再提示）
            showTipOpenSetting();
        }
    }

    /**
     * Shared by onPermissionsDenied and the connect button; AppSettingsDialog returns through
     * onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    private void showTipOpenSetting() {
        new AppSettingsDialog.Builder(this)
                .setTitle("权限提示")
                .setRationale("没有请求的权限，此应用可能无法正常工作，" +
                        "打开应用程序设置页面以修改应用程序权限。")
                .setNegativeButton(R.string.text_cancel)
                .setPositiveButton(R.string.btn_go_open)
                .build()
                .show();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("onRationaleDenied:" + requestCode);
    }

    //-------------------------------------权限操作------------------------[end]--------------------

    @Override
    protected void stateBLEOff() {
        // Restores the connect/disconnect labels that stateBLETurningOn replaced with the "starting"
        // text, and the taps it blocked.
        super.stateBLEOff();
        btnIsConnect.setEnabled(true);
        initView();
    }

    @Override
    protected void stateBLEOn() {
        super.stateBLEOn();
        // Re-enables the button that stateBLETurningOn disabled; the label is set to connect
        // directly rather than through initView.
        btnIsConnect.setEnabled(true);
        btnIsConnect.setText(R.string.text_connect);
    }

    @Override
    protected void stateBLETurningOn() {
        super.stateBLETurningOn();
        // Disabled while the adapter is turning on so a second connect tap cannot start another
        // enable or open the device list early.
        btnIsConnect.setEnabled(false);
        btnIsConnect.setText(R.string.text_starting);
    }
}
