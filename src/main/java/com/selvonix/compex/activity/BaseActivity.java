package com.selvonix.compex.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonix.compex.R;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.KTools;

/**
 * Parent of every screen: registers the screen with ActManager, passes Bluetooth state changes to
 * the stateBLE* hooks while it is shown, and opens the control page.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set by BleCommands when a device connects or disconnects.
     */
    public static boolean isConnDev;

    private final BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                case BluetoothAdapter.STATE_OFF:
                    stateBLEOff();
                    break;
                case BluetoothAdapter.STATE_ON:
                    stateBLEOn();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    stateBLETurningOn();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    stateBLETurningOff();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bleStateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bleStateReceiver, filter);
        }
        showDisconnectNotice();
        refreshOnResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(bleStateReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Tells the user once about a disconnect that happened while the app was in the foreground.
     */
    protected void showDisconnectNotice() {
        if (BleCommands.isDisConned) {
            BleCommands.isDisConned = false;
            KTools.showToastShort(this, R.string.tip_dev_disconnected);
        }
    }

    protected void refreshOnResume() {
    }

    protected void stateBLEOff() {
    }

    protected void stateBLEOn() {
    }

    protected void stateBLETurningOn() {
    }

    protected void stateBLETurningOff() {
    }

    /**
     * Opens the control page when a device is connected, otherwise says that none is.
     */
    protected void goCtPage() {
        if (isConnDev) {
            startActivity(new Intent(this, ControlDevActivity.class));
        } else {
            KTools.showDialog(this, getString(R.string.tip_dev_not_conn));
        }
    }
}
