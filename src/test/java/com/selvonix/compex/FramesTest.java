/*
 * Checks the 4-byte command frames the app builds, and what the stimulator's reported frames do to
 * the program on the control page. An outgoing frame holds a command byte, then a two-byte
 * big-endian value clamped to that command's range, then a last byte that is the low 8 bits of the
 * sum of the first three. Reports are fed in through the simulated device. After an idle of the
 * main looper, their effect is read from the model, the views and the countdown flag.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvonix.compex.net.BleCommands;

import org.junit.Test;

/** The 4-byte frames both ways, and what the stimulator's reports do to the running program. */
public class FramesTest extends BleAppTest {

    /**
     * Narrows each int to its low 8 bits, so that values such as 0xC8 can be written unsigned.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void commandFramesClampTheirValueAndEndWithTheSumOfTheFirstThreeBytes() {
        // Intensity is clamped to 0..299. So -5 sends 0, and 70000 sends 299 = 0x012B, with
        // checksum 3 + 1 + 0x2B = 0x2F. At 255 the sum 3 + 0 + 255 = 258 wraps round to 0x02.
        assertArrayEquals(bytes(0x03, 0x00, 0x00, 0x03), BleCommands.getIntensityBys(-5));
        assertArrayEquals(bytes(0x03, 0x00, 0x01, 0x04), BleCommands.getIntensityBys(1));
        assertArrayEquals(bytes(0x03, 0x00, 0xC8, 0xCB), BleCommands.getIntensityBys(200));
        assertArrayEquals(bytes(0x03, 0x00, 0xFF, 0x02), BleCommands.getIntensityBys(255));
        assertArrayEquals(bytes(0x03, 0x01, 0x00, 0x04), BleCommands.getIntensityBys(256));
        assertArrayEquals(bytes(0x03, 0x01, 0x2B, 0x2F), BleCommands.getIntensityBys(299));
        assertArrayEquals(bytes(0x03, 0x01, 0x2B, 0x2F), BleCommands.getIntensityBys(70000));
        // Mode is clamped to 1..6, so 0 sends 1 and 7 sends 6. Mode 4 gives the checksum 6 + 0 + 4
        // = 0x0A.
        assertArrayEquals(bytes(0x06, 0x00, 0x01, 0x07), BleCommands.getModeBys(0));
        assertArrayEquals(bytes(0x06, 0x00, 0x04, 0x0A), BleCommands.getModeBys(4));
        assertArrayEquals(bytes(0x06, 0x00, 0x06, 0x0C), BleCommands.getModeBys(7));
    }

    @Test
    public void stimulatorReportsDriveTheProgram() {
        signedIn();
        controlPage();

        // Its own + button: the level, the ring and the countdown follow.
        device.report(0x03, 0x00, 0x05, 0x00);
        // The intensity-5 report above ends with 0x00 rather than the sum, and it still takes
        // effect.
        phone.idle();
        assertEquals("5", text(R.id.tv_level));
        assertEquals(5 * 360f / 299, model().getBackProgress(), 0.01);
        assertTrue(BleCommands.isCountdown);
        // Two seconds of countdown take 1500 down to 1498.
        phone.idleFor(2000);
        assertEquals(1498, model().getCurrRemainingTime());

        // The running mode again changes nothing; another mode starts that program afresh.
        device.report(0x06, 0x00, 0x01, 0x00);
        // Mode 1 is the mode already running, so the level and the countdown stay as they were.
        phone.idle();
        assertEquals(5, model().getCurrIntensity());
        assertTrue(BleCommands.isCountdown);
        // A report of mode 5 resets the level to 0, stops the countdown and loads a 20-minute
        // program. Mode 2 then loads 28 minutes.
        device.report(0x06, 0x00, 0x05, 0x00);
        phone.idle();
        assertEquals(5, model().getCurrMode());
        assertEquals(0, model().getCurrIntensity());
        assertFalse(BleCommands.isCountdown);
        assertEquals("20:00", text(R.id.tv_remaining_time));
        device.report(0x06, 0x00, 0x02, 0x00);
        phone.idle();
        assertEquals("28:00", text(R.id.tv_remaining_time));

        // Pause and start pressed on the device.
        device.report(0x03, 0x00, 0x07, 0x00);
        phone.idle();
        assertTrue(BleCommands.isCountdown);
        // Command 0x01 carries the device's pause (6) and start (9) buttons. These frames do end
        // with the sum: 1 + 0 + 6 = 7 and 1 + 0 + 9 = 10.
        device.report(0x01, 0x00, 0x06, 0x07);
        phone.idle();
        assertFalse(model().isRunning());
        assertFalse(BleCommands.isCountdown);
        assertFalse(phone.top().findViewById(R.id.iv_add_ico).isEnabled());
        device.report(0x01, 0x00, 0x09, 0x0A);
        phone.idle();
        assertTrue(model().isRunning());
        assertTrue(BleCommands.isCountdown);
        assertTrue(phone.top().findViewById(R.id.iv_add_ico).isEnabled());
        // Pausing and resuming from the device leave the mode at 2.
        assertEquals(2, model().getCurrMode());

        // Down to 0 stops the countdown; frames of another length or unknown commands are dropped.
        device.report(0x03, 0x00, 0x00, 0x00);
        phone.idle();
        assertFalse(BleCommands.isCountdown);
        // This frame has three bytes, and the one at 209 has five.
        device.report(0x03, 0x00, 0x09);
        device.report(0x03, 0x00, 0x09, 0x0C);
        device.report(0x06, 0x00, 0x03, 0x00, 0x00);
        phone.idle();
        assertEquals(0, model().getCurrIntensity());
        assertEquals(2, model().getCurrMode());
        assertEquals("0", text(R.id.tv_level));
    }
}
