/*
 * Login screen that checks the typed account and password locally, posts them as a form to the
 * login service and, on success, saves the session and user details to shared preferences before
 * moving on. On first use a non-cancelable privacy dialog is queued from addListener; agreement is
 * stored under agree_user_privacy, and refusing can end the process. Network replies arrive on an
 * OkHttp thread, so all UI work in the callbacks is moved back with runOnUiThread. Which screen
 * opens after login depends on the server's agreement flag and a per-user flag kept on the device.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.selvonix.compex.R;
import com.selvonix.compex.model.LoginModel;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.MD5;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginAppActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_fotget_pwd, tv_new_sign_in;
    private Button btn_submit;
    private CheckBox cb_box;
    private EditText et_email;
    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_app);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // initView must run first because addListener sets listeners on the views it looks up.
        initView();
        addListener();

    }

    private void addListener() {
        tv_fotget_pwd.setOnClickListener(this);
        tv_new_sign_in.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The dialog returns on every launch until one of the two agree buttons stores the flag.
        if (!SharedPreferencesUtils.getBoolean(this, "agree_user_privacy")) {
            // Posting to a view's queue delays the dialog until after onCreate has finished, when
            // the window can host it.
            tv_fotget_pwd.post(() -> {
                View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_privacy, null);
                TextView tv = view.findViewById(R.id.tv_privacy_show);
                SpannableString ss = new SpannableString("您点击“同意”，即表示您已阅读并同意《隐私政策》。");
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent mIntent = new Intent(LoginAppActivity.this, WebActivity.class);
                        mIntent.putExtra("web_title", "隐私政策");
                        mIntent.putExtra("web_url", "http://app.vendor.example/app/compex-policy.html");
                        startActivity(mIntent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A transparent highlight keeps the tapped link from flashing a background colour.
                tv.setHighlightColor(Color.TRANSPARENT);
                tv.setText(ss);
                //点击事件生效
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder privacyDialogBuilder = new AlertDialog.Builder(this);
                privacyDialogBuilder.setTitle("用户隐私政策");
                privacyDialogBuilder.setView(view);
                // Not cancelable, so back or an outside tap cannot dismiss it without a choice
                // being stored or confirmed.
                privacyDialogBuilder.setCancelable(false);
                privacyDialogBuilder.setPositiveButton("同意", (dialog, which) -> {
                    SharedPreferencesUtils.putBoolean(this, "agree_user_privacy", true);
                });
                privacyDialogBuilder.setNegativeButton("不同意", (dialog, which) -> {
                    AlertDialog.Builder exitAppDialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage("不同意协议您将无法使用本应用，您确定吗？")
                            .setPositiveButton("退出App", (dialog1, which1) -> {
                                // Killing its own process ends the app at once; nothing is stored,
                                // so the dialog appears again on the next launch.
                                int currentPID = android.os.Process.myPid();
                                android.os.Process.killProcess(currentPID);
                            })
                            .setNegativeButton("同意协议", (dialog1, which1) -> {
                                SharedPreferencesUtils.putBoolean(this, "agree_user_privacy", true);
                            });
                    exitAppDialog.create().show();
                });
                privacyDialogBuilder.create().show();
            });

        }
    }

    private void initView() {
        tv_fotget_pwd = findViewById(R.id.tv_fotget_pwd);
        tv_new_sign_in = findViewById(R.id.tv_new_sign_in);
        btn_submit = findViewById(R.id.btn_submit);
        et_email = findViewById(R.id.et_email);
        et_pwd = findViewById(R.id.et_pwd);
        cb_box = findViewById(R.id.cb_box);

        String email = SharedPreferencesUtils.getString(this, "user_email");
        if (!TextUtils.isEmpty(email)) {
            et_email.setText(email);
            // Places the cursor after the restored text so typing continues at its end.
            et_email.setSelection(et_email.getText().length());
        }
        // The saved password is restored only when the remember box was ticked at the last
        // successful login.
        if (SharedPreferencesUtils.getBoolean(this, "cb_box_status")) {
            cb_box.setChecked(true);
            String pwd = SharedPreferencesUtils.getString(this, "user_pwd");
            et_pwd.setText(pwd);
        }
        TextView tv_user_policy = findViewById(R.id.user_policy);
        tv_user_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the same policy page as the link inside the privacy dialog.
        tv_user_policy.setOnClickListener(view -> {
            Intent mIntent = new Intent(LoginAppActivity.this, WebActivity.class);
            mIntent.putExtra("web_title", "隐私政策");
            mIntent.putExtra("web_url", "http://app.vendor.example/app/compex-policy.html");
            startActivity(mIntent);
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_fotget_pwd) {
            startActivity(new Intent(this, ForgotPwdActivity.class));
        } else if (id == R.id.tv_new_sign_in) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.btn_submit) {
            String account = et_email.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                KTools.showToastShort(this, R.string.tip_email_not_empty);
                return;
            } else if (!account.matches("\\d{11}")) {
                KTools.showToastShort(this, R.string.invalid_email_address);
                return;

            }
            if (TextUtils.isEmpty(pwd)) {
                KTools.showToastShort(this, R.string.tip_pwd_not_empty);
                return;
            }
            // Both fields are trimmed before sending, so leading or trailing spaces in the
            // password are not part of what the server receives.
            requestService(account, pwd);
        }
    }

    private void requestService(String account, String pwd) {
        // The progress indicator stays up until one of the callbacks dismisses it on the UI
        // thread.
        KTools.showFlowerProgress(this);
        OkHttpClient okHttpClient = OkHttp.getHttpClient(this);
        FormBody requestBody = new FormBody.Builder()
                .add("account", account)
                .add("password", pwd)
                .build();
        Request request = new Request.Builder()
                .url("https://app.vendor.example/cmcn/api/api/login.ashx")
                .post(requestBody)
                .build();
        // enqueue runs the call off the main thread, and both callbacks also run off it, which is
        // why UI updates are posted back.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    KTools.showDialog(LoginAppActivity.this, getString(R.string.tip_net_fai));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body, which OkHttp allows only once per response.
                String backStr = response.body().string();
                LoginModel loginModel = OkHttp.fromJson(backStr, LoginModel.class);
                if (loginModel == null) {//无法解析的回复按请求失败处理
                    // The raw reply goes into the exception message, which onFailure prints with
                    // its stack trace before showing the network-error dialog.
                    onFailure(call, new IOException("unreadable reply: " + backStr));
                    return;
                }

                runOnUiThread(() -> {
                    KTools.dismissFlowerProgress();
                    // Code 0 means success, code 3 shows the unknown-account message, and any
                    // other code shows the server's own msg text.
                    if (loginModel.code == 0) {
                        String username = loginModel.result.username;
                        boolean i_agreed = SharedPreferencesUtils.getBoolean(LoginAppActivity.this, username + "_i_agreed");
                        Intent mIntent;
                        // Either the server reports agreement or this device has recorded it for
                        // the username. The flag is then saved, so later logins skip the warnings
                        // screen even if the server still reports 0.
                        if (loginModel.result.agreeProtocol == 1 || i_agreed) {
                            SharedPreferencesUtils.putBoolean(LoginAppActivity.this, username + "_i_agreed", true);
                            KTools.showToastShort(LoginAppActivity.this, R.string.tip_login_successful);
                            mIntent = new Intent(LoginAppActivity.this, BluetoothCMActivity.class);
                            startActivity(mIntent);
                        }else {
                            mIntent = new Intent(LoginAppActivity.this, WarningsActivity.class);
                            // Source 1 tells the warnings screen it was opened from login, unlike
                            // 2 from the home menu.
                            mIntent.putExtra("from_source", 1);
                            startActivity(mIntent);
                        }
                        // Session data is saved whichever screen was just opened, and before
                        // finish.
                        SharedPreferencesUtils.putString(LoginAppActivity.this, "login_token", loginModel.result.loginToken);
                        SharedPreferencesUtils.putBoolean(LoginAppActivity.this, "has_logged", true);
                        SharedPreferencesUtils.putString(LoginAppActivity.this, "user_email", loginModel.result.account);
                        SharedPreferencesUtils.putString(LoginAppActivity.this, "user_name", loginModel.result.username);
                        // An unticked box stores an empty string, so initView restores no
                        // password, while the hash below is still kept.
                        SharedPreferencesUtils.putString(LoginAppActivity.this, "user_pwd", cb_box.isChecked() ? pwd : "");
                        SharedPreferencesUtils.putString(LoginAppActivity.this, "user_pwd_md5", MD5.encrypt(pwd));
                        SharedPreferencesUtils.putBoolean(LoginAppActivity.this, "cb_box_status", cb_box.isChecked());
                        // Closing the login screen means back from the next screen does not return
                        // here.
                        finish();
                    } else if (loginModel.code == 3) {
                        KTools.showDialog(LoginAppActivity.this, getString(R.string.email_no_exist));
                    } else {
                        KTools.showDialog(LoginAppActivity.this, loginModel.msg);
                    }
                });
            }
        });
    }
}
