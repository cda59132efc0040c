/*
 * Shows six program rows. When a connected, running device is present, a row click either switches
 * the device to that mode and opens ControlDevActivity, or opens ProgramsInnerActivity on the
 * matching page. The from_act extra, read in onCreate and refreshed in onNewIntent, chooses
 * between those two paths. The home, logo and other header buttons navigate without touching the
 * device.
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

import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.ActManager;
import com.selvonix.compex.tools.KTools;

public class ProgramsActivity extends BaseActivity {

    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.ll_go_home)
    LinearLayout llGoHome;
    @BindView(R.id.ll_pre_warm_up)
    LinearLayout llPreWarmUp;
    @BindView(R.id.ll_endurance)
    LinearLayout llEndurance;
    @BindView(R.id.ll_resistance)
    LinearLayout llResistance;
    @BindView(R.id.ll_active_recovery)
    LinearLayout llActiveRecovery;
    @BindView(R.id.ll_muscle_relaxation)
    LinearLayout llMuscleRelaxation;
    @BindView(R.id.ll_relief)
    LinearLayout llRelief;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;
    @BindView(R.id.iv_img2)
    ImageView ivImg2;
    @BindView(R.id.iv_img3)
    ImageView ivImg3;
    @BindView(R.id.iv_img4)
    ImageView ivImg4;
    @BindView(R.id.iv_img6)
    ImageView ivImg6;

    /**
     * Caller tag taken from the from_act intent extra, 0 if absent; onViewClicked treats only the
     * value 113 differently.
     */
    private int from_act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Must follow setContentView, because binding searches the inflated layout, and must come
        // before the image calls below that use the bound fields.
        ButterKnife.bind(this);

        from_act = getIntent().getIntExtra("from_act", 0);
        ivImg2.setImageResource(R.drawable.muscle_atrophy_07);
        ivImg3.setImageResource(R.drawable.muscle_building_07);
        ivImg4.setImageResource(R.drawable.endorphin_07);
        ivImg6.setImageResource(R.drawable.tens_07);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Refreshes the tag when an existing instance receives a new intent, so the next row click
        // follows the new caller's path.
        from_act = intent.getIntExtra("from_act", 0);
    }

    @OnClick({R.id.iv_go_home, R.id.ll_pre_warm_up, R.id.ll_endurance, R.id.ll_resistance,
            R.id.ll_active_recovery, R.id.ll_muscle_relaxation, R.id.ll_relief, R.id.iv_go_cp,
            R.id.iv_logo})
    public void onViewClicked(View view) {
        // Stays -1 for the navigation buttons so the device block after the switch is skipped;
        // program rows set their 0-based position.
        int itemPos = -1;
        switch (view.getId()) {
            case R.id.iv_go_home:
                startActivity(new Intent(ProgramsActivity.this, HomeActivity.class));
                // Calling finish after starting home removes this screen from the back stack.
                finish();
                break;
            case R.id.ll_pre_warm_up:
                itemPos = 0;
                break;
            case R.id.ll_endurance:
                itemPos = 1;
                break;
            case R.id.ll_resistance:
                itemPos = 2;
                break;
            case R.id.ll_active_recovery:
                itemPos = 3;
                break;
            case R.id.ll_muscle_relaxation:
                itemPos = 4;
                break;
            case R.id.ll_relief:
                itemPos = 5;
                break;
            case R.id.iv_go_cp:
            case R.id.iv_logo:
                goCtPage();
                break;
        }

        if (itemPos != -1) {
            if (BleCommands.isConnected()) {
                // A connected device that is not running only gets a toast: nothing is sent and no
                // screen opens.
                if (!AppApplication.getC_model().isRunning()) {
                    KTools.showToastLong(this, R.string.tip_unpause);
                    return;
                }
                // Only a from_act of 113 switches the mode here directly; any other value,
                // including the default 0, goes through the program detail pager.
                if (from_act == 113) {
                    // Device modes are 1-based. For example, tapping ll_resistance gives itemPos
                    // 2, so mode_type is 3.
                    int mode_type = itemPos + 1;
                    // The mode command and intervalMode run only when the device's current mode
                    // differs, so choosing the active program again sends nothing.
                    if (AppApplication.getC_model().getCurrMode() != mode_type) {
                        BleCommands.writeDataBle(BleCommands.getModeBys(mode_type));
                        BleCommands.intervalMode(mode_type);
                    }
                    Intent intent = new Intent(ProgramsActivity.this, ControlDevActivity.class);
                    intent.putExtra("mode_type", mode_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ProgramsInnerActivity.class);
                    // The 0-based itemPos is passed under the mode_type key; ProgramsInnerActivity
                    // uses it as a page index and adds 1 when its own button picks the mode.
                    intent.putExtra("mode_type", itemPos);
                    // Request code 116 is never examined on return, since onActivityResult only
                    // passes to super.
                    startActivityForResult(intent, 116);
                }
            } else {
                KTools.showDialog(this, getString(R.string.tip_dev_not_conn2), (dialogInterface, i) -> {
                    // Confirming the dialog first runs the app manager's finishAllActivity, then
                    // starts the Bluetooth screen.
                    ActManager.getAppManager().finishAllActivity();
                    startActivity(new Intent(this, BluetoothCMActivity.class));
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
