/*
 * Introduction screen whose go-home icon opens HomeActivity and closes itself, while the logo and
 * go-cp icons call the inherited goCtPage. Clicks reach onViewClicked through the ButterKnife
 * binding made in onCreate.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvonix.compex.R;

public class IntroductionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introdction);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_go_home, R.id.iv_go_cp, R.id.iv_logo})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_go_home) {
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing here keeps the introduction out of the back stack once the menu is open.
            finish();
        } else if(id ==  R.id.iv_go_cp || id == R.id.iv_logo){
            goCtPage();
        }
    }
}
