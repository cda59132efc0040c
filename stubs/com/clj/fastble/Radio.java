// Small replacement of the FastBLE library: this class is its stand-in for the radio.
package com.clj.fastble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the air between the phone and nearby BLE peripherals. There is no radio under
 * Robolectric, so BleManager finds, connects to and talks with the peripherals placed here. A
 * peripheral is in range from advertise() until remove(). Use it from the main thread.
 */
public final class Radio {
    private static final List<Peripheral> inRange = new ArrayList<>();

    private Radio() {
    }

    /**
     * Puts the peripheral in range: a running scan reports it (while it is not connected) and a
     * pending connect to its MAC links up.
     */
    public static void advertise(Peripheral peripheral) {
        if (!inRange.contains(peripheral)) {
            inRange.add(peripheral);
        }
        BleManager.getInstance().heard(peripheral);
    }

    /**
     * Takes the peripheral out of range; a link to it drops (onDisConnected, not active).
     */
    public static void remove(Peripheral peripheral) {
        inRange.remove(peripheral);
        BleManager.getInstance().dropped(peripheral.mac);
    }

    static List<Peripheral> inRange() {
        return new ArrayList<>(inRange);
    }

    static Peripheral find(String mac) {
        for (Peripheral p : inRange) {
            if (p.mac.equalsIgnoreCase(mac)) return p;
        }
        return null;
    }

    /**
     * BleManager.init calls this: a new Application (each Robolectric test) starts with nothing
     * in range.
     */
    static void clear() {
        inRange.clear();
    }

    /**
     * A device on the air: advertised name, MAC, RSSI and service UUIDs.
     */
    public abstract static class Peripheral {
        public final String name;
        public final String mac;
        public final int rssi;
        final List<UUID> serviceUuids;

        protected Peripheral(String name, String mac, int rssi, UUID... serviceUuids) {
            this.name = name;
            this.mac = mac;
            this.rssi = rssi;
            this.serviceUuids = Arrays.asList(serviceUuids);
        }

        /**
         * One packet the phone wrote to the characteristic (UUID in upper case).
         */
        protected abstract void onWrite(String characteristicUuid, byte[] data);

        /**
         * Notifies the phone on the characteristic; it gets the data if it called notify there.
         */
        protected void send(String characteristicUuid, byte[] data) {
            BleManager.getInstance().notified(mac, characteristicUuid, data);
        }

        /**
         * The device drops the link while staying in range: onDisConnected(false, ...).
         */
        public void dropLink() {
            BleManager.getInstance().dropped(mac);
        }

        public boolean isConnected() {
            return BleManager.getInstance().link(mac) != null;
        }
    }
}
