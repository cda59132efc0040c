/*
 * Covers the Bluetooth screen, the device list and reconnection. The Bluetooth screen asks for
 * permissions and location, reacts to adapter state broadcasts sent by system, and switches
 * between connect and disconnect. The device list lists only stimulators, refreshes only on
 * request and shows a device's MAC on a long press. Tapping a device runs the handshake to the
 * programs screen. A saved device that fails repeatedly can be cleared, and the app reconnects at
 * launch and after a dropped link.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.Radio;
import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.DevicesListActivity;
import com.selvonix.compex.activity.ProgramsActivity;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import org.junit.Test;

/** Jobs 7-9: the Bluetooth screen, the device list and the reconnects. */
public class ConnectTest extends BleAppTest {
    private static final String OLD_MAC = "C4:BE:84:00:00:09";

    private void system(int bluetoothState) {
        // Sends the adapter state broadcast as the system would and then runs the main looper so
        // the screen handles it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, bluetoothState));
        phone.idle();
    }

    @Test
    public void bluetoothScreenAsksPermissionsAndLocationSwitchesBluetoothOnAndShowsTheLink() {
        loggedIn("ann@example.com", "Ann", true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Location and Bluetooth start off, so opening the screen has to ask for both.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        device = new Device(MAC, -60);
        device.advertise();
        BluetoothCMActivity screen = phone.open(BluetoothCMActivity.class);
        assertArrayEquals(BluetoothCMActivity.LOCATION_AND_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertMessage(R.string.must_open_location_function);
        ok();
        // Confirming the location dialog sends the user to the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outsideRequest().getAction());

        // The user allows everything and switches location on.
        shadowOf(app).grantPermissions(BluetoothCMActivity.LOCATION_AND_STORAGE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every entry; the callback
        // is called directly because the shadow does not answer permission requests.
        int[] granted = new int[BluetoothCMActivity.LOCATION_AND_STORAGE.length];
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                BluetoothCMActivity.LOCATION_AND_STORAGE, granted);
        phone.idle();
        assertEquals(str(R.string.text_not_connected), text(R.id.tv_show_state));

        phone.click(R.id.btn_is_connect);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        phone.top(BluetoothCMActivity.class);
        system(BluetoothAdapter.STATE_TURNING_ON);
        // While the adapter is turning on, the connect button is disabled; the STATE_ON broadcast
        // enables it again with the connect label.
        assertFalse(screen.findViewById(R.id.btn_is_connect).isEnabled());
        system(BluetoothAdapter.STATE_ON);
        assertTrue(screen.findViewById(R.id.btn_is_connect).isEnabled());
        assertEquals(str(R.string.text_connect), text(R.id.btn_is_connect));

        phone.click(R.id.btn_is_connect);
        row(R.id.rv_show_devs, 0).performClick();
        phone.idle();
        phone.top(ProgramsActivity.class);
        phone.open(BluetoothCMActivity.class);
        assertEquals(str(R.string.text_connected), text(R.id.tv_show_state));
        assertEquals(str(R.string.text_disconnect), text(R.id.btn_is_connect));

        phone.click(R.id.btn_is_connect);
        // Disconnecting asks for confirmation first, and confirming switches the stimulator off.
        assertMessage(R.string.tip_disconnect_dev_w);
        ok();
        assertFalse(device.isOn());
        phone.top(BluetoothCMActivity.class);
        assertEquals(str(R.string.text_not_connected), text(R.id.tv_show_state));
        assertEquals(str(R.string.text_connect), text(R.id.btn_is_connect));
    }

    @Test
    public void deviceListShowsOnlyStimulatorsRefreshesAndShowsTheMacOnLongPress() {
        signedIn();
        // The headset advertises the same service as the stimulator but under another name, so the
        // single row expected below shows that the list does not go by the service alone.
        Radio.Peripheral headset = new Radio.Peripheral("Headset", "11:22:33:44:55:66", -50, Device.SERVICE) {
            @Override
            protected void onWrite(String characteristicUuid, byte[] data) {
            }
        };
        Radio.advertise(headset);
        phone.open(BluetoothCMActivity.class);
        phone.click(R.id.btn_is_connect);
        RecyclerView list = phone.top(DevicesListActivity.class).findViewById(R.id.rv_show_devs);
        phone.idleFor(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Device.NAME, ((TextView) row(R.id.rv_show_devs, 0).findViewById(R.id.tv_dev_name)).getText().toString());
        // The signal strength is shown as the raw RSSI number.
        assertEquals("-60", ((TextView) row(R.id.rv_show_devs, 0).findViewById(R.id.tv_signal_intensity)).getText().toString());
        row(R.id.rv_show_devs, 0).performLongClick();
        assertEquals(MAC, Phone.toast());

        phone.idleFor(6000);
        Device second = new Device("C4:BE:84:00:00:02", -95);
        second.advertise();
        // A newly advertising device does not appear until onRefresh is called.
        assertEquals(1, list.getAdapter().getItemCount());
        ((DevicesListActivity) phone.top()).onRefresh();
        phone.idleFor(100);
        assertEquals(2, list.getAdapter().getItemCount());

        phone.idleFor(6000);
        Radio.remove(headset);
        device.remove();
        second.remove();
        ((DevicesListActivity) phone.top()).onRefresh();
        phone.idleFor(6000);
        assertEquals(0, list.getAdapter().getItemCount());
        // When a refresh finds no device, the list is emptied and a toast says so.
        assertEquals(str(R.string.tip_no_dev_found), Phone.toast());
    }

    @Test
    public void tapConnectsThroughTheHandshakeToThePrograms() {
        signedIn();
        connect();
        assertTrue(device.isConnected());
        assertTrue(device.isRunning());
        // After the handshake the stimulator is running in mode 1 and the model shows 1500 seconds
        // remaining.
        assertEquals(1, device.getMode());
        assertEquals(1, phone.screens().size());
        assertEquals(MAC, SharedPreferencesUtils.getString(app, "Historical_connection_equipment"));
        assertEquals("1.0", SharedPreferencesUtils.getString(app, "ver_name"));
        assertEquals(1, model().getCurrMode());
        assertEquals(1500, model().getCurrRemainingTime());
        assertTrue(model().isRunning());
    }

    @Test
    public void threeFailedAttemptsOfferToClearTheSavedDevice() {
        signedIn();
        // The saved device differs from the advertised one, and the advertised one is removed
        // before the tap, so every connection attempt fails.
        SharedPreferencesUtils.putString(app, "Historical_connection_equipment", OLD_MAC);
        phone.open(BluetoothCMActivity.class);
        phone.click(R.id.btn_is_connect);
        device.remove();
        row(R.id.rv_show_devs, 0).performClick();
        phone.idle();
        // As the assertion message states, this span covers two failed attempts and the offer must
        // not be shown yet; the next 1000 + 3600 ms covers the third.
        phone.idleFor(3600 + 1000 + 3600 + 100);
        assertNotEquals("offered after two failed attempts", str(R.string.tip_conn_dev_fail), message());
        phone.idleFor(1000 + 3600);
        assertMessage(R.string.tip_conn_dev_fail);
        assertEquals(OLD_MAC, BleCommands.dev_try_conn_mac);
        // The negative answer clears the saved device, and once the stimulator advertises again
        // the app does not connect but stays on the device list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(SharedPreferencesUtils.getString(app, "Historical_connection_equipment"));
        phone.idleFor(10000);
        device.advertise();
        phone.idleFor(10000);
        assertFalse(device.isConnected());
        phone.top(DevicesListActivity.class);
    }

    @Test
    public void reconnectsToTheLastDeviceAtStart() {
        signedIn();
        SharedPreferencesUtils.putString(app, "Historical_connection_equipment", MAC);
        SharedPreferencesUtils.putString(app, "ver_name", "1.0");
        // With a saved MAC and version name, a launch reconnects without any tap and opens the
        // programs screen.
        phone.launch();
        phone.idleFor(3000);
        phone.top(ProgramsActivity.class);
        assertTrue(device.isConnected());
        assertEquals(1, device.getMode());
    }

    @Test
    public void reconnectsAfterADrop() {
        signedIn();
        controlPage();
        device.dropLink();
        // Within 3700 ms of the drop the app has reconnected and is back on the programs screen in
        // mode 1.
        phone.idleFor(3700);
        phone.top(ProgramsActivity.class);
        assertTrue(device.isConnected());
        assertEquals(1, model().getCurrMode());

        // Once the app has been left and come back to, a drop is still followed by a reconnect.
        phone.leave();
        phone.comeBack();
        device.dropLink();
        phone.idleFor(3700);
        assertTrue("no reconnect after the app was in the background", device.isConnected());
    }
}
