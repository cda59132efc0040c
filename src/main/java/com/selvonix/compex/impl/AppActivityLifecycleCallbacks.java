/*
 * Tracks when the whole app goes to the background and comes back, using a shared activity counter
 * in AppApplication, and keeps a running BLE program's countdown in step with the time spent away.
 * When the last activity stops, it pauses reconnects, cancels any BLE scan and, if a device is
 * connected, records the stop time and remaining seconds and schedules a ShutdownWorker. When an
 * activity starts again, reconnects are restored. If the device is still connected, the scheduled
 * work is cancelled and the model's remaining time is advanced, or the device is shut down if the
 * program would already have ended.
 */
package com.selvonix.compex.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleScanState;
import com.litesuits.android.log.Log;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.model.ControlModel;
import com.selvonix.compex.model.MessageEvent;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.worker.ShutdownWorker;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Set when the app is backgrounded with a device connected; it is cleared only on a later
     * start that finds the device still connected.
     */
    private boolean backgroundedWhileConnected;
    /**
     * Both values are in seconds: screenOffTime comes from elapsedRealtime, which keeps counting
     * during deep sleep, and remainingTime is the model's remaining time captured at the same
     * moment.
     */
    private long screenOffTime, remainingTime;
    /**
     * Whether reconnects were allowed when the app went to the background; they are again on return.
     */
    private boolean tryConnOnReturn;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("AppActivityLifecycleCallbacks::onActivityStarted");
        handleActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("AppActivityLifecycleCallbacks::onActivityStopped");
        handleActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // 再次返回前台时，按后台经过的时间更新运行进度或关机
    private void handleActivityStarted(Activity activity) {
        // Paired with the decrement in handleActivityStopped.
        AppApplication.addActCounter();
        // Restores reconnects only if they were on when the app left, and clears the local flag so
        // the restore happens once.
        if (tryConnOnReturn) {
            tryConnOnReturn = false;
            AppApplication.setIsTryConn(true);
        }

        if (backgroundedWhileConnected) {
            if (BleCommands.isConnected()) {
                backgroundedWhileConnected = false;

                WorkManager workManager = WorkManager.getInstance(activity.getApplicationContext());
                // 直接取消所有带有 "shutdown_cleanup" 标签的任务
                workManager.cancelAllWorkByTag("shutdown_cleanup");

                // Seconds spent away, measured on the same elapsedRealtime clock as screenOffTime.
                long interval = (SystemClock.elapsedRealtime() / 1000) - screenOffTime;

                ControlModel model = AppApplication.getC_model();
                if (interval < remainingTime) {
                    // Subtracts the seconds the model already counted down by itself while away.
                    // Example: remainingTime 600 at stop, model now at 590, 100 s away gives diff
                    // 100 - 10 = 90, so the remaining time becomes 500.
                    long diff = interval - (remainingTime - model.getCurrRemainingTime());
                    // Gaps under 6 seconds are ignored, and the model and progress are left
                    // untouched.
                    if (diff < 6) return;
                    // With intensity 0, neither the remaining time nor the progress is advanced.
                    if (model.getCurrIntensity() != 0) {
                        model.setCurrRemainingTime(model.getCurrRemainingTime() - diff);
                        // Front progress is elapsed program seconds times cvpFrontStep; for
                        // example, total 900, remaining 500 and step 0.5 give 200.
                        model.setFrontProgress((model.getCurrModeTotalTime() -
                                model.getCurrRemainingTime()) * model.getCvpFrontStep());
                        EventBus.getDefault().post(new MessageEvent(51));
                    }
                } else {
                    // Time away reached or passed the remaining time, so the model is discarded
                    // and the shutdown command is written to the device.
                    AppApplication.setC_modelNull();
                    BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN);
                }
            }
        }
    }

    private void handleActivityStopped(Activity activity) {
        AppApplication.subActCounter();
        // Zero means the last visible activity has stopped. When one activity replaces another,
        // the new one starts before the old one stops, so the counter does not reach zero.
        if (AppApplication.getActCounter() == 0) {
            // Saves the current reconnect flag and turns reconnects off while the app is in the
            // background.
            tryConnOnReturn = AppApplication.isTryConn();
            AppApplication.setIsTryConn(false);

            // Cancels an active scan so it does not keep running in the background.
            if (BleScanState.STATE_SCANNING == BleManager.getInstance().getScanSate()) {
                BleManager.getInstance().cancelScan();
            }

            if (BleCommands.isConnected()) {
                backgroundedWhileConnected = true;
                screenOffTime = (SystemClock.elapsedRealtime() / 1000);
                remainingTime = AppApplication.getC_model().getCurrRemainingTime();

                // The delay equals the remaining seconds. The tag lets handleActivityStarted cancel this work.
                OneTimeWorkRequest shutdownRequest = new OneTimeWorkRequest.Builder(ShutdownWorker.class)
                        .setInitialDelay(remainingTime, TimeUnit.SECONDS)
                        .addTag("shutdown_cleanup")   //添加标签
                        .build();

                WorkManager.getInstance(activity.getApplicationContext()).enqueue(shutdownRequest);
            }
        }
    }
}
