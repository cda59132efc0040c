// Small replacement of the FastBLE library: only the members the app calls.
package com.clj.fastble.data;

/**
 * A device seen by a scan or named by a connect: its advertised name (null when unknown), MAC
 * and signal strength.
 */
public class BleDevice {
    private final String name;
    private final String mac;
    private final int rssi;

    public BleDevice(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }
}
