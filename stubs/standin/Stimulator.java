// Stand-in for the BLE stimulator that BleCommands talks to. A plain peripheral on the FastBLE
// replacement's radio (com.clj.fastble.Radio); no real device is involved.
package standin;

import com.clj.fastble.Radio;

import java.util.UUID;

/**
 * Answers BleCommands' 4-byte frames (command, 16-bit big-endian value, checksum = sum of the
 * first three bytes modulo 256): check, start, pause and shutdown are echoed; mode and intensity
 * are taken and reported as "kind hi lo 00"; after the start echo it reports its load 0F 00 01 00.
 * Frames with a wrong checksum are ignored. After the shutdown echo it switches off: the link
 * drops and it leaves the air until advertise() is called again.
 */
public class Stimulator extends Radio.Peripheral {
    public static final String NAME = "BLE_TEST";
    public static final UUID SERVICE = UUID.fromString("6E401570-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final String WRITE = "6E401572-B5A3-F393-E0A9-E50E24DCCA9E";
    public static final String NOTIFY = "6E401571-B5A3-F393-E0A9-E50E24DCCA9E";

    private int mode;
    private int intensity;
    private boolean running;
    private boolean on;

    public Stimulator(String mac) {
        this(mac, -60);
    }

    public Stimulator(String mac, int rssi) {
        super(NAME, mac, rssi, SERVICE);
    }

    /**
     * Switches it on (mode 0, intensity 0, not running) and places it in range.
     */
    public Stimulator advertise() {
        mode = 0;
        intensity = 0;
        running = false;
        on = true;
        Radio.advertise(this);
        return this;
    }

    /**
     * Switches it off / takes it out of range; a link to it drops.
     */
    public void remove() {
        on = false;
        running = false;
        Radio.remove(this);
    }

    public int getMode() {
        return mode;
    }

    public int getIntensity() {
        return intensity;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * True from advertise() until remove() or a shutdown frame.
     */
    public boolean isOn() {
        return on;
    }

    @Override
    protected void onWrite(String characteristicUuid, byte[] f) {
        if (!WRITE.equalsIgnoreCase(characteristicUuid) || f.length != 4
                || (byte) (f[0] + f[1] + f[2]) != f[3]) {
            return;
        }
        int value = ((f[1] & 0xFF) << 8) | (f[2] & 0xFF);
        if (f[0] == 0x02 && value == 1) {             // check
            send(NOTIFY, f);
        } else if (f[0] == 0x01 && value == 9) {      // start
            running = true;
            send(NOTIFY, f);
            send(NOTIFY, new byte[]{0x0F, 0x00, 0x01, 0x00});
        } else if (f[0] == 0x01 && value == 6) {      // pause
            running = false;
            send(NOTIFY, f);
        } else if (f[0] == 0x01 && value == 3) {      // shutdown
            send(NOTIFY, f);
            remove();
        } else if (f[0] == 0x06) {                    // mode
            if (value != mode) {
                // A new program starts from zero output, as the app's new model does.
                intensity = 0;
            }
            mode = value;
            send(NOTIFY, new byte[]{0x06, f[1], f[2], 0x00});
        } else if (f[0] == 0x03) {                    // intensity
            intensity = value;
            send(NOTIFY, new byte[]{0x03, f[1], f[2], 0x00});
        }
    }
}
