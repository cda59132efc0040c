/*
 * Tests the daily usage record and the training log. One test connects a device, runs a program on
 * the control page through several intensity changes and a program change, then reads the usage
 * database through a new session. It expects a single row for today that maps mode to intensity to
 * seconds. The other test inserts records for today and an earlier day, opens the training log and
 * reads the points held by its two charts, both for today and for days picked in the date dialog.
 * day() gives the date string that records are stored under.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selvonix.compex.activity.ControlDevActivity;
import com.selvonix.compex.activity.ProgramsActivity;
import com.selvonix.compex.activity.TrainingLogActivity;
import com.selvonix.compex.chart.ChartLineView;
import com.selvonix.compex.fragment.DatePickerFragment;
import com.selvonix.compex.model.UsageRecordModel;
import com.selvonix.compex.net.BleCommands;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jkh_health.db.DaoMaster;
import jkh_health.db.UsageRecordModelDao;

import org.junit.Test;

import standin.Stimulator;

/**
 * Job 15: usage recorded per day, mode and intensity, and the training log's charts.
 */
public class UsageLogTest extends AppTest {

    private static String day(Calendar c) {
        // Calendar months count from 0, hence the +1. Month index 2 with day 5 gives "year/03/05".
        return String.format(Locale.getDefault(), "%d/%02d/%02d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Runs for ms at the current intensity, then taps a button, which closes the segment. */
    private long runThenTap(long ms, int button) {
        phone.idleFor(ms);
        // The running-time counter is read before the tap, so the result is the segment's length
        // up to that tap; the 200 ms idle lets the tap's work finish.
        long seconds = BleCommands.thisModeRunningTime;
        phone.click(button);
        phone.idleFor(200);
        return seconds;
    }

    @Test
    public void segmentsOfARunningProgramLandInTodaysRecord() {
        loggedIn("13800000000", "tester", true);
        bluetoothReady();
        // A device with this MAC advertises, and setting it as the MAC to try before calling
        // autoConnDev4MAC connects it. The programs list then ends up on top even though the
        // training log was opened.
        new Stimulator("C4:BE:84:00:00:07").advertise();
        phone.open(TrainingLogActivity.class);
        BleCommands.dev_try_conn_mac = "C4:BE:84:00:00:07";
        AppApplication.setIsTryConn(true);
        BleCommands.autoConnDev4MAC();
        phone.idleFor(1000);
        phone.top(ProgramsActivity.class);
        phone.click(R.id.iv_go_cp);
        phone.top(ControlDevActivity.class);

        // The first add raises intensity from 0 to 1, which opens the first segment.
        phone.click(R.id.iv_add_ico);
        long first = runThenTap(10_000, R.id.iv_add_ico);      // mode 1 at 1, then 2: inserts the row
        long second = runThenTap(8_000, R.id.iv_reduce_ico);   // at 2, then 1: a new intensity
        long third = runThenTap(9_000, R.id.iv_add_ico);       // at 1, then 2: adds to intensity 1
        phone.idleFor(8_000);
        // This segment ends without a tap: the program change below closes it.
        long fifth = BleCommands.thisModeRunningTime;          // at 2 until the program changes
        phone.click(R.id.ll_program_container);
        phone.click(R.id.ll_endurance);                        // mode 2
        phone.idleFor(1500);
        phone.top(ControlDevActivity.class);
        phone.click(R.id.iv_add_ico);
        long fourth = runThenTap(7_000, R.id.iv_reduce_ico);   // a new mode, 1 -> 0: a pause
        phone.click(R.id.iv_add_ico);                          // 0 -> 1 again

        // Each segment is booked under the intensity it ran at.
        HashMap<Integer, HashMap<Integer, Long>> expected = new HashMap<>();
        // Mode 1 gets intensity 1 = first + third and intensity 2 = second + fifth, and mode 2
        // gets intensity 1 = fourth. Time at intensity 0 is not booked, and the last add opens a
        // segment that is not yet closed, so it is absent.
        expected.put(1, new HashMap<>());
        expected.get(1).put(1, first + third);
        expected.get(1).put(2, second + fifth);
        expected.put(2, new HashMap<>());
        expected.get(2).put(1, fourth);
        // Read through a new session, as the app does after a restart.
        List<UsageRecordModel> rows = new DaoMaster(new DaoMaster.OpenHelper(app, "usage_record.db")
                .getWritableDb()).newSession().getUsageRecordModelDao().loadAll();
        // All segments fall on one day, so there is a single row. The 10 s run counts as exactly
        // 10 seconds.
        assertEquals(1, rows.size());
        assertEquals(day(Calendar.getInstance()), rows.get(0).getCurrentDate());
        assertEquals(expected, rows.get(0).getModeIntensities());
        assertEquals(10, first);
    }

    @SuppressWarnings("unchecked")
    private List<PointF> chart(int container) throws Exception {
        // The chart view is the container's first child, and its private dataList is read by
        // reflection.
        ViewGroup group = phone.top().findViewById(container);
        Field data = ChartLineView.class.getDeclaredField("dataList");
        data.setAccessible(true);
        return (List<PointF>) data.get(group.getChildAt(0));
    }

    private static String points(List<PointF> list) {
        List<String> out = new ArrayList<>();
        for (PointF p : list) {
            // Writes x, then y cut to an int: PointF(0.5, 3) gives "0.5@3".
            out.add(p.x + "@" + (int) p.y);
        }
        return out.toString();
    }

    @Test
    public void trainingLogChartsTodayAndThePickedDay() throws Exception {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        // Today holds mode 1 with 120 s at intensity 20 and 60 s at 40, plus mode 3 with 30 s at
        // 20. The earlier day holds mode 6 with 600 s at 100.
        UsageRecordModelDao dao = app.getDaoSession().getUsageRecordModelDao();
        UsageRecordModel today = new UsageRecordModel("13800000000", day(Calendar.getInstance()));
        today.setModeIntensities(new HashMap<>());
        today.getModeIntensities().put(1, new HashMap<>());
        today.getModeIntensities().get(1).put(20, 120L);
        today.getModeIntensities().get(1).put(40, 60L);
        today.getModeIntensities().put(3, new HashMap<>());
        today.getModeIntensities().get(3).put(20, 30L);
        dao.insert(today);
        UsageRecordModel earlier = new UsageRecordModel("13800000000", day(past));
        earlier.setModeIntensities(new HashMap<>());
        earlier.getModeIntensities().put(6, new HashMap<>());
        earlier.getModeIntensities().get(6).put(100, 600L);
        dao.insert(earlier);

        phone.open(TrainingLogActivity.class);
        // By these expectations, x is minutes: mode 3 has 30 s = 0.5 and mode 1 has 180 s = 3.0.
        // The first chart's y is the mode and the second's is the intensity, one point per mode
        // and intensity (120 s = 2.0, 60 s = 1.0, 30 s = 0.5). Points come in rising x.
        assertEquals("[0.5@3, 3.0@1]", points(chart(R.id.linearLayout)));
        assertEquals("[0.5@20, 1.0@40, 2.0@20]", points(chart(R.id.linearLayout2)));

        pick(past);
        // 600 s at mode 6, intensity 100, gives x = 10.0 on both charts.
        assertEquals("[10.0@6]", points(chart(R.id.linearLayout)));
        assertEquals("[10.0@100]", points(chart(R.id.linearLayout2)));

        past.add(Calendar.DAY_OF_MONTH, -1);
        // A day with no record leaves both charts empty.
        pick(past);
        assertEquals("[]", points(chart(R.id.linearLayout)));
        assertEquals("[]", points(chart(R.id.linearLayout2)));
    }

    private void pick(Calendar date) {
        phone.click(R.id.btn_data_select);
        // The picker fragment is found by the date picker title used as its tag. DatePickerDialog
        // takes the 0-based Calendar month as it is, and the positive button confirms; the idle
        // lets the charts redraw.
        DatePickerFragment picker = (DatePickerFragment) ((FragmentActivity) phone.top())
                .getSupportFragmentManager().findFragmentByTag(app.getString(R.string.title_date_picker));
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
    }
}
