// Small replacement of the FastBLE library: only the members the app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /**
     * success is false when Bluetooth is off or another scan is running; nothing else follows.
     */
    public abstract void onScanStarted(boolean success);

    /**
     * Once per device found during this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    /**
     * At the scan timeout or after cancelScan, with every device this scan found.
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
