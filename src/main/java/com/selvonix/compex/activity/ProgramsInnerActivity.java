/*
 * Shows the six programs as full pages in a vertical UltraViewPager, opening on the page index
 * from the mode_type extra. Each page's button checks that a device is connected and running,
 * switches it to the page's mode if that differs, opens PadPlacementActivity, and sets RESULT_OK
 * for the caller. The pages are built from three parallel arrays joined by index into
 * ProgramsInnerModel items, which the inner adapter turns into views.
 */
package com.selvonix.compex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tmall.ultraviewpager.UltraViewPager;
import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.model.ProgramsInnerModel;
import com.selvonix.compex.net.BleCommands;
import com.selvonix.compex.tools.KTools;

import java.util.ArrayList;
import java.util.List;

public class ProgramsInnerActivity extends BaseActivity {

    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.ultra_viewpager)
    UltraViewPager ultraViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs_inner);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.bind(this);
        // initData uses the bound ultraViewpager, so it must run after ButterKnife.bind.
        initData();
    }

    private void initData() {
        // The three arrays are parallel and share one order: index i is the page for device mode i
        // + 1 and matches the i-th row of ProgramsActivity.
        int[] imageResIds = new int[]{R.drawable.pd_1, R.drawable.muscle_atrophy_08, R.drawable.muscle_building_08, R.drawable.endorphin_08, R.drawable.pd_5, R.drawable.tens_08};
        String[] titles = new String[]{getString(R.string.text_pre_warm_up), getString(R.string.text_endurance),
                getString(R.string.text_resistance), getString(R.string.text_active_recovery),
                getString(R.string.text_muscle_relaxation), getString(R.string.text_relief)};
        String[] descriptions = new String[]{getString(R.string.text_pre_warm_up_desc), getString(R.string.text_endurance_desc),
                getString(R.string.text_resistance_desc), getString(R.string.text_active_recovery_desc),
                getString(R.string.text_muscle_relaxation_desc), getString(R.string.text_relief_desc)};
        List<ProgramsInnerModel> list = new ArrayList<>();
        ProgramsInnerModel model;
        // The count must not exceed the array lengths; a value above 6 throws
        // ArrayIndexOutOfBoundsException in the loop.
        int size = 6;
        for (int i = 0; i < size; i++) {
            model = new ProgramsInnerModel();
            model.rId = imageResIds[i];
            model.pTitle = titles[i];
            model.pDesc = descriptions[i];
            list.add(model);
        }

        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        UltraPagerAdapter adapter = new UltraPagerAdapter(list);
        ultraViewpager.setAdapter(adapter);
        // The extra is a 0-based page index. ProgramsActivity sends itemPos, so a tap on its
        // endurance row (itemPos 1) opens the second page; a missing extra opens the first.
        int pos = getIntent().getIntExtra("mode_type", 0);
        ultraViewpager.setCurrentItem(pos);
    }

    @OnClick({R.id.iv_go_home, R.id.iv_go_cp, R.id.iv_logo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                startActivity(new Intent(ProgramsInnerActivity.this, HomeActivity.class));
                // Sets RESULT_OK but, unlike ProgramsActivity's home button, does not call finish.
                setResult(RESULT_OK);
                break;
            case R.id.iv_go_cp:
            case R.id.iv_logo:
                goCtPage();
                break;
        }
    }

    private class UltraPagerAdapter extends PagerAdapter {

        private List<ProgramsInnerModel> innerModels;

        UltraPagerAdapter(List<ProgramsInnerModel> innerModels) {
            this.innerModels = innerModels;
        }

        @Override
        public int getCount() {
            return this.innerModels.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added explicitly, so that the returned
            // object is the page itself, as isViewFromObject expects.
            LinearLayout page = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_programs_vvp, container, false);
            // 设置相关属性
            ProgramsInnerModel model = this.innerModels.get(position);
            ((ImageView) page.findViewById(R.id.iv_pgs_ico)).setImageResource(model.rId);
            ((TextView) page.findViewById(R.id.tv_pgs_name)).setText(model.pTitle);
            ((TextView) page.findViewById(R.id.tv_pgs_desc)).setText(model.pDesc);
            container.addView(page);
            // The lambda captures this page's position, so each page's button always selects its
            // own mode.
            page.findViewById(R.id.btn_pgs).setOnClickListener(v -> {
                // Returns early when BleCommands reports that clicks should be suppressed, before
                // any connection check.
                if (BleCommands.isPreventClick()) return;
                if (BleCommands.isConnected()) {
                    // Pages are 0-based and modes 1-based, so the third page (position 2) requests
                    // mode 3.
                    int mode_type = position + 1;
                    if (!AppApplication.getC_model().isRunning()) {
                        KTools.showToastLong(ProgramsInnerActivity.this,
                                R.string.tip_unpause);
                        return;
                    }
                    // Sends the mode command and starts intervalMode only when the device is not
                    // already in this mode.
                    if (AppApplication.getC_model().getCurrMode() != mode_type) {
                        BleCommands.writeDataBle(BleCommands.getModeBys(mode_type));
                        BleCommands.intervalMode(mode_type);
                    }
                    Intent intent = new Intent(ProgramsInnerActivity.this,
                            PadPlacementActivity.class);
                    intent.putExtra("mode_type", mode_type);
                    startActivity(intent);
                    // RESULT_OK goes to the activity that started this one for a result;
                    // ProgramsActivity passes its result only to super.
                    setResult(RESULT_OK);
                } else {
                    // When disconnected, only a dialog is shown here; nothing is finished and no
                    // Bluetooth screen is opened.
                    KTools.showDialog(ProgramsInnerActivity.this,
                            getString(R.string.tip_dev_not_conn));
                }
            });
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the page that instantiateItem added, so the pager never holds more
            // views than it has instantiated.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated page as the
            // key object.
            return view == object;
        }
    }
}
