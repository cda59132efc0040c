/*
 * Drives the control page through the phone and checks after each step that the level text, the
 * model and the simulated device agree, with the intensity ring, the time ring and the countdown
 * flag following. The first test takes the intensity to both of its limits, lets time pass,
 * pauses, resumes and then disconnects. The second lets a whole 1500-second program run out. Time
 * passes only when the test calls phone.idleFor, and each tap first idles 400 ms, so the countdown
 * checks are exact counts of seconds.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.model.ControlModel;
import com.selvonix.compex.net.BleCommands;

import java.util.Collections;

import org.junit.Test;

/** Job 13: the control page. */
public class ControlPageTest extends BleAppTest {
    /**
     * Degrees of the intensity ring per level. The top level, 299, fills all 360 degrees, and
     * level 11 gives about 13.24 degrees.
     */
    private static final float STEP = 360f / 299;

    private void tap(int id) {
        phone.idleFor(400);
        phone.click(id);
    }

    /** The level shown, the model's and the device's agree; the intensity ring follows. */
    private void assertLevel(int level) {
        assertEquals(String.valueOf(level), text(R.id.tv_level));
        assertEquals(level, model().getCurrIntensity());
        assertEquals(level, device.getIntensity());
        // At level 289, for example, the ring is expected at about 347.96 degrees.
        assertEquals(level * STEP, model().getBackProgress(), 0.01);
    }

    private void assertRemaining(long seconds) {
        assertEquals(seconds, model().getCurrRemainingTime());
        // For example, 1497 seconds left shows "24:57", and the front ring stands at 3 * 360 /
        // 1500 = 0.72 degrees.
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), text(R.id.tv_remaining_time));
        assertEquals((1500 - seconds) * 360f / 1500, model().getFrontProgress(), 0.01);
    }

    @Test
    public void intensityStartPauseCountdownAndDisconnect() {
        signedIn();
        controlPage();
        assertRemaining(1500);
        // No countdown runs before an intensity is set.
        assertFalse(BleCommands.isCountdown);

        tap(R.id.iv_add_ico);
        assertLevel(1);
        assertTrue(BleCommands.isCountdown);
        // The assertions expect a long press to move the level by 10, from 1 to 11 and back again.
        longPress(R.id.iv_add_ico);
        assertLevel(11);
        longPress(R.id.iv_reduce_ico);
        assertLevel(1);
        tap(R.id.iv_reduce_ico);
        assertLevel(0);
        // Back at level 0, the countdown stops again.
        assertFalse(BleCommands.isCountdown);
        // Below 0, neither a tap nor a long press moves the level.
        tap(R.id.iv_reduce_ico);
        assertLevel(0);
        longPress(R.id.iv_reduce_ico);
        assertLevel(0);
        // Thirty long presses would reach 300, but the level stops at 299, and a further tap keeps
        // it there.
        for (int i = 0; i < 30; i++) {
            longPress(R.id.iv_add_ico);
        }
        assertLevel(299);
        tap(R.id.iv_add_ico);
        assertLevel(299);
        longPress(R.id.iv_reduce_ico);
        assertLevel(289);

        // The time left is read from the model, because the taps so far have already used up some
        // seconds.
        long left = model().getCurrRemainingTime();
        phone.idleFor(3000);
        assertRemaining(left - 3);

        // Pausing stops the device and disables the + button, and the countdown stays frozen
        // across three seconds.
        tap(R.id.ll_start_pause_container);
        assertFalse(device.isRunning());
        assertFalse(phone.top().findViewById(R.id.iv_add_ico).isEnabled());
        assertFalse(BleCommands.isCountdown);
        phone.idleFor(3000);
        assertRemaining(left - 3);
        // Resuming enables + again, and the count goes on from where it stopped, so two more
        // seconds give left - 5.
        tap(R.id.ll_start_pause_container);
        assertTrue(device.isRunning());
        assertTrue(phone.top().findViewById(R.id.iv_add_ico).isEnabled());
        phone.idleFor(2000);
        assertRemaining(left - 5);

        // Disconnecting asks for confirmation first. After OK, the device is off and the
        // connection screen is the only one left, showing not connected along with a toast.
        phone.click(R.id.btn_disconnect);
        assertMessage(R.string.tip_disconnect_dev_w);
        ok();
        assertFalse(device.isOn());
        phone.top(BluetoothCMActivity.class);
        assertEquals(1, phone.screens().size());
        assertEquals(str(R.string.text_not_connected), text(R.id.tv_show_state));
        assertEquals(str(R.string.tip_dev_disconnected), Phone.toast());
    }

    @Test
    public void countdownEndsAtZeroAndShutsTheDeviceDown() {
        signedIn();
        controlPage();
        // Start and pause are tapped at level 0. Three seconds later no countdown has run, and the
        // full 1500 seconds remain.
        tap(R.id.ll_start_pause_container);
        tap(R.id.ll_start_pause_container);
        phone.idleFor(3000);
        assertFalse("no countdown at intensity 0", BleCommands.isCountdown);
        assertRemaining(1500);

        tap(R.id.iv_add_ico);
        // The model is kept in a local because the checks after the end read this program, while
        // model() then reports mode 0.
        ControlModel program = model();
        // After 1499 seconds at level 1, one second is left and the device is still on. The last
        // second ends the program with the front ring full.
        phone.idleFor(1499_000);
        assertRemaining(1);
        assertTrue(device.isOn());
        phone.idleFor(1000);
        assertEquals(0, program.getCurrRemainingTime());
        assertEquals(360f, program.getFrontProgress(), 0.01);
        assertFalse(BleCommands.isCountdown);
        assertFalse(device.isOn());
        phone.top(BluetoothCMActivity.class);
        assertEquals(0, model().getCurrMode());
        // The stored usage record holds a one-entry map whose key 1 leads to a one-entry map of 1
        // to all 1500 seconds.
        assertEquals(Collections.singletonMap(1, Collections.singletonMap(1, 1500L)),
                app.getDaoSession().getUsageRecordModelDao().loadAll().get(0).getModeIntensities());
    }
}
