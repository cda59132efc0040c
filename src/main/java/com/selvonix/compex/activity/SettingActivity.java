/*
 * Shows a settings screen with its action bar hidden, in which each tappable item either closes
 * the screen or opens another one. ButterKnife binding runs after setContentView so it can find
 * the views. A single @OnClick method handles all six ids.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvonix.compex.R;

public class SettingActivity
        extends BaseActivity {
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        ButterKnife.bind(this);
    }


    /**
     * iv_logo and iv_go_cp both call goCtPage from BaseActivity. The three list items each start a
     * new activity on top of this one, leaving it on the back stack, while iv_go_home only
     * finishes.
     */
    @OnClick({R.id.iv_go_home, R.id.ll_pre_warm_up, R.id.ll_endurance, R.id.ll_resistance, R.id.iv_logo, R.id.iv_go_cp})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_go_home) {
            finish();
        } else if (id == R.id.ll_pre_warm_up) {
            Intent intent = new Intent(this, IntroductionActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_endurance) {
            Intent intent = new Intent(this, BluetoothCMActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_resistance) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_logo || id == R.id.iv_go_cp) {
            goCtPage();
        }
    }
}
