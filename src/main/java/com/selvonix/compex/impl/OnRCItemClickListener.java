/*
 * Receives a click or long click on a BLE device entry, together with its position.
 */
package com.selvonix.compex.impl;

import com.clj.fastble.data.BleDevice;

public interface OnRCItemClickListener {
    void onItemClick(BleDevice bleDevice, int pos);
    boolean onItemLongClick(BleDevice bleDevice, int pos);
}
