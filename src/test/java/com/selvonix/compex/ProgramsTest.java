/*
 * Tests three ways of choosing a training program: the programs list reached from the control
 * page, the program pager whose button leads through pad placement to the control page, and the
 * pad placement guide reopening at the row it was left on. Each test drives the phone by clicks
 * and idle time, then checks the device's mode, the model's mode and the remaining time shown.
 * After a success, each test checks two refusals in a fixed order. First the program is paused,
 * which gives a toast. Then the device is removed, which gives a message dialog.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.ControlDevActivity;
import com.selvonix.compex.activity.HomeActivity;
import com.selvonix.compex.activity.PadPlacementActivity;
import com.selvonix.compex.activity.ProgramsActivity;
import com.selvonix.compex.activity.ProgramsInnerActivity;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;

/** Jobs 10-12: the programs list, the program pager and the pad placement guide. */
public class ProgramsTest extends BleAppTest {

    /** The pager's page that shows this program's title. */
    private View page(int title) {
        // Only pages the inner ViewPager has laid out are searched. The first page whose name text
        // equals the string resource wins, and an AssertionError is thrown when none matches.
        ViewGroup pager = ((UltraViewPager) phone.top().findViewById(R.id.ultra_viewpager)).getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (str(title).equals(((TextView) page.findViewById(R.id.tv_pgs_name)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + str(title));
    }

    private void pause() {
        // Lets the program run for 2.6 s before tapping start/pause, then checks the model stopped
        // running; the later "unpause" toasts depend on this paused state.
        phone.idleFor(2600);
        phone.click(R.id.ll_start_pause_container);
        assertFalse(model().isRunning());
    }

    @Test
    public void programsListChangesTheModeFromTheControlPageAndRefusesWhilePausedOrNotConnected() {
        signedIn();
        controlPage();
        phone.click(R.id.ll_program_container);
        phone.top(ProgramsActivity.class);
        phone.click(R.id.ll_endurance);
        phone.top(ControlDevActivity.class);
        // Choosing endurance sets mode 2 on both the device and the model, and the control page
        // shows 28:00 remaining for it.
        assertEquals(2, device.getMode());
        assertEquals(2, model().getCurrMode());
        assertEquals("28:00", text(R.id.tv_remaining_time));

        pause();
        phone.back();
        phone.top(ProgramsActivity.class);
        // While paused, choosing another program only shows the unpause toast: the list stays on
        // top and the device keeps mode 2.
        phone.click(R.id.ll_resistance);
        assertEquals(str(R.string.tip_unpause), Phone.toast());
        phone.top(ProgramsActivity.class);
        assertEquals(2, device.getMode());

        // Once the device is gone, the list answers with tip_dev_not_conn2; confirming leaves the
        // Bluetooth page as the only screen.
        device.remove();
        phone.idle();
        phone.click(R.id.ll_resistance);
        assertMessage(R.string.tip_dev_not_conn2);
        ok();
        phone.top(BluetoothCMActivity.class);
        assertEquals(1, phone.screens().size());
    }

    @Test
    public void pagerAndPadPlacementChangeTheModeAndOpenTheControlPage() {
        signedIn();
        connect();
        phone.click(R.id.ll_resistance);
        UltraViewPager pager = phone.top(ProgramsInnerActivity.class).findViewById(R.id.ultra_viewpager);
        // Opening the pager from the resistance row starts it at item 2.
        assertEquals(2, pager.getCurrentItem());
        page(R.string.text_resistance).findViewById(R.id.btn_pgs).performClick();
        phone.idle();
        // The pager's button sets mode 3 before pad placement opens, and the first row's start
        // button then opens the control page at 23:00.
        assertEquals(3, device.getMode());
        phone.top(PadPlacementActivity.class);
        row(R.id.rv_padpt, 0).findViewById(R.id.btn_start).performClick();
        phone.idle();
        phone.top(ControlDevActivity.class);
        assertEquals("23:00", text(R.id.tv_remaining_time));

        pause();
        // Two backs leave the control page and then pad placement, returning to the pager.
        phone.back();
        phone.back();
        phone.top(ProgramsInnerActivity.class);
        page(R.string.text_resistance).findViewById(R.id.btn_pgs).performClick();
        phone.idle();
        assertEquals(str(R.string.tip_unpause), Phone.toast());
        phone.top(ProgramsInnerActivity.class);

        device.remove();
        phone.idle();
        page(R.string.text_resistance).findViewById(R.id.btn_pgs).performClick();
        phone.idle();
        // The pager refuses with tip_dev_not_conn, not the list's tip_dev_not_conn2, and a pad
        // placement start button refuses the same way while its screen stays on top.
        assertMessage(R.string.tip_dev_not_conn);
        ok();
        phone.open(PadPlacementActivity.class);
        row(R.id.rv_padpt, 0).findViewById(R.id.btn_start).performClick();
        phone.idle();
        assertMessage(R.string.tip_dev_not_conn);
        phone.top(PadPlacementActivity.class);
    }

    @Test
    public void padPlacementGuideReopensAtTheRowLeftOn() {
        phone.open(HomeActivity.class);
        phone.click(R.id.ll_padplacement);
        RecyclerView guide = phone.top(PadPlacementActivity.class).findViewById(R.id.rv_padpt);
        // The smooth scroll needs the 3 s idle to settle before the first visible row is read; it
        // must have moved past row 0.
        guide.smoothScrollToPosition(9);
        phone.idleFor(3000);
        int row = ((LinearLayoutManager) guide.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(row > 0);

        phone.back();
        // After leaving and reopening the guide and letting it settle, the row left on must lie
        // between the first and last visible rows.
        phone.click(R.id.ll_padplacement);
        guide = phone.top(PadPlacementActivity.class).findViewById(R.id.rv_padpt);
        phone.idleFor(3000);
        LinearLayoutManager rows = (LinearLayoutManager) guide.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() <= row && row <= rows.findLastVisibleItemPosition());
    }
}
