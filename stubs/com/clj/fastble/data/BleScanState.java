// Small replacement of the FastBLE library: only the members the app calls.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
