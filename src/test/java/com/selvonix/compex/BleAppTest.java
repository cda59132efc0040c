/*
 * Shared steps of the stimulator tests. signedIn writes the logged-in preferences, prepares
 * Bluetooth and starts a Device advertising at MAC with an RSSI of -60. connect and controlPage
 * then reach the programs list or the control page through the app's own screens. The remaining
 * helpers read views and dialogs from the top screen, and Device adds report, which turns a frame
 * of ints into the bytes the stimulator sends as a notification.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.ControlDevActivity;
import com.selvonix.compex.activity.ProgramsActivity;
import com.selvonix.compex.model.ControlModel;

import standin.Stimulator;

/**
 * Shared steps of the stimulator tests: a signed-in phone with a stimulator in range, connected
 * through the app's own screens.
 */
public abstract class BleAppTest extends AppTest {
    /**
     * The address of the stimulator used in these tests; ConnectTest expects it to be saved as the
     * last connected device.
     */
    static final String MAC = "C4:BE:84:00:00:01";
    Device device;

    /** The stimulator; report() is what its own buttons make it send. */
    static class Device extends Stimulator {
        Device(String mac, int rssi) {
            super(mac, rssi);
        }

        void report(int... frame) {
            byte[] bytes = new byte[frame.length];
            for (int i = 0; i < frame.length; i++) {
                // The cast keeps only the low 8 bits, so 0xFF becomes -1 and 0x1A5 becomes (byte)
                // 0xA5, which is -91.
                bytes[i] = (byte) frame[i];
            }
            send(NOTIFY, bytes);
        }
    }

    void signedIn() {
        loggedIn("ann@example.com", "Ann", true);
        bluetoothReady();
        device = new Device(MAC, -60);
        device.advertise();
    }

    /** Bluetooth screen, device list, tap on the stimulator: ends on the programs list. */
    ProgramsActivity connect() {
        phone.open(BluetoothCMActivity.class);
        phone.click(R.id.btn_is_connect);
        // row first idles 100 ms so that the scan results are bound to rows before the first one
        // is tapped.
        row(R.id.rv_show_devs, 0).performClick();
        phone.idle();
        return phone.top(ProgramsActivity.class);
    }

    ControlDevActivity controlPage() {
        connect();
        phone.click(R.id.iv_go_cp);
        return phone.top(ControlDevActivity.class);
    }

    View row(int list, int index) {
        phone.idleFor(100);
        RecyclerView rv = phone.top().findViewById(list);
        // getChildAt returns null when the list has not laid out a row at that index.
        return rv.getChildAt(index);
    }

    void longPress(int id) {
        phone.top().findViewById(id).performLongClick();
        phone.idle();
    }

    static ControlModel model() {
        return AppApplication.getC_model();
    }

    String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    String str(int id) {
        return app.getString(id);
    }

    static String message() {
        // Phone.dialog() is used without a null check, so a dialog must have been shown; the
        // method returns null when that dialog is hidden or has no message view.
        TextView view = Phone.dialog().findViewById(android.R.id.message);
        return view == null || !Phone.dialog().isShowing() ? null : view.getText().toString();
    }

    void answer(int button) {
        ((AlertDialog) Phone.dialog()).getButton(button).performClick();
        phone.idle();
    }

    void ok() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    void assertMessage(int id) {
        assertEquals(str(id), message());
    }
}
