/*
 * Base of the Robolectric tests: before each test it puts the app's static fields back to the
 * values a new process starts with, and it empties ActManager's activity list, partly through
 * reflection on private fields. It then creates a new Phone. After each test it stops the
 * BleService countdown, runs what is queued on the main looper and closes the phone. loggedIn and
 * bluetoothReady set up preferences and system shadows, which subclasses combine in their own
 * setup. Each name given to setStatic or getStatic must match a declared field exactly, or the
 * setup fails with NoSuchFieldException.
 */
package com.selvonix.compex;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.selvonix.compex.activity.BaseActivity;
import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.service.BleService;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: a fresh phone per test, and the app's static state as a new process has
 * it (Robolectric keeps statics between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppApplication app;
    protected Phone phone;

    @Before
    public void newPhone() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests in the same class loader, so without these
        // resets a connection attempt from an earlier test would carry over.
        BleCommands.dev_try_conn_mac = null;
        BleCommands.isDisConned = false;
        BleCommands.isBluetoothListPage = false;
        BleCommands.isRunConning = false;
        BleCommands.try_conn_count = 0;
        BleCommands.thisModeRunningTime = 0;
        BaseActivity.isConnDev = false;
        BleCommands.isCountdown = false;
        setStatic(AppApplication.class, "c_model", null);
        setStatic(AppApplication.class, "actCounter", 0);
        setStatic(AppApplication.class, "isTryConn", false);
        for (String name : new String[]{"is_checked", "preventClick", "isLoading"}) {
            setStatic(BleCommands.class, name, false);
        }
        setStatic(KTools.class, "lastClickTime", 0L);
        ((List<?>) getStatic(ActManager.getAppManager(), "activities")).clear();
        // The phone is created only after all the resets, so it starts from the cleared state.
        phone = new Phone();
    }

    @After
    public void closePhone() {
        // The countdown is stopped and the resulting work is run before the phone is closed.
        BleService.startAction(app, BleService.ACTION_STOP_COUNTDOWN);
        phone.idle();
        phone.close();
    }

    /** The state a login leaves behind (LoginAppActivity's preferences). */
    protected void loggedIn(String account, String name, boolean agreed) {
        SharedPreferencesUtils.putBoolean(app, "has_logged", true);
        SharedPreferencesUtils.putString(app, "user_email", account);
        SharedPreferencesUtils.putString(app, "user_name", name);
        // The agreement flag is stored per user name, under the same key that the login and
        // warnings tests read.
        SharedPreferencesUtils.putBoolean(app, name + "_i_agreed", agreed);
    }

    /** A phone with BLE, Bluetooth on, location on and the screen's permissions granted. */
    protected void bluetoothReady() {
        // Grants exactly the permission set that BluetoothCMActivity requests, so the screen goes
        // past its permission request.
        shadowOf(app).grantPermissions(BluetoothCMActivity.LOCATION_AND_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Object getStatic(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class of owner, not at its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only for static fields, which is all this helper is used for.
        field.set(null, value);
    }
}
