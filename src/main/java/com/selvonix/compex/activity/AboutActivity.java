/*
 * Hides the action bar and fills in the version name. Taps on four views share one listener: home
 * opens HomeActivity and closes this screen, and the feedback row opens the feedback list. Both
 * the logo and the control-page icon go to goCtPage, which opens the control page only while a
 * device is connected.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.selvonix.compex.R;
import com.selvonix.compex.tools.KTools;

/**
 * Shows the app version and leads to the feedback list.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(KTools.getAPPVersionName(this));
        findViewById(R.id.iv_go_home).setOnClickListener(this);
        findViewById(R.id.iv_go_cp).setOnClickListener(this);
        findViewById(R.id.iv_logo).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_go_home) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (id == R.id.ll_feedback) {
            startActivity(new Intent(this, FeedbackListActivity.class));
        } else {
            goCtPage();
        }
    }
}
