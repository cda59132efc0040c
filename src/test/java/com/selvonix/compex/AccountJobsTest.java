/*
 * Drives whole account flows through the app's screens against the local account server that the
 * base class starts for each test: registering with an SMS code and agreeing to the warnings,
 * logging in with a wrong password or an unknown account, remembering the credentials, resetting a
 * forgotten password, and changing the password from the profile. The server starts each test with
 * no accounts, so every test except registration first adds the account it needs. Codes are read
 * from the server's record of the last SMS it issued. Replies arrive asynchronously, so the tests
 * wait on the phone before asserting on screens or server state.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.selvonix.compex.activity.ForgotPwdActivity;
import com.selvonix.compex.activity.LoginAppActivity;
import com.selvonix.compex.activity.ProfileActivity;
import com.selvonix.compex.activity.RegisterActivity;
import com.selvonix.compex.activity.WarningsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, agree, log in, reset and change the password through the screens. */
public class AccountJobsTest extends AccountAppTest {

    @Test
    public void registerWithAnSmsCodeThenAgreeToTheWarnings() {
        phone.open(LoginAppActivity.class);
        phone.click(R.id.tv_new_sign_in);
        phone.top(RegisterActivity.class);
        phone.type(R.id.et_email, PHONE);
        sendSms();
        phone.type(R.id.et_full_name, "Lin Tao");
        // sendSms has already waited for the button to start counting down, so the server has
        // issued a code by the time it is read here.
        phone.type(R.id.et_yzm, server.lastSmsCode());
        phone.type(R.id.et_pwd, "abc123");
        // A mismatched repeat is caught on the screen itself, so the toast can be asserted at once
        // without waiting for the network.
        phone.type(R.id.et_re_pwd, "abc321");
        phone.click(R.id.btn_submit);
        assertEquals(s(R.string.tip_re_pwd_not_same), Phone.toast());
        phone.type(R.id.et_re_pwd, "abc123");
        phone.click(R.id.btn_submit);
        phone.waitFor(() -> phone.top() instanceof WarningsActivity);
        // With the box unchecked, agreeing only produces the not-agreed toast; ticking cb_box
        // first is what lets the registration finish.
        phone.click(R.id.tv_iagree);
        assertEquals(s(R.string.tip_i_noagree), Phone.toast());
        phone.click(R.id.cb_box);
        phone.click(R.id.tv_iagree);
        assertEquals(s(R.string.tip_registered_success), Phone.toast());
        phone.top(LoginAppActivity.class);
        // The agreement reaches the server after the screen has already changed, so this waits
        // instead of asserting.
        phone.waitFor(() -> server.agreed(PHONE));
    }

    @Test
    public void logInRemembersThePasswordAndAnswersAWrongOne() {
        server.addAccount(PHONE, "Lin Tao", "abc123");
        phone.open(LoginAppActivity.class);
        submitLogin(PHONE, "abc124");
        // Each failure is shown in a dialog that must be dismissed before the next submit, because
        // waitForDialog matches the message of the dialog currently on screen.
        waitForDialog("密码错误");
        okDialog();
        submitLogin("13800138001", "abc123");
        waitForDialog(s(R.string.email_no_exist));
        okDialog();
        // Ticking this box before the successful login is what makes the reopened login screen
        // come up prefilled and still ticked.
        phone.click(R.id.cb_box);
        submitLogin(PHONE, "abc123");
        // The account has not yet agreed on this phone or on the server, so the login ends on the
        // warnings screen rather than the Bluetooth screen.
        phone.waitFor(() -> phone.top() instanceof WarningsActivity);

        phone.open(LoginAppActivity.class);
        assertEquals(PHONE, text(R.id.et_email));
        assertEquals("abc123", text(R.id.et_pwd));
        assertTrue(((CheckBox) phone.top().findViewById(R.id.cb_box)).isChecked());
    }

    @Test
    public void resetAForgottenPasswordWithAnSmsCodeThenLogInWithIt() {
        server.addAccount(PHONE, "Lin Tao", "abc123");
        phone.open(LoginAppActivity.class);
        phone.click(R.id.tv_fotget_pwd);
        phone.top(ForgotPwdActivity.class);
        phone.type(R.id.et_email, PHONE);
        sendSms();
        phone.type(R.id.et_yzm, server.lastSmsCode());
        phone.type(R.id.et_n_pwd, "xyz789");
        phone.type(R.id.et_an_pwd, "xyz788");
        phone.click(R.id.btn_submit);
        assertEquals("密码、重复密码不一致", Phone.toast());
        phone.type(R.id.et_an_pwd, "xyz789");
        phone.click(R.id.btn_submit);
        waitForDialog(s(R.string.tip_pwd_retreieving_suc));
        okDialog();
        phone.top(LoginAppActivity.class);
        // logIn marks the warnings as agreed locally, so reaching BluetoothCMActivity here proves
        // that the server accepted the new password.
        logIn(PHONE, "Lin Tao", "xyz789");
    }

    @Test
    public void changeThePasswordOnTheProfileLogsOut() {
        server.addAccount(PHONE, "Lin Tao", "abc123");
        logIn(PHONE, "Lin Tao", "abc123");
        // After a login without the remember box, the plain password must not be among the stored
        // preference values.
        assertFalse(app.getSharedPreferences("app_settings", 0).getAll().containsValue("abc123"));
        phone.open(ProfileActivity.class);
        assertEquals("Lin Tao", text(R.id.tv_show_fname));
        assertEquals(PHONE, text(R.id.tv_show_email));
        phone.type(R.id.et_old_pwd, "abc124");
        phone.type(R.id.et_new_pwd, "new456");
        phone.type(R.id.et_renew_pwd, "new456");
        phone.click(R.id.btn_submit);
        // A wrong old password is rejected with a toast, and the form is resubmitted with only
        // that field corrected.
        assertEquals(s(R.string.tip_old_pwd_incorrect), Phone.toast());
        phone.type(R.id.et_old_pwd, "abc123");
        phone.click(R.id.btn_submit);
        phone.waitFor(() -> phone.top() instanceof LoginAppActivity);
        // A successful change logs the user out and leaves the login screen as the only one on the
        // stack.
        assertEquals(1, phone.screens().size());
        // showedToast searches every toast shown during the test, not just the latest one, so a
        // later toast cannot hide this one.
        assertTrue(ShadowToast.showedToast(s(R.string.tip_repwd_successful)));
        logIn(PHONE, "Lin Tao", "new456");
    }
}
