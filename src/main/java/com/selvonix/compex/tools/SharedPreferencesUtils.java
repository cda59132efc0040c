/*
 * Static wrappers over one private preferences file. They go through the application context, so
 * any context, including a short-lived activity, reaches the same file. Writes use apply: the
 * value is visible in memory at once and is written to disk in the background.
 */
package com.selvonix.compex.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "app_settings";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // For a missing key, this returns null, and getBoolean returns false.
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * -1 when the key is absent.
     */
    public static int getInt(Context context, String key) {
        // A stored -1 reads exactly like a missing key.
        return sp(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void clearKey(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
