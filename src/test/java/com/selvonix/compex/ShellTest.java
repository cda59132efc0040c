/*
 * Tests the app shell. The splash screen routes to login, warnings or the Bluetooth page depending
 * on stored login state. Other tests cover the privacy consent dialog and its policy web page, the
 * home menu rows, the settings, introduction and about screens, and logging out. A last test
 * checks that every activity in the manifest opens with a layout. Tests set state through
 * SharedPreferencesUtils keys such as agree_user_privacy before opening a screen. Where a cold
 * start or a fresh screen stack is needed, the phone is replaced with a new one.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.selvonix.compex.activity.AboutActivity;
import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.FeedbackListActivity;
import com.selvonix.compex.activity.HomeActivity;
import com.selvonix.compex.activity.IntroductionActivity;
import com.selvonix.compex.activity.LoginAppActivity;
import com.selvonix.compex.activity.LogoutActivity;
import com.selvonix.compex.activity.PadPlacementActivity;
import com.selvonix.compex.activity.ProfileActivity;
import com.selvonix.compex.activity.ProgramsActivity;
import com.selvonix.compex.activity.SettingActivity;
import com.selvonix.compex.activity.TrainingLogActivity;
import com.selvonix.compex.activity.WarningsActivity;
import com.selvonix.compex.activity.WebActivity;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's shell: start routing, privacy consent, home, settings, introduction, about, log out,
 * and every screen of the manifest opening with its layout.
 */
public class ShellTest extends AppTest {

    private Activity startFromLauncher() {
        // The old phone is closed and a new one launched, so no earlier screen is left behind; the
        // 3 s idle lets the splash move on, and the screen it settles on is returned.
        phone.close();
        phone = new Phone();
        phone.launch();
        phone.idleFor(3000);
        return phone.top();
    }

    @Test
    public void splashRoutesToLoginWarningsOrBluetooth() {
        // With privacy already agreed and nobody logged in, the splash goes to login.
        SharedPreferencesUtils.putBoolean(app, "agree_user_privacy", true);
        assertTrue(startFromLauncher() instanceof LoginAppActivity);

        // Logged in with false as the last argument, the splash opens warnings with the agree row
        // visible; with true, it opens the Bluetooth page showing not connected.
        loggedIn("13800000000", "tester", false);
        WarningsActivity warnings = (WarningsActivity) startFromLauncher();
        assertEquals(View.VISIBLE, warnings.findViewById(R.id.ll_iagree).getVisibility());

        loggedIn("13800000000", "tester", true);
        BluetoothCMActivity bluetooth = (BluetoothCMActivity) startFromLauncher();
        assertEquals(app.getString(R.string.text_not_connected),
                ((TextView) bluetooth.findViewById(R.id.tv_show_state)).getText().toString());
    }

    private AlertDialog dialog() {
        // Casts to the AppCompat AlertDialog so that tests can press its buttons through
        // getButton.
        return (AlertDialog) Phone.dialog();
    }

    @Test
    public void privacyConsentAndThePolicyPage() {
        // Without the privacy flag, opening login shows the consent dialog.
        phone.open(LoginAppActivity.class);
        AlertDialog consent = dialog();
        assertTrue(consent.isShowing());

        // The policy link opens WebActivity on the policy URL under that title, and the toolbar's
        // refresh action must reload the web view exactly once.
        phone.click(R.id.user_policy);
        WebActivity web = phone.top(WebActivity.class);
        assertEquals("http://app.vendor.example/app/compex-policy.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_web)).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        ((Toolbar) web.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
        assertEquals(1, shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_web)).getReloadInvocations());
        // A phone link asks first; on a phone with no dialer, agreeing leaves the page open.
        android.webkit.WebView page = web.findViewById(R.id.wb_web);
        // True means the web view does not load the tel: link itself; a dialog asks before opening
        // the dialer. checkActivities(true) makes Robolectric throw ActivityNotFoundException for
        // an intent nothing resolves, so agreeing must cope with that and leave WebActivity on
        // top.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals(app.getString(R.string.tip_is_open_intent_app, "打电话"),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        shadowOf(app).checkActivities(true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        phone.top(WebActivity.class);
        phone.back();
        phone.top(LoginAppActivity.class);

        // Refusing asks again; agreeing there is remembered.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.idle();
        AlertDialog exit = dialog();
        // In this second dialog the negative button is the agreeing one: the flag becomes true and
        // the process is not killed.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.idle();
        assertTrue(SharedPreferencesUtils.getBoolean(app, "agree_user_privacy"));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void refusingThePrivacyPolicyTwiceExits() {
        phone.open(LoginAppActivity.class);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.idle();
        // After a first refusal, the positive button of the second dialog ends the app.
        // ShadowProcess records the kill, and the privacy flag stays false.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(SharedPreferencesUtils.getBoolean(app, "agree_user_privacy"));
    }

    private void assertRowOpens(int row, Class<? extends Activity> screen) {
        // Clicks the row, asserts the expected screen is on top, finishes it and idles so the
        // finish is processed. It then checks that the starting screen is on top again, so the row
        // did not close the screen it was on.
        Activity from = phone.top();
        phone.click(row);
        phone.top(screen);
        phone.top().finish();
        phone.idle();
        assertEquals(from, phone.top());
    }

    @Test
    public void homeMenuOpensEveryRow() {
        loggedIn("13800000000", "tester", true);
        phone.open(HomeActivity.class);
        assertRowOpens(R.id.ll_about, AboutActivity.class);
        assertRowOpens(R.id.ll_profile, ProfileActivity.class);
        assertRowOpens(R.id.ll_programs, ProgramsActivity.class);
        assertRowOpens(R.id.ll_padplacement, PadPlacementActivity.class);
        assertRowOpens(R.id.ll_traininglog, TrainingLogActivity.class);
        // The ll_bluetooth row opens SettingActivity, not the Bluetooth page.
        assertRowOpens(R.id.ll_bluetooth, SettingActivity.class);
        assertRowOpens(R.id.llc_logout, LogoutActivity.class);

        phone.click(R.id.ll_warnings);
        WarningsActivity warnings = phone.top(WarningsActivity.class);
        // Opened from home, warnings hides the agree row that the splash route shows; its go-home
        // button returns to home.
        assertEquals(View.GONE, warnings.findViewById(R.id.ll_iagree).getVisibility());
        phone.click(R.id.iv_go_home);
        phone.top(HomeActivity.class);

        // No device connected: the control page is refused with a message.
        phone.click(R.id.iv_go_cp);
        phone.top(HomeActivity.class);
        // Home stays on top behind the refusal dialog.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void settingsIntroductionAndAbout() {
        phone.open(SettingActivity.class);
        // In settings, ll_endurance opens the Bluetooth page and ll_resistance opens About.
        assertRowOpens(R.id.ll_endurance, BluetoothCMActivity.class);
        assertRowOpens(R.id.ll_resistance, AboutActivity.class);

        phone.click(R.id.ll_pre_warm_up);
        // The introduction's go-home button lands on HomeActivity although it was opened from
        // settings.
        phone.top(IntroductionActivity.class);
        phone.click(R.id.iv_go_home);
        phone.top(HomeActivity.class);

        AboutActivity about = phone.open(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        phone.click(R.id.ll_feedback);
        phone.top(FeedbackListActivity.class);
    }

    @Test
    public void logOutForgetsTheAccountAndDeviceAndLeavesNoScreenBehind() {
        loggedIn("13800000000", "tester", true);
        SharedPreferencesUtils.putString(app, "Historical_connection_equipment", "C4:BE:84:00:00:01");
        phone.open(HomeActivity.class);
        phone.click(R.id.llc_logout);
        // btn_no cancels the log out and leaves home on top.
        phone.click(R.id.btn_no);
        phone.top(HomeActivity.class);

        phone.click(R.id.llc_logout);
        // btn_yes clears the logged-in flag, the per-user agreement key and the remembered device
        // MAC, and leaves login as the only screen, so back leaves no screen at all.
        phone.click(R.id.btn_yes);
        phone.top(LoginAppActivity.class);
        assertEquals(1, phone.screens().size());
        assertFalse(SharedPreferencesUtils.getBoolean(app, "has_logged"));
        assertFalse(SharedPreferencesUtils.getBoolean(app, "tester_i_agreed"));
        assertNull(SharedPreferencesUtils.getString(app, "Historical_connection_equipment"));
        phone.back();
        assertNull(phone.top());
    }

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        SharedPreferencesUtils.putBoolean(app, "agree_user_privacy", true);
        // Lists every activity the manifest declares, through the package manager.
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : screens) {
            // Entries outside the app's activity package are skipped.
            if (!info.name.startsWith("com.selvonix.compex.activity.")) {
                continue;
            }
            Activity screen = phone.open(Class.forName(info.name).asSubclass(Activity.class));
            ViewGroup content = screen.findViewById(android.R.id.content);
            // The content root must hold a child, meaning the screen set a layout; the class name
            // is the failure message.
            assertTrue(info.name, content.getChildCount() > 0);
            phone.close();
            // A fresh phone for each screen keeps one screen's stack from affecting the next.
            phone = new Phone();
            opened++;
        }
        // The count of 22 fails whenever a screen is added to the manifest or removed from it.
        assertEquals(22, opened);
    }
}
