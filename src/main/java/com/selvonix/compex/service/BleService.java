/*
 * The countdown lives in a static Handler and Runnable on the main looper, not in the service
 * instance. BleCommands.isCountdown is the shared flag that stops a second start from posting a
 * second tick. Each tick takes a second off the shared ControlModel, adds one to the mode's
 * running time, recomputes the front ring and posts event 0x33. When the time reaches zero, it
 * saves the usage record, clears the model and sends the shutdown command.
 */
package com.selvonix.compex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selvonix.compex.AppApplication;
import com.selvonix.compex.model.ControlModel;
import com.selvonix.compex.model.MessageEvent;
import com.selvonix.compex.net.BleCommands;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the running program down, one second at a time on the main looper. startAction starts
 * this service with the action: 81 starts counting, 82 stops it.
 */
public class BleService extends Service {
    public static final int ACTION_START_COUNTDOWN = 81;
    public static final int ACTION_STOP_COUNTDOWN = 82;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ControlModel c_model = AppApplication.getC_model();
            long remaining = c_model.getCurrRemainingTime();
            if (remaining <= 0) {
                // No program time to count (no mode reported yet).
                BleCommands.isCountdown = false;
                return;
            }
            c_model.setCurrRemainingTime(remaining - 1);
            BleCommands.thisModeRunningTime += 1;
            BleCommands.thisModeRunningIntensity = c_model.getCurrIntensity();
            // Progress is the elapsed seconds times the per-second ring step. With a total of 600,
            // 590 seconds remaining and a step of 0.6, the front ring is at 10 × 0.6 = 6 degrees.
            c_model.setFrontProgress((c_model.getCurrModeTotalTime() - c_model.getCurrRemainingTime())
                    * c_model.getCvpFrontStep());
            EventBus.getDefault().post(new MessageEvent(0x33));
            if (c_model.getCurrRemainingTime() <= 0) {
                // The program is over: its last segment is saved and the device is shut down.
                BleCommands.isCountdown = false;
                // The record is saved while thisModeRunningTime still holds this segment's
                // seconds, and the count is reset to 0 only afterwards.
                BleCommands.insert2DBUsageRecord();
                BleCommands.thisModeRunningTime = 0;
                AppApplication.setC_modelNull();
                BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static void startAction(Context context, int action) {
        context.startService(new Intent(context, BleService.class).putExtra("action", action));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent.getIntExtra("action", 0);
        if (action == ACTION_START_COUNTDOWN) {
            // If a start arrives while counting is already running, the one tick already scheduled
            // stays in place and no second tick is posted.
            if (!BleCommands.isCountdown) {
                BleCommands.isCountdown = true;
                handler.postDelayed(tick, 1000);
            }
        } else if (action == ACTION_STOP_COUNTDOWN) {
            BleCommands.isCountdown = false;
            handler.removeCallbacks(tick);
        }
        // Because the service is not sticky, the system does not restart it with a null intent,
        // which the getIntExtra call above would dereference.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
