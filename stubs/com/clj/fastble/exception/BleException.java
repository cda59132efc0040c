// Small replacement of the FastBLE library: only the members the app calls.
package com.clj.fastble.exception;

public class BleException {
    public static final int CODE_TIMEOUT = 100;
    public static final int CODE_NOT_CONNECTED = 101;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
