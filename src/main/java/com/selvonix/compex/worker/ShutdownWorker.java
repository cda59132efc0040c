package com.selvonix.compex.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.selvonix.compex.AppApplication;
import com.selvonix.compex.net.BleCommands;

/**
 * Runs when the program's time ran out while the app was in the background: the model is cleared
 * and the device is shut down.
 */
public class ShutdownWorker extends Worker {

    public ShutdownWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppApplication.setC_modelNull();
        BleCommands.writeDataBle(BleCommands.BLE_SHUTDOWN);
        return Result.success();
    }
}
