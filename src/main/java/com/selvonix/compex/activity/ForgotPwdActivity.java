/*
 * Resets a password in two server steps, starting from a phone number typed into the et_email
 * field. Tapping btn_sms checks that the number is exactly 11 digits and posts it through
 * MD5.encrypt to request an SMS code; a code-0 reply stores the reply's msg as smsToken and starts
 * a 120-second countdown that keeps the button disabled. Tapping btn_submit checks the number, the
 * code and that both passwords match, refuses to continue until smsToken is set, and then posts
 * the account, new password, code and token. Both callbacks switch to the UI thread, dismiss the
 * progress indicator and branch on the reply's code. downTimer is shared state, cancelled on
 * errors and in onDestroy.
 */
package com.selvonix.compex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.litesuits.android.log.Log;
import com.selvonix.compex.R;
import com.selvonix.compex.model.Response3Model;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.MD5;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 找回密码
 */

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_email;
    private Button btn_submit;
    private EditText et_yzm;
    private Button btn_sms;
    private EditText et_n_pwd;
    private EditText et_an_pwd;
    private String smsToken;
    /**
     * Null until the first code-0 SMS reply; each new countdown cancels and replaces the previous
     * one.
     */
    private CountDownTimer downTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops later onTick calls from touching the button after the activity has
        // gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void addListener() {
        btn_submit.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
    }

    private void initView() {
        et_email = findViewById(R.id.et_email);
        btn_submit = findViewById(R.id.btn_submit);
        et_yzm = findViewById(R.id.et_yzm);
        btn_sms = findViewById(R.id.btn_sms);
        et_n_pwd = findViewById(R.id.et_n_pwd);
        et_an_pwd = findViewById(R.id.et_an_pwd);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_submit) {
            String phone = et_email.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                KTools.showToastShort(this, R.string.tip_email_not_empty);
                return;
            }
            // Only a string of exactly 11 digits passes; a 10-digit value, or one that contains a
            // letter, shows the invalid-address toast.
            if (!phone.matches("\\d{11}")) {
                KTools.showToastShort(this, R.string.invalid_email_address);
                return;
            }
            String code = et_yzm.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                KTools.showToastShort(this, "验证码不能为空");
                return;
            }
            String newPassword = et_n_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(newPassword)) {
                KTools.showToastShort(this, "新密码不能为空");
                return;
            }
            String rePassword = et_an_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(rePassword)) {
                KTools.showToastShort(this, "重复新密码不能为空");
                return;
            }
            // Both values were trimmed, so passwords that differ only in leading or trailing
            // spaces count as equal.
            if (!TextUtils.equals(newPassword, rePassword)) {
                KTools.showToastShort(this, "密码、重复密码不一致");
                return;
            }
            // smsToken is set only by a code-0 SMS reply, so submitting is blocked until a send
            // has succeeded in this activity instance.
            if (TextUtils.isEmpty(smsToken)) {
                KTools.showToastShort(this, "请先发送验证码");
                return;
            }
            requestService(phone, code, newPassword);
        } else if (v == btn_sms) {
            String phone = et_email.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                KTools.showToastShort(this, R.string.tip_email_not_empty);
                return;
            }
            if (!phone.matches("\\d{11}")) {
                KTools.showToastShort(this, R.string.invalid_email_address);
                return;
            }

            requestSMS(phone);
        }
    }

    /**
     * 获取短信验证码
     *
     * @param phone 手机号
     */
    private void requestSMS(String phone) {
        KTools.showFlowerProgress(ForgotPwdActivity.this);
        OkHttpClient client = OkHttp.getHttpClient(this);
        // The number is sent through MD5.encrypt rather than as plain digits, and ireg is always
        // sent as 1.
        FormBody body = new FormBody.Builder()
                .add("pnum", MD5.encrypt(phone))
                .add("ireg", "1")
                .build();
        Request request = new Request.Builder().post(body).url("https://app.vendor.example/cmcn/api/api/sms.send").build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // Puts the SMS button back in its idle state in case a countdown from an
                    // earlier success is still running.
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    btn_sms.setEnabled(true);
                    btn_sms.setText("发送验证码");
                    KTools.dismissFlowerProgress();
                    KTools.showDialog(ForgotPwdActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(result);
                try {
                    Response3Model model = new Gson().fromJson(result, Response3Model.class);
                    // Gson returns null for an empty body; throwing here sends that case to the
                    // same handler as malformed JSON.
                    if (model == null) throw new JsonSyntaxException("empty reply");
                    runOnUiThread(() -> {
                        KTools.dismissFlowerProgress();
                        if (model.code == 0) {
                            // On success the msg field holds the token that requestService later
                            // sends back as token.
                            smsToken = model.msg;
                            startSmsCountdown();
                            KTools.showToastLong(ForgotPwdActivity.this, "短信验证码已发送请注意查看");
                        } else if (model.code == 3) {
                            KTools.showDialog(ForgotPwdActivity.this, "短信发送类别正确");
                        } else if (model.code == 4) {
                            KTools.showDialog(ForgotPwdActivity.this, "手机号不存在，请先注册");
                        } else {
                            // Any code other than 0, 3 or 4 shows the server's own msg as the
                            // dialog text.
                            KTools.showDialog(ForgotPwdActivity.this, model.msg);
                        }
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        KTools.dismissFlowerProgress();
                        if (downTimer != null) {
                            downTimer.cancel();
                        }
                        btn_sms.setEnabled(true);
                        btn_sms.setText("发送验证码");
                        KTools.showDialog(ForgotPwdActivity.this, "发送验证码发送错误");
                    });
                }
            }
        });
    }

    /**
     * 请求找回密码
     *
     * @param phone       手机号
     * @param code        验证码
     * @param newPassword 新密码
     */
    private void requestService(String phone, String code, String newPassword) {
        KTools.showFlowerProgress(ForgotPwdActivity.this);

        OkHttpClient client = OkHttp.getHttpClient(this);
        // smsToken is non-empty here because onClick checks it before calling this method.
        FormBody body = new FormBody.Builder()
                .add("account", phone)
                .add("password", newPassword)
                .add("vcode", code)
                .add("token", smsToken)
                .build();
        Request request = new Request.Builder().post(body).url("https://app.vendor.example/cmcn/api/api/forgetpwd.ashx").build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    // Unlike the SMS callbacks, this cancel has no null check, so it relies on
                    // downTimer having been created.
                    downTimer.cancel();
                    btn_sms.setEnabled(true);
                    btn_sms.setText("发送验证码");
                    KTools.showDialog(ForgotPwdActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(result);
                try {
                    Response3Model model = new Gson().fromJson(result, Response3Model.class);
                    if (model == null) throw new JsonSyntaxException("empty reply");
                    runOnUiThread(() -> {
                        KTools.dismissFlowerProgress();
                        if (model.code == 0) {
                            // The dialog cannot be dismissed by tapping outside it, and its button
                            // closes this screen once the reset has succeeded.
                            KTools.showDialogNotCancelable(ForgotPwdActivity.this, getString(R.string.tip_pwd_retreieving_suc),
                                    (dialog, which) -> finish());
                        } else if (model.code == 3) {
                            KTools.showDialog(ForgotPwdActivity.this, "手机号不存在，请先注册");
                        } else {
                            KTools.showDialog(ForgotPwdActivity.this, model.msg);
                        }
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        KTools.dismissFlowerProgress();
                        downTimer.cancel();
                        btn_sms.setEnabled(true);
                        btn_sms.setText("发送验证码");
                        KTools.showDialog(ForgotPwdActivity.this, getString(R.string.tip_retrieving_pwd_fail));
                    });
                }
            }
        });
    }

    /**
     * 验证码发送倒计时
     */
    private void startSmsCountdown() {
        // Disabled before the timer starts, so no second send can be requested during the
        // countdown.
        btn_sms.setEnabled(false);
        if (downTimer != null) {
            downTimer.cancel();
        }
        // 120000 ms in total with 1000 ms ticks; integer division makes the label count down in
        // whole seconds, so 45500 ms left shows 45s.
        downTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_sms.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button goes back to its idle label and can request a
                // new code.
                btn_sms.setEnabled(true);
                btn_sms.setText("发送验证码");
            }
        }.start();
    }
}
