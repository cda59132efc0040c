/*
 * Acts as the launch screen that decides where the app starts. When it is opened from the launcher
 * on top of an existing task, it just finishes. Otherwise it shows its layout, initialises BLE
 * and, if a device is already connected, jumps straight to the control page. Without a connection
 * it waits three seconds, reads saved preferences to open the login, warnings or Bluetooth screen,
 * and then finishes itself. Meanwhile it asks BleService to stop its countdown, and back presses
 * are ignored throughout.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.service.BleService;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //非任务根且从启动器进入时直接关闭
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            // The return keeps the rest of onCreate, including BLE setup and the delayed
            // navigation, from running on an activity that is already closing.
            finish();
            return;
        }else{
            setContentView(R.layout.activity_main);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        //初始化ble
        BleCommands.initBleManager();
        //已连接设备则到控制页面
        if(BleCommands.isConnected()){ //已连接
            goCtPage();
            finish();
        }else { //未连接
            AppApplication.getAPPHandler().postDelayed(() -> {
                if(SharedPreferencesUtils.getBoolean(this,"has_logged")){//已登录
                    // The agreement flag is stored per user: user_name 'u1' gives the key
                    // 'u1_i_agreed', so a different login must accept the warnings again.
                    if(SharedPreferencesUtils.getBoolean(this, SharedPreferencesUtils.getString(this,"user_name")+"_i_agreed")){//已阅读警告提示
                        Intent intent = new Intent();
                        // Connection is checked again because a connection may have completed
                        // during the three-second wait.
                        if(BleCommands.isConnected()){
                            intent.setClass(this, ProgramsActivity.class);
                        }else{
                            intent.setClass(this, BluetoothCMActivity.class);
                            String mac = SharedPreferencesUtils.getString(this,"Historical_connection_equipment");
                            String old_name = SharedPreferencesUtils.getString(this,"ver_name");
                            String now_name = KTools.getAPPVersionName(this);
                            AppApplication.setIsTryConn(true);
                            // Auto-reconnect needs both a saved MAC and the same app version name
                            // that was stored with it; otherwise errorConnMac receives the MAC,
                            // which may be empty.
                            if(!TextUtils.isEmpty(mac) && now_name.equals(old_name)){ //有上次连接的记录&&已是最新版App
                                BleCommands.dev_try_conn_mac = mac;
                                BleCommands.scanAndConnDev4MAC();
                            }else {//上次连接的设备不存在或者App为以前版本
                                BleCommands.errorConnMac(this,mac);
                            }
                        }
                        this.startActivity(intent);
                    }else{
                        Intent intent = new Intent(MainActivity.this, WarningsActivity.class);
                        intent.putExtra("from_source",1);
                        MainActivity.this.startActivity(intent);
                    }
                }else {//未登录到登录界面
                    Intent intent = new Intent(MainActivity.this, LoginAppActivity.class);
                    MainActivity.this.startActivity(intent);
                }
                // This screen finishes in every branch after starting the next one, so it never
                // stays behind in the back stack.
                MainActivity.this.finish();
            }, 3000L);
            BleService.startAction(this,BleService.ACTION_STOP_COUNTDOWN);
        }
    }

    /**
     * Left empty so back cannot close the screen while the delayed navigation is still pending.
     */
    @Override
    public void onBackPressed() {
    }
}
