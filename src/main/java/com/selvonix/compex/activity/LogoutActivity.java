/*
 * Confirmation screen for signing out: no or the home icon just closes it. Yes stops any Bluetooth
 * scan, clears the stored login and connection state, sends a shutdown command to a connected
 * device and restarts at the login screen in a fresh task. The logo and go-cp icons call the
 * inherited goCtPage.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleScanState;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.SharedPreferencesUtils;

public class LogoutActivity extends BaseActivity {
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.btn_no)
    Button btnNo;
    @BindView(R.id.btn_yes)
    Button btnYes;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.bind(this);

    }

    @OnClick({R.id.iv_go_home, R.id.btn_no, R.id.btn_yes, R.id.iv_go_cp, R.id.iv_logo})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_go_home || id == R.id.btn_no) {
            finish();
        } else if (id == R.id.btn_yes) {
            //处理扫描状态
            if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) {
                // Cancelling first keeps a running scan from continuing after the user has signed
                // out.
                BleManager.getInstance().cancelScan();
            }
            //退出登录
            //尝试连接重置
            AppApplication.setIsTryConn(false);
            BleCommands.dev_try_conn_mac = null;
            //清空最近连接记录
            SharedPreferencesUtils.clearKey(this, "Historical_connection_equipment");
            SharedPreferencesUtils.putBoolean(this, "has_logged", false);
            // The key is built from the stored user name exactly as LoginAppActivity writes it.
            // After logout that user sees the warnings screen again unless the server reports
            // agreement.
            SharedPreferencesUtils.clearKey(this, SharedPreferencesUtils.getString(this, "user_name") + "_i_agreed");
            if (BleCommands.isConnected()) {
                //已连接时发送关机指令
                BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN);
            }
            ActManager.getAppManager().finishCurrentActivity();
            //回到登录界面
            Intent mIntent = new Intent(this, LoginAppActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity left in the task, so back from the
            // login screen cannot return to the menu.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        } else if (id == R.id.iv_go_cp || id == R.id.iv_logo) {
            goCtPage();
        }
    }

}
