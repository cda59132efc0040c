// Small replacement of the FastBLE library: only the members the app calls.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans, connects, notifies and writes through Radio, the stand-in for the air. Every callback is
 * delivered on the main looper. scan, cancelScan and connect are called from the main thread;
 * write and getAllConnectedDevice may be called from any thread.
 */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private Handler handler;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int splitWriteNum = 20;
    private long connectOverTime = 10000;

    /**
     * The running scan (null when idle) and what it has found so far.
     */
    private BleScanCallback scanCallback;
    private List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    /**
     * Connects waiting for their device to answer; each is also its own timeout.
     */
    private final List<PendingConnect> pending = new ArrayList<>();
    /**
     * Connected devices by MAC; guarded by itself.
     */
    private final Map<String, Link> links = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        handler = new Handler(Looper.getMainLooper());
        scanCallback = null;
        pending.clear();
        synchronized (links) {
            links.clear();
        }
        Radio.clear();
    }

    /**
     * Nothing is logged here.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    /**
     * Notify and write never time out here.
     */
    public BleManager setOperateTimeout(int millis) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    /**
     * Reports each matching device in range once, then all of them at the scan rule's timeout or
     * at cancelScan.
     */
    public void scan(BleScanCallback callback) {
        if (scanCallback != null || !isBlueEnable()) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        scanCallback = callback;
        scanResults = new ArrayList<>();
        handler.post(() -> callback.onScanStarted(true));
        for (Radio.Peripheral p : Radio.inRange()) {
            heard(p);
        }
        handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    /**
     * Ends the running scan early; its callback still gets onScanFinished with what it found.
     */
    public void cancelScan() {
        BleScanCallback callback = scanCallback;
        if (callback == null) return;
        List<BleDevice> found = scanResults;
        scanCallback = null;
        scanResults = new ArrayList<>();
        handler.removeCallbacks(scanTimeout);
        handler.post(() -> callback.onScanFinished(found));
    }

    public BleScanState getScanSate() {
        return scanCallback != null ? BleScanState.STATE_SCANNING : BleScanState.STATE_IDLE;
    }

    /**
     * onStartConnect, then onConnectSuccess once a device with this MAC is in range, or
     * onConnectFail when none is within the connect timeout.
     */
    public void connect(String mac, BleGattCallback callback) {
        // FastBLE reports onConnectFail at once when Bluetooth is off. Here, with Bluetooth off,
        // the connect waits in pending and fails only at the connect timeout.
        handler.post(() -> {
            callback.onStartConnect();
            Radio.Peripheral p = isBlueEnable() ? Radio.find(mac) : null;
            if (p != null && link(p.mac) == null) {
                linkUp(p, callback);
            } else {
                PendingConnect connect = new PendingConnect(mac, callback);
                pending.add(connect);
                handler.postDelayed(connect, connectOverTime);
            }
        });
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        synchronized (links) {
            for (Link link : links.values()) {
                devices.add(link.device);
            }
        }
        return devices;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Link link = link(device.getMac());
        return link == null ? null : link.gatt;
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        handler.post(() -> {
            Link link = link(device.getMac());
            if (link == null) {
                callback.onNotifyFailure(new BleException(BleException.CODE_NOT_CONNECTED, "device not connected"));
                return;
            }
            link.notifies.put(notifyUuid.toUpperCase(), callback);
            callback.onNotifySuccess();
        });
    }

    public void stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        handler.post(() -> {
            Link link = link(device.getMac());
            if (link != null) {
                link.notifies.remove(notifyUuid.toUpperCase());
            }
        });
    }

    /**
     * Sends the data in packets of splitWriteNum bytes, reporting each packet.
     */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        // A null data array throws here, whereas FastBLE reports onWriteFailure for it.
        byte[] copy = data.clone();
        handler.post(() -> {
            Link link = link(device.getMac());
            if (link == null) {
                callback.onWriteFailure(new BleException(BleException.CODE_NOT_CONNECTED, "device not connected"));
                return;
            }
            int total = (copy.length + splitWriteNum - 1) / splitWriteNum;
            for (int i = 0; i < total; i++) {
                byte[] packet = Arrays.copyOfRange(copy, i * splitWriteNum, Math.min(copy.length, (i + 1) * splitWriteNum));
                link.peripheral.onWrite(writeUuid.toUpperCase(), packet);
                callback.onWriteSuccess(i + 1, total, packet);
            }
        });
    }

    /**
     * Each connected device is gone at once and gets onDisConnected(true, ...).
     */
    public void disconnectAllDevice() {
        List<Link> gone;
        synchronized (links) {
            gone = new ArrayList<>(links.values());
            links.clear();
        }
        for (Link link : gone) {
            handler.post(() -> link.callback.onDisConnected(true, link.device, link.gatt, 0));
        }
    }

    // ---- called by Radio ----

    Link link(String mac) {
        synchronized (links) {
            return links.get(mac.toUpperCase());
        }
    }

    /**
     * A peripheral advertised. Connected peripherals do not advertise.
     */
    void heard(Radio.Peripheral p) {
        if (link(p.mac) != null) return;
        BleScanCallback callback = scanCallback;
        if (callback != null && matchesRule(p) && !found(p.mac)) {
            BleDevice device = new BleDevice(p.name, p.mac, p.rssi);
            scanResults.add(device);
            handler.post(() -> callback.onScanning(device));
        }
        for (PendingConnect connect : pending) {
            if (connect.mac.equalsIgnoreCase(p.mac) && isBlueEnable()) {
                pending.remove(connect);
                handler.removeCallbacks(connect);
                handler.post(() -> linkUp(p, connect.callback));
                return;
            }
        }
    }

    void notified(String mac, String characteristicUuid, byte[] data) {
        byte[] copy = data.clone();
        handler.post(() -> {
            Link link = link(mac);
            BleNotifyCallback callback = link == null ? null : link.notifies.get(characteristicUuid.toUpperCase());
            if (callback != null) {
                callback.onCharacteristicChanged(copy);
            }
        });
    }

    void dropped(String mac) {
        handler.post(() -> {
            Link link;
            synchronized (links) {
                link = links.remove(mac.toUpperCase());
            }
            if (link != null) {
                link.callback.onDisConnected(false, link.device, link.gatt, 0);
            }
        });
    }

    private boolean matchesRule(Radio.Peripheral p) {
        UUID[] wanted = scanRule.getServiceUuids();
        if (wanted == null || wanted.length == 0) return true;
        for (UUID uuid : wanted) {
            if (p.serviceUuids.contains(uuid)) return true;
        }
        return false;
    }

    private boolean found(String mac) {
        for (BleDevice device : scanResults) {
            if (device.getMac().equalsIgnoreCase(mac)) return true;
        }
        return false;
    }

    private void linkUp(Radio.Peripheral p, BleGattCallback callback) {
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(p.mac)
                .connectGatt(context, false, new BluetoothGattCallback() {
                });
        Link link = new Link(new BleDevice(p.name, p.mac, p.rssi), gatt, callback, p);
        synchronized (links) {
            links.put(p.mac.toUpperCase(), link);
        }
        callback.onConnectSuccess(link.device, gatt, BluetoothGatt.GATT_SUCCESS);
    }

    private class PendingConnect implements Runnable {
        final String mac;
        final BleGattCallback callback;

        PendingConnect(String mac, BleGattCallback callback) {
            this.mac = mac;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (pending.remove(this)) {
                callback.onConnectFail(new BleDevice(null, mac, 0),
                        new BleException(BleException.CODE_TIMEOUT, "connect timeout"));
            }
        }
    }

    static class Link {
        final BleDevice device;
        final BluetoothGatt gatt;
        final BleGattCallback callback;
        final Radio.Peripheral peripheral;
        final Map<String, BleNotifyCallback> notifies = new HashMap<>();

        Link(BleDevice device, BluetoothGatt gatt, BleGattCallback callback, Radio.Peripheral peripheral) {
            this.device = device;
            this.gatt = gatt;
            this.callback = callback;
            this.peripheral = peripheral;
        }
    }
}
