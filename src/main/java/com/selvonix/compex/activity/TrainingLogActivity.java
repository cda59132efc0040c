package com.selvonix.compex.activity;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvonix.compex.AppApplication;
import com.selvonix.compex.R;
import com.selvonix.compex.chart.ChartLineView;
import com.selvonix.compex.fragment.DatePickerFragment;
import com.selvonix.compex.model.UsageRecordModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jkh_health.db.UsageRecordModelDao;

/**
 * Shows two line charts for one day's usage record: total minutes per mode, and minutes per
 * intensity.
 */
public class TrainingLogActivity extends BaseActivity {
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;
    @BindView(R.id.btn_data_select)
    Button btnDataSelect;

    private int curYear;
    private int curMonth;
    private int curDay;

    private ViewGroup layoutGraphView;
    private ViewGroup layoutGraphView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_log);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ButterKnife.bind(this);
        Calendar calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. It is stored that way and only shifted by one when
        // formatted, so month 0 prints as "01".
        curMonth = calendar.get(Calendar.MONTH);
        curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // This "Y/MM/DD" string is matched exactly against CurrentDate in setData, so its format
        // must equal the stored dates.
        String date = String.format(Locale.getDefault(), "%d/%02d/%02d", curYear, curMonth + 1, curDay);
        btnDataSelect.setText(date);
        layoutGraphView = findViewById(R.id.linearLayout);
        layoutGraphView2 = findViewById(R.id.linearLayout2);
        setData(date);
    }

    /**
     * Clears each container before adding a new chart, so picking another date replaces the charts
     * instead of stacking them.
     */
    private void setLineGraph(ArrayList<PointF> points, ArrayList<PointF> points2) {
        if (layoutGraphView.getChildCount() > 0) {
            layoutGraphView.removeAllViews();
        }
        ChartLineView chartView = new ChartLineView(this);
        // The mode chart runs from 0 to 6 in steps of 1. The intensity chart below runs from 0 to
        // 300 in steps of 30.
        chartView.setMaxValue(6);
        chartView.setIncrement(1);
        chartView.setxAxisTitle(getString(R.string.text_minute));
        chartView.setyAxisTitle(getString(R.string.text_mode));

        chartView.setXYData(points);
        layoutGraphView.addView(chartView);


        if (layoutGraphView2.getChildCount() > 0) {
            layoutGraphView2.removeAllViews();
        }
        ChartLineView chartView2 = new ChartLineView(this);
        chartView2.setMaxValue(300);
        chartView2.setIncrement(30);
        chartView2.setxAxisTitle(getString(R.string.text_minute));
        chartView2.setyAxisTitle(getString(R.string.text_intensity_chart));

        chartView2.setXYData(points2);
        layoutGraphView2.addView(chartView2);

    }

    /**
     * Only the first record for the date is plotted. No record gives empty point lists, so both
     * charts are drawn without data.
     */
    private void setData(String currentDate) {
        AppApplication app = (AppApplication) getApplication();
        List<UsageRecordModel> recordModels = app.getDaoSession().getUsageRecordModelDao().queryBuilder().where(UsageRecordModelDao.Properties.CurrentDate.eq(currentDate)).build().list();
        ArrayList<PointF> points = new ArrayList<>();
        ArrayList<PointF> points2 = new ArrayList<>();
        if (recordModels != null && !recordModels.isEmpty()) {
            UsageRecordModel recordModel = recordModels.get(0);
            HashMap<Integer, HashMap<Integer, Long>> modeIntensities = recordModel.getModeIntensities();
            if (modeIntensities != null) {
                // For each mode, usage values are divided by 60 for the minute axis. For example,
                // intensities with 90 and 30 give a total of 120 and a mode point at x = 2.0. Each
                // intensity also becomes its own point, so the same intensity under two modes
                // yields two points.
                for (int key : modeIntensities.keySet()) {
                    Object obj = modeIntensities.get(key);
                    long total = 0;
                    if (obj != null) {
                        Map<Integer, Long> intensityUsage = (Map<Integer, Long>) obj;
                        for (int index : intensityUsage.keySet()) {
                            Object obj2 = intensityUsage.get(index);
                            if (obj2 != null) {
                                long usage = (long) obj2;
                                total = total + usage;
                                PointF point2 = new PointF(usage / 60f, (float) index);
                                points2.add(point2);
                            }
                        }
                    }
                    // A mode whose inner map is null still gets a point, at x = 0.
                    PointF point = new PointF(total / 60f, (float) key);
                    points.add(point);
                }
            }
        }
        // HashMap iteration order is unspecified. Sorting by x gives both series a left-to-right
        // order.
        Collections.sort(points, (o1, o2) -> Float.compare(o1.x, o2.x));
        Collections.sort(points2, (o1, o2) -> Float.compare(o1.x, o2.x));
        setLineGraph(points, points2);

    }

    @OnClick({R.id.iv_go_home, R.id.iv_go_cp, R.id.iv_logo, R.id.btn_data_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                finish();
                break;
            case R.id.iv_go_cp:
            // The logo and the iv_go_cp image both lead to the same page.
            case R.id.iv_logo:
                goCtPage();
                break;
            case R.id.btn_data_select:
                showDatePickerDialog();
                break;
        }
    }

    /**
     * The picker is seeded with the current date under "YMD", with the month still zero-based.
     */
    public void showDatePickerDialog() {
        DatePickerFragment picker = new DatePickerFragment();
        Bundle bundle = new Bundle();
        int[] date = new int[]{curYear, curMonth, curDay};
        bundle.putIntArray("YMD", date);
        picker.setArguments(bundle);
        picker.setCallback(first -> {
            String strDate = String.valueOf(first);
            btnDataSelect.setText(strDate);
            String[] subString = strDate.split("/");
            // The picked string is expected as "Y/M/D". The month is shifted back to zero-based to
            // match Calendar. For any other shape the cur fields stay unchanged, but the raw
            // string is still queried.
            if (subString.length == 3) {
                curYear = Integer.parseInt(subString[0]);
                curMonth = Integer.parseInt(subString[1]) - 1;
                curDay = Integer.parseInt(subString[2]);
            }
            setData(strDate);
        });
        picker.show(getSupportFragmentManager(), getString(R.string.title_date_picker));
    }

}
