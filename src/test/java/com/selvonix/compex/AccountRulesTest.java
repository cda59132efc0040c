/*
 * Checks the order in which the register, forgot-password and login screens validate their fields,
 * the gates around SMS codes and the warnings agreement, a feedback without a picture, and the
 * failure message of each request when the server answers with an error page. submitSteps fills a
 * form one field at a time and submits after each field, so every row checks both a rule and its
 * position in the order. Midway through a flow, serve points the app at the error-page server or
 * back at the account server, which lets single requests fail while the steps before them succeed.
 */
package com.selvonix.compex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvonix.compex.activity.BluetoothCMActivity;
import com.selvonix.compex.activity.FeedbackInfoActivity;
import com.selvonix.compex.activity.FeedbackListActivity;
import com.selvonix.compex.activity.ForgotPwdActivity;
import com.selvonix.compex.activity.LoginAppActivity;
import com.selvonix.compex.activity.ProfileActivity;
import com.selvonix.compex.activity.RegisterActivity;
import com.selvonix.compex.activity.WarningsActivity;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.IOException;

import org.junit.Test;

/** The rules under the account and feedback screens: field checks, SMS codes, agreement, "no feedback". */
public class AccountRulesTest extends AccountAppTest {

    /** Each step types one field, submits, and expects the toast of the first check still failing. */
    private void submitSteps(Object[][] steps) {
        // Each row holds a field id, the text to type into it, and the toast expected once that
        // text is in place.
        for (Object[] step : steps) {
            phone.type((Integer) step[0], (String) step[1]);
            phone.click(R.id.btn_submit);
            // The typed text is included in the failure message so that a failing row can be
            // identified.
            assertEquals("after typing \"" + step[1] + "\"", step[2], Phone.toast());
        }
        // With no dialog on screen, every submit was stopped by a check on the screen and no
        // request was made.
        assertNull("nothing was sent", Phone.dialog());
    }

    @Test
    public void registerChecksItsFieldsInOrderAndNeedsTheSmsCode() {
        phone.open(RegisterActivity.class);
        // The password " abc12 " is padded with spaces and is still rejected by the minimum length
        // check, while 51 characters are rejected as too long. The last row passes every field
        // check and fails only because no code has been requested.
        submitSteps(new Object[][]{
                {R.id.et_full_name, "   ", s(R.string.tip_fullname_not_empty)},
                {R.id.et_full_name, "Lin Tao", s(R.string.tip_email_not_empty)},
                {R.id.et_email, "1380013800", s(R.string.invalid_email_address)},
                {R.id.et_email, PHONE, "验证码不能为空"},
                {R.id.et_yzm, "123456", s(R.string.tip_pwd_not_empty)},
                {R.id.et_pwd, " abc12 ", s(R.string.pwd_min_limit)},
                {R.id.et_pwd, "p".repeat(51), s(R.string.password_too_long)},
                {R.id.et_pwd, "abc123", s(R.string.tip_re_pwd_not_empty)},
                {R.id.et_re_pwd, "abc124", s(R.string.tip_re_pwd_not_same)},
                {R.id.et_re_pwd, "abc123", "请先发送验证码"},
        });
        phone.type(R.id.et_email, "138-0013-8000");
        // A number with dashes is rejected when the code is requested, and the server never issues
        // one.
        phone.click(R.id.btn_sms);
        assertEquals(s(R.string.invalid_email_address), Phone.toast());
        assertNull(server.lastSmsCode());

        phone.type(R.id.et_email, PHONE);
        sendSms();
        // Types a code that is sure to differ from the issued one: if the server issued 000000,
        // the test types 111111, and otherwise it types 000000.
        phone.type(R.id.et_yzm, "000000".equals(server.lastSmsCode()) ? "111111" : "000000");
        phone.click(R.id.btn_submit);
        waitForDialog("验证码错误或已过期");
        // After a wrong code the user stays on the register screen to try again.
        phone.top(RegisterActivity.class);
    }

    @Test
    public void forgotPasswordChecksItsFieldsInOrderAndNeedsAnAccountForTheCode() {
        phone.open(ForgotPwdActivity.class);
        submitSteps(new Object[][]{
                {R.id.et_email, "", s(R.string.tip_email_not_empty)},
                {R.id.et_email, "138 0013 80", s(R.string.invalid_email_address)},
                {R.id.et_email, PHONE, "验证码不能为空"},
                {R.id.et_yzm, "123456", "新密码不能为空"},
                {R.id.et_n_pwd, "xyz789", "重复新密码不能为空"},
                {R.id.et_an_pwd, "xyz788", "密码、重复密码不一致"},
                {R.id.et_an_pwd, "xyz789", "请先发送验证码"},
        });
        // No account exists for PHONE, so asking for a code gives the not-registered dialog, the
        // button does not start its countdown, and no code is issued.
        phone.click(R.id.btn_sms);
        waitForDialog("手机号不存在，请先注册");
        assertTrue(phone.top().findViewById(R.id.btn_sms).isEnabled());
        assertNull(server.lastSmsCode());
    }

    @Test
    public void logInChecksItsFieldsThenAsksForTheAgreementUnlessTheServerHasIt() {
        server.addAccount(PHONE, "Lin Tao", "abc123");
        phone.open(LoginAppActivity.class);
        submitSteps(new Object[][]{
                {R.id.et_email, "", s(R.string.tip_email_not_empty)},
                {R.id.et_email, "1380013800", s(R.string.invalid_email_address)},
                {R.id.et_email, PHONE, s(R.string.tip_pwd_not_empty)},
        });
        submitLogin(PHONE, "abc123");
        phone.waitFor(() -> phone.top() instanceof WarningsActivity);
        // For an account that has not agreed, the warnings screen opens with ll_go_home hidden.
        assertEquals(View.GONE, phone.top().findViewById(R.id.ll_go_home).getVisibility());
        phone.click(R.id.cb_box);
        // Agreeing here moves on to the Bluetooth screen and also reports the agreement to the
        // server, which the wait below confirms.
        phone.click(R.id.tv_iagree);
        phone.top(BluetoothCMActivity.class);
        phone.waitFor(() -> server.agreed(PHONE));

        // Another phone: only the server knows of the agreement.
        SharedPreferencesUtils.clearKey(app, "Lin Tao_i_agreed");
        phone.open(LoginAppActivity.class);
        submitLogin(PHONE, "abc123");
        // The wait accepts any new screen, and the next line requires it to be the Bluetooth
        // screen, so a detour to the warnings screen fails there instead of timing out.
        phone.waitFor(() -> !(phone.top() instanceof LoginAppActivity));
        phone.top(BluetoothCMActivity.class);
        // Skipping the warnings because the server knows of the agreement also restores the local
        // agreed flag.
        assertTrue(SharedPreferencesUtils.getBoolean(app, "Lin Tao_i_agreed"));
    }

    @Test
    public void aFeedbackWithoutAPictureIsListedWithoutAnImageArea() {
        // Writes the logged-in preferences directly; the server holds no feedback for this
        // account, so the list first shows the no-feedback dialog.
        loggedIn(PHONE, "Lin Tao", true);
        FeedbackListActivity list = phone.open(FeedbackListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_show_feedback);
        waitForDialog(s(R.string.title_fb_no_fb));
        okDialog();
        phone.click(R.id.fab_btn);
        phone.type(R.id.et_fb_rtitle, "Start does nothing");
        phone.type(R.id.et_fb_rinfo, "The pads do nothing when I press start.");
        phone.click(R.id.btn_submit);
        waitForDialog(s(R.string.title_fb_success));
        okDialog();
        // The wait stops either when a row appears or when the no-feedback dialog comes back, so a
        // missing row fails on the count below instead of hanging.
        list.onRefresh();
        phone.waitFor(() -> rows.getChildCount() > 0 || s(R.string.title_fb_no_fb).equals(dialogText()));
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        phone.idle();
        phone.top(FeedbackInfoActivity.class);
        // A feedback sent without a picture opens with its image area hidden.
        assertEquals(View.GONE, phone.top().findViewById(R.id.ll_image).getVisibility());
    }

    @Test
    public void anErrorPageForAReplyEndsEachWaitWithAMessage() throws IOException {
        server.addAccount(PHONE, "Lin Tao", "abc123");
        // The second server answers every path with 502; the login screen is opened while the real
        // server is still configured, and only the submit goes to the error pages.
        String errors = errorPages();
        phone.open(LoginAppActivity.class);
        serve(errors);
        submitLogin(PHONE, "abc123");
        // waitEndsWith also checks that every other dialog shown, including the progress dialog,
        // has been dismissed.
        waitEndsWith(s(R.string.tip_net_fai));
        okDialog();

        phone.click(R.id.tv_fotget_pwd);
        phone.type(R.id.et_email, PHONE);
        phone.click(R.id.btn_sms);
        waitEndsWith("发送验证码发送错误");
        okDialog();
        // The code request goes to the real server so that a code exists, and the URL is switched
        // back to the error pages just before the reset is submitted.
        serve(server.baseUrl());
        sendSms();
        phone.type(R.id.et_yzm, server.lastSmsCode());
        phone.type(R.id.et_n_pwd, "xyz789");
        phone.type(R.id.et_an_pwd, "xyz789");
        serve(errors);
        phone.click(R.id.btn_submit);
        waitEndsWith(s(R.string.tip_retrieving_pwd_fail));
        okDialog();
        // Going back returns to the login screen, where the next flow starts.
        phone.back();

        phone.click(R.id.tv_new_sign_in);
        phone.type(R.id.et_email, "13800138001");
        serve(server.baseUrl());
        sendSms();
        phone.type(R.id.et_full_name, "Lin Tao");
        phone.type(R.id.et_yzm, server.lastSmsCode());
        phone.type(R.id.et_pwd, "abc123");
        phone.type(R.id.et_re_pwd, "abc123");
        serve(errors);
        phone.click(R.id.btn_submit);
        waitEndsWith(s(R.string.tip_net_fai));
        okDialog();
        phone.back();

        // The real server is needed for the login itself; only the profile's password change then
        // meets the error page.
        serve(server.baseUrl());
        logIn(PHONE, "Lin Tao", "abc123");
        phone.open(ProfileActivity.class);
        phone.type(R.id.et_old_pwd, "abc123");
        phone.type(R.id.et_new_pwd, "new456");
        phone.type(R.id.et_renew_pwd, "new456");
        serve(errors);
        phone.click(R.id.btn_submit);
        waitEndsWith(s(R.string.tip_net_fai));
    }
}
