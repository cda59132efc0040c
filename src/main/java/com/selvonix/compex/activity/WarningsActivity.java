/*
 * Shows the warnings page and records the user's agreement to it. The from_source extra picks the
 * layout: 1 and 3 leave only the agree row, and any other value hides it, leaving a way home.
 * Tapping the agree text with the box checked stores a per-user flag in shared preferences and
 * posts the agreement to a remote service. The activity then finishes, first opening
 * BluetoothCMActivity when from_source is 1 or showing a registration toast when it is 3.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.litesuits.android.log.Log;
import com.selvonix.compex.R;
import com.selvonix.compex.net.OkHttp;
import com.selvonix.compex.tools.KTools;
import com.selvonix.compex.tools.SharedPreferencesUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WarningsActivity extends BaseActivity {
    @BindView(R.id.cb_box)
    CheckBox cbBox;
    @BindView(R.id.tv_iagree)
    TextView tvIagree;
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.ll_go_home)
    LinearLayout llGoHome;
    @BindView(R.id.ll_iagree)
    LinearLayout llIagree;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    /**
     * 1 is the default when the extra is absent; only 1 and 3 change behaviour below.
     */
    private int from_source;
    private String fullName;
    private String account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warnings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.bind(this);
        from_source = getIntent().getIntExtra("from_source", 1);
        // full_name and account are read always but used only when from_source is 3.
        fullName = getIntent().getStringExtra("full_name");
        account = getIntent().getStringExtra("account");
        if (from_source == 1 || from_source == 3) {
            ((View)ivGoCp.getParent()).setVisibility(View.INVISIBLE);
            llGoHome.setVisibility(View.GONE);
        } else {
            llIagree.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_go_home, R.id.tv_iagree, R.id.iv_go_cp, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                finish();
                break;
            case R.id.tv_iagree:
                if (cbBox.isChecked()) {
                    String user_name = SharedPreferencesUtils.getString(this, "user_name");
                    // The key is the name plus "_i_agreed". It uses the full_name extra for source
                    // 3 and the stored user_name otherwise; a null name yields a key starting with
                    // "null".
                    SharedPreferencesUtils.putBoolean(this,(from_source == 3?fullName:user_name)+ "_i_agreed", true);
                    // Source 3 sends the account extra; any other source sends the stored
                    // user_email.
                    requestService(from_source == 3?account:SharedPreferencesUtils.getString(this, "user_email"));
                    if(from_source == 1){
                        startActivity(new Intent(this, BluetoothCMActivity.class));
                    }else if(from_source == 3){
                        KTools.showToastShort(this,R.string.tip_registered_success);
                    }
                    // finish runs right after the request is queued; the call completes on
                    // OkHttp's background thread.
                    finish();
                } else {
                    // With the box unchecked, nothing is stored or sent and the page stays open.
                    KTools.showToastLong(this, R.string.tip_i_noagree);
                }

                break;
            case R.id.iv_go_cp:
            case R.id.iv_logo:
                goCtPage();
                break;
        }
    }

    /**
     * Posts the form fields account and agree=1 asynchronously and does not wait for the result.
     */
    private void requestService(String account) {
        OkHttpClient httpClient = OkHttp.getHttpClient(this);
        FormBody formBody = new FormBody.Builder()
                .add("account", account)
                .add("agree", "1")
                .build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(formBody).url("https://app.vendor.example/cmcn/api/api/user.rotocol");
        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread; string() reads the whole body and closes it, and
                // requireNonNull throws if there is no body.
                Log.i(Objects.requireNonNull(response.body()).string());
            }
        });
    }
}
