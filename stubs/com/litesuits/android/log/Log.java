package com.litesuits.android.log;

/**
 * Small replacement of the LiteSuits log helper (not served by any registry): only the members the
 * app calls, each passed on to android.util.Log under one tag.
 */
public final class Log {
    private static final String TAG = "App";

    private Log() {
    }

    public static int i(String msg) {
        return android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, String.valueOf(msg));
    }

    public static int d(String msg) {
        return android.util.Log.d(TAG, String.valueOf(msg));
    }
}
