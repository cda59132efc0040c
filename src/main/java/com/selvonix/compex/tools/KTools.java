/*
 * Static helpers built around three dialog slots. Each message dialog replaces the alertDialog
 * reference, and each progress slot closes its old dialog before showing a new one. Every
 * dismissal goes through one helper. It skips dialogs that are already closed, swallows the error
 * from a window whose activity is gone, and returns null, which callers store back into the slot.
 * isDoubleClick keeps one shared timestamp, so it throttles all the buttons that use it together.
 */
package com.selvonix.compex.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvonix.compex.R;

/**
 * Toasts, dialogs and small lookups shared by the screens. The dialog context must be an activity.
 */
public class KTools {
    /**
     * The message dialog shown last, so a later success can close it.
     */
    private static AlertDialog alertDialog;
    /**
     * Each of these two slots holds at most one indeterminate, non-cancelable progress dialog, and
     * each slot is closed only through its own dismiss method.
     */
    private static AlertDialog flowerProgress;
    private static AlertDialog progressDialog;
    /**
     * Uptime of the last accepted click. It starts at 0, so the first call returns false unless
     * the device has been up for less than ms.
     */
    private static long lastClickTime;

    public static String getAPPVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The package info may carry a null versionName. An empty string is returned in that
            // case, and also when the app's own package cannot be found.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showDialog(Context context, String msg) {
        // With a null listener, tapping the positive button only closes the dialog.
        show(new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(R.string.ok_text_text, null));
    }

    /**
     * The OK button runs okListener; the cancel button only closes the dialog.
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener okListener) {
        showDialog(context, msg, context.getString(R.string.ok_text_text), okListener);
    }

    public static void showDialog(Context context, String msg, String okText, DialogInterface.OnClickListener okListener,
                                  String otherText, DialogInterface.OnClickListener otherListener) {
        show(new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(otherText, otherListener));
    }

    /**
     * A dialog that can only be closed with OK, used after a success that closes the screen.
     */
    public static void showDialogNotCancelable(Context context, String msg, DialogInterface.OnClickListener okListener) {
        show(new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.ok_text_text, okListener));
    }

    public static void showDialog(Context context, String msg, String buttonText, DialogInterface.OnClickListener listener) {
        show(new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(buttonText, listener)
                .setNegativeButton(R.string.text_cancel, null));
    }

    private static void show(AlertDialog.Builder builder) {
        // The remembered dialog is overwritten without being closed, so dismissAlertDialog reaches
        // only the dialog shown most recently.
        alertDialog = builder.create();
        alertDialog.show();
    }

    public static void dismissAlertDialog() {
        alertDialog = dismiss(alertDialog);
    }

    public static void showFlowerProgress(Context context) {
        // Closing the old dialog first means repeated calls leave a single progress dialog on
        // screen instead of a stack of them.
        flowerProgress = dismiss(flowerProgress);
        flowerProgress = progress(context);
    }

    public static void dismissFlowerProgress() {
        flowerProgress = dismiss(flowerProgress);
    }

    public static void showProgressDialog(Context context) {
        progressDialog = dismiss(progressDialog);
        progressDialog = progress(context);
    }

    public static void dismissProgress() {
        progressDialog = dismiss(progressDialog);
    }

    private static AlertDialog progress(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context))
                .setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    private static AlertDialog dismiss(AlertDialog dialog) {
        // Null slots are skipped, and isShowing passes over dialogs that the user or their screen
        // has already closed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // Its window is already gone with its activity.
            }
        }
        return null;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean checkGPSIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService can return null, so a missing LocationManager counts as GPS being off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when called again within ms of the last call that returned false.
     */
    public static boolean isDoubleClick(long ms) {
        long now = SystemClock.uptimeMillis();
        // For example, with ms of 500 and the last accepted click at 10000, a call at 10300
        // returns true and leaves lastClickTime unchanged. The window is therefore measured from
        // the accepted click, not from the rejected one.
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
