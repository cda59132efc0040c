/*
 * Registers an account keyed by an 11-digit number typed into the email field, in two server
 * steps. requestSMS sends the number through MD5.encrypt. On code 0 it stores the returned msg as
 * smsToken and starts a 120-second lockout on the SMS button. The submit branch then validates
 * name, number, code and passwords, and requires smsToken before requestService posts them
 * together with that token. Both requests run asynchronously through OkHttp and post every UI
 * change back with runOnUiThread. downTimer is shared by the countdown, the failure paths that
 * reset the button, and onDestroy, which cancels it.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class RegisterActivity
        extends BaseActivity
        implements View.OnClickListener {
    private EditText et_full_name, et_email, et_pwd, et_re_pwd;
    private Button btn_submit;
    private TextView tv_forward_login;
    private EditText et_yzm;
    private Button btn_sms;
    /**
     * Token returned by a successful SMS send. It stays null until then and is replaced only by a
     * later successful send, so submit is blocked until a code has been requested.
     */
    private String smsToken;
    private CountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        initView();
        addListener();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its ticks do not keep updating the button after the
        // activity is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void addListener() {
        btn_submit.setOnClickListener(this);
        tv_forward_login.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
    }

    private void initView() {
        et_full_name = findViewById(R.id.et_full_name);
        et_email = findViewById(R.id.et_email);
        et_pwd = findViewById(R.id.et_pwd);
        et_re_pwd = findViewById(R.id.et_re_pwd);
        btn_submit = findViewById(R.id.btn_submit);
        tv_forward_login = findViewById(R.id.tv_forward_login);
        et_yzm = findViewById(R.id.et_yzm);
        btn_sms = findViewById(R.id.btn_sms);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in a fixed order, and the first failure shows its toast and returns, so a tap
        // produces at most one message.
        if (id == R.id.btn_submit) {

            String full_name = et_full_name.getText().toString().trim();
            String email = et_email.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            String re_pwd = et_re_pwd.getText().toString().trim();

            if (TextUtils.isEmpty(full_name)) {
                KTools.showToastShort(this, R.string.tip_fullname_not_empty);
                return;
            }
            // Limits apply to trimmed length: the name may have up to 50 chars and the password 6
            // to 50. For example, a 5-char password is rejected.
            if (full_name.length() > 50) {
                KTools.showToastShort(this, R.string.full_name_too_long);
                return;
            }
            if (TextUtils.isEmpty(email)) {
                KTools.showToastShort(this, R.string.tip_email_not_empty);
                return;
            }
            //不是手机号
            if (!email.matches("\\d{11}")) {
                KTools.showToastShort(this, R.string.invalid_email_address);
                return;
            }

            String yzm = et_yzm.getText().toString().trim();
            if (TextUtils.isEmpty(yzm)) {
                KTools.showToastShort(this, "验证码不能为空");
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                KTools.showToastShort(this, R.string.tip_pwd_not_empty);
                return;
            }
            if (pwd.length() < 6) {
                KTools.showToastShort(this, R.string.pwd_min_limit);
                return;
            }
            if (pwd.length() > 50) {
                KTools.showToastShort(this, R.string.password_too_long);
                return;
            }
            if (TextUtils.isEmpty(re_pwd)) {
                KTools.showToastShort(this, R.string.tip_re_pwd_not_empty);
                return;
            }
            // Compares the contents of the two strings. pwd is already known to be non-empty at
            // this point.
            if (!TextUtils.equals(pwd, re_pwd)) {
                KTools.showToastShort(this, R.string.tip_re_pwd_not_same);
                return;
            }
            // This check comes after all field checks, so a form with bad fields reports those
            // first.
            if (TextUtils.isEmpty(smsToken)) {
                KTools.showToastShort(this, "请先发送验证码");
                return;
            }
            //网络请求，注册
            requestService(full_name, email, pwd, yzm);
        } else if (id == R.id.tv_forward_login) {
            finish();
        } else if (id == R.id.btn_sms) {
            // The SMS branch repeats the same empty and eleven-digit checks on the same field,
            // independently of submit.
            String phoneNum = et_email.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                KTools.showToastShort(this, R.string.tip_email_not_empty);
                return;
            }
            //不是手机号
            if (!phoneNum.matches("\\d{11}")) {
                KTools.showToastShort(this, R.string.invalid_email_address);
                return;
            }
            requestSMS(phoneNum);
        }
    }

    /**
     * The number is sent only as the result of MD5.encrypt, with a fixed ireg value. Validation
     * has already been done by the caller.
     */
    private void requestSMS(String phoneNum) {
        KTools.showFlowerProgress(this);

        OkHttpClient httpClient = OkHttp.getHttpClient(this);
        FormBody requestBody = new FormBody.Builder()
                .add("pnum", MD5.encrypt(phoneNum))
                .add("ireg", "0")
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://app.vendor.example/cmcn/api/api/sms.send")
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure cancels any running countdown and re-enables the button, so
                // the user can request a code again at once.
                runOnUiThread(() -> {
                    //取消定时器
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    btn_sms.setEnabled(true);
                    btn_sms.setText("发送验证码");
                    KTools.dismissFlowerProgress();
                    KTools.showDialog(RegisterActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(result);
                // Malformed JSON and an empty reply are caught here. In that case the countdown
                // is stopped and the button reset.
                try {
                    Response3Model response3Model = new Gson().fromJson(result, Response3Model.class);
                    if (response3Model == null) throw new JsonSyntaxException("empty reply");
                    runOnUiThread(() -> {
                        KTools.dismissFlowerProgress();
                        // Only code 0 stores the token and starts the countdown. Codes 3, 4 and
                        // any other code show a dialog and leave smsToken and the button as they
                        // were.
                        if (response3Model.code == 0) {
                            smsToken = response3Model.msg;
                            startSmsCountdown();
                            KTools.showToastLong(RegisterActivity.this, "短信验证码已发送请注意查看");
                        } else if (response3Model.code == 3) {
                            KTools.showDialog(RegisterActivity.this, "短信发送类别正确");
                        } else if (response3Model.code == 4) {
                            KTools.showDialog(RegisterActivity.this, "手机号不存在，请先注册");
                        } else {
                            KTools.showDialog(RegisterActivity.this, response3Model.msg);
                        }
                    });

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        KTools.dismissFlowerProgress();
                        //取消定时器
                        if (downTimer != null) {
                            downTimer.cancel();
                        }
                        btn_sms.setEnabled(true);
                        btn_sms.setText("发送验证码");
                        KTools.showDialog(RegisterActivity.this, "发送验证码发送错误");
                    });

                }
            }
        });
    }

    /**
     * Precondition: smsToken is non-empty, which the submit branch checks before calling. The
     * token is read from the field when the form is built. Unlike requestSMS, the number is sent
     * as the account in plain form.
     */
    private void requestService(final String full_name, final String email, String pwd, String yzm) {
        KTools.showFlowerProgress(this);
        OkHttpClient httpClient = OkHttp.getHttpClient(this);
        FormBody requestBody = new FormBody.Builder()
                .add("account", email)
                .add("username", full_name)
                .add("password", pwd)
                .add("token", smsToken)
                .add("vcode", yzm)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://app.vendor.example/cmcn/api/api/registeruser.ashx")
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure resets the SMS button so that a new code can be requested
                // before retrying.
                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();

                    //取消定时器
                    downTimer.cancel();
                    btn_sms.setEnabled(true);
                    btn_sms.setText("发送验证码");
                    KTools.showDialog(RegisterActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(result);

                Response3Model response3Model = OkHttp.fromJson(result, Response3Model.class);
                if (response3Model == null) {//无法解析的回复按请求失败处理
                    // Reuses the failure path, which posts its own UI work to the UI thread, so it
                    // can be called from this background callback.
                    onFailure(call, new IOException("unreadable reply: " + result));
                    return;
                }
                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();

                    // Code 0 opens WarningsActivity with the name, account and from_source 3, then
                    // finishes so back does not return to the filled form. Code 4 shows the
                    // user-exists message, and any other code shows the server's msg.
                    if (response3Model.code == 0) {//成功
                        Intent intent = new Intent(RegisterActivity.this, WarningsActivity.class);
                        intent.putExtra("full_name", full_name);
                        intent.putExtra("account", email);
                        intent.putExtra("from_source", 3);
                        startActivity(intent);
                        finish();
                    } else if (response3Model.code == 4) {
                        KTools.showDialog(RegisterActivity.this, getString(R.string.register_user_exist));
                    } else {
                        KTools.showDialog(RegisterActivity.this, response3Model.msg);
                    }
                });
            }
        });
    }


    /**
     * 定时器
     */
    private void startSmsCountdown() {
        // Disables the button for 120000 ms with ticks every 1000 ms. The label shows whole
        // seconds left, e.g. 90500 ms left shows "90s". Each successful SMS cancels downTimer
        // and replaces it with a new timer.
        btn_sms.setEnabled(false);
        if (downTimer != null) {
            downTimer.cancel();
        }
        downTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_sms.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and its label restored, so
                // another code can be requested.
                btn_sms.setEnabled(true);
                btn_sms.setText("发送验证码");
            }
        };
        downTimer.start();
    }
}
