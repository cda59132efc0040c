/*
 * Main menu screen: each row or icon click is routed through onViewClicked to start the matching
 * screen. The warnings row is tagged with a source code, and the logo and go-cp icon both go to
 * the inherited goCtPage. Views are attached by the ButterKnife binding in onCreate, and the
 * screen then calls ActManager's finishAllActivity, passing itself.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvonix.compex.R;
import com.selvonix.compex.tools.ActManager;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_profile)
    LinearLayout llProfile;
    @BindView(R.id.ll_programs)
    LinearLayout llPrograms;
    @BindView(R.id.ll_padplacement)
    LinearLayout llPadplacement;
    @BindView(R.id.ll_traininglog)
    LinearLayout llTraininglog;
    @BindView(R.id.ll_warnings)
    LinearLayout llWarnings;
    @BindView(R.id.ll_bluetooth)
    LinearLayout llBluetooth;
    @BindView(R.id.llc_logout)
    LinearLayout llcLogout;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Binding must follow setContentView, since the binding looks the rows up in the window's
        // decor view and throws if a required id is absent.
        ButterKnife.bind(this);
        ActManager.getAppManager().finishAllActivity(this);
    }

    /**
     * iv_logo has no field here but is still wired, so its clicks arrive with that id and share
     * the goCtPage branch with iv_go_cp.
     */
    @OnClick({R.id.ll_about, R.id.ll_profile, R.id.ll_programs, R.id.ll_padplacement, R.id.ll_traininglog, R.id.ll_warnings, R.id.ll_bluetooth, R.id.llc_logout, R.id.iv_go_cp, R.id.iv_logo})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.ll_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.ll_programs) {
            startActivity(new Intent(this, ProgramsActivity.class));
        } else if (id == R.id.ll_padplacement) {
            startActivity(new Intent(this, PadPlacementActivity.class));
        } else if (id == R.id.ll_traininglog) {
            startActivity(new Intent(this, TrainingLogActivity.class));
        } else if (id == R.id.ll_warnings) {
            Intent intent = new Intent(this, WarningsActivity.class);
            // Source code 2 marks entry from this menu; LoginAppActivity opens the same screen
            // with 1 when the account has not yet agreed.
            intent.putExtra("from_source", 2);
            startActivity(intent);
        } else if (id == R.id.ll_bluetooth) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.llc_logout) {
            startActivity(new Intent(this, LogoutActivity.class));
        } else if (id == R.id.iv_logo || id == R.id.iv_go_cp) {
            goCtPage();
        }
    }
}
