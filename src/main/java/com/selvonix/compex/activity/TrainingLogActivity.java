/*
 * Shows one day's training usage as two line charts, one of time per mode and one of time per
 * intensity. onCreate takes today's date, formats it as year/month/day, shows it on the date
 * button and loads that day. Picking another date in DatePickerFragment loads again. setData reads
 * the stored usage record for the date and turns its durations into points. setLineGraph then
 * replaces whatever chart each of the two containers held. curYear, curMonth and curDay keep the
 * last chosen date so the picker opens on it.
 */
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

public class TrainingLogActivity extends BaseActivity {
    @BindView(R.id.iv_go_home)
    ImageView ivGoHome;
    @BindView(R.id.iv_go_cp)
    ImageView ivGoCp;
    @BindView(R.id.btn_data_select)
    Button btnDateSelect;

    /**
     * The month is zero-based, as Calendar returns it; one is added when formatting and subtracted
     * when parsing a picked date.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    private ViewGroup modeChartContainer;
    private ViewGroup intensityChartContainer;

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
        curMonth = calendar.get(Calendar.MONTH);
        curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Month and day are zero-padded, so month index 0 and day 7 become "01" and "07". The
        // string must match the stored CurrentDate exactly, because setData compares with
        // equality.
        String date = String.format(Locale.getDefault(), "%d/%02d/%02d", curYear, curMonth + 1, curDay);
        btnDateSelect.setText(date);
        // Both containers must exist in this layout; setLineGraph adds a freshly built chart to
        // each on every load.
        modeChartContainer = findViewById(R.id.linearLayout);
        intensityChartContainer = findViewById(R.id.linearLayout2);
        setData(date);
    }

    /**
     * Clears each container before adding, so repeated loads never stack charts. The mode chart's
     * y axis runs up to 6 in steps of 1, and the intensity chart's up to 300 in steps of 30.
     */
    private void setLineGraph(ArrayList<PointF> modePoints, ArrayList<PointF> intensityPoints) {
        if (modeChartContainer.getChildCount() > 0) {
            modeChartContainer.removeAllViews();
        }
        ChartLineView modeChart = new ChartLineView(this);
        modeChart.setMaxValue(6);
        modeChart.setIncrement(1);
        modeChart.setxAxisTitle(getString(R.string.text_minute));
        modeChart.setyAxisTitle(getString(R.string.text_mode));

        modeChart.setXYData(modePoints);
        modeChartContainer.addView(modeChart);


        if (intensityChartContainer.getChildCount() > 0) {
            intensityChartContainer.removeAllViews();
        }
        ChartLineView intensityChart = new ChartLineView(this);
        intensityChart.setMaxValue(300);
        intensityChart.setIncrement(30);
        intensityChart.setxAxisTitle(getString(R.string.text_minute));
        intensityChart.setyAxisTitle(getString(R.string.text_intensity_chart));

        intensityChart.setXYData(intensityPoints);
        intensityChartContainer.addView(intensityChart);

    }

    private void setData(String currentDate) {
        AppApplication app = (AppApplication) getApplication();
        // Exact string match on the date; if several records share it, only the first in the
        // returned list is charted.
        List<UsageRecordModel> recordModels = app.getDaoSession().getUsageRecordModelDao().queryBuilder().where(UsageRecordModelDao.Properties.CurrentDate.eq(currentDate)).build().list();
        ArrayList<PointF> modePoints = new ArrayList<>();
        ArrayList<PointF> intensityPoints = new ArrayList<>();
        if (recordModels != null && !recordModels.isEmpty()) {
            UsageRecordModel recordModel = recordModels.get(0);
            HashMap<Integer, HashMap<Integer, Long>> modeIntensities = recordModel.getModeIntensities();
            if (modeIntensities != null) {
                // Each intensity entry becomes its own point (minutes, intensity), and a mode's
                // summed usage becomes one point (minutes, mode). Dividing by 60 puts the values
                // on the minute axis. Example: a mode 2 map with 10→120 and 20→60 gives the
                // intensity points (2, 10) and (1, 20) and the mode point (3, 2).
                for (int mode : modeIntensities.keySet()) {
                    Map<Integer, Long> intensityUsage = modeIntensities.get(mode);
                    long total = 0;
                    if (intensityUsage != null) {
                        for (int intensity : intensityUsage.keySet()) {
                            Long usage = intensityUsage.get(intensity);
                            // A null usage is skipped and adds nothing to the mode total.
                            if (usage != null) {
                                total = total + usage;
                                intensityPoints.add(new PointF(usage / 60f, (float) intensity));
                            }
                        }
                    }
                    modePoints.add(new PointF(total / 60f, (float) mode));
                }
            }
        }
        // Points are ordered by x (minutes) so each line is drawn left to right. With no record
        // for the date, both lists stay empty, and empty charts still replace the old ones.
        Collections.sort(modePoints, (o1, o2) -> Float.compare(o1.x, o2.x));
        Collections.sort(intensityPoints, (o1, o2) -> Float.compare(o1.x, o2.x));
        setLineGraph(modePoints, intensityPoints);

    }

    @OnClick({R.id.iv_go_home, R.id.iv_go_cp, R.id.iv_logo, R.id.btn_data_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_go_home:
                finish();
                break;
            case R.id.iv_go_cp:
            // The cp icon and the logo lead to the same page.
            case R.id.iv_logo:
                goCtPage();
                break;
            case R.id.btn_data_select:
                showDatePickerDialog();
                break;
        }
    }

    public void showDatePickerDialog() {
        DatePickerFragment picker = new DatePickerFragment();
        Bundle bundle = new Bundle();
        // Passes the current date, with its zero-based month, to the picker under the "YMD" key.
        int[] date = new int[]{curYear, curMonth, curDay};
        bundle.putIntArray("YMD", date);
        picker.setArguments(bundle);
        picker.setCallback(pickedDate -> {
            // The picked value is expected in the same year/month/day text form. If it does not
            // split into exactly three parts, the stored date stays as it was, but the text is
            // still shown and queried. A non-numeric part makes parseInt throw.
            String strDate = String.valueOf(pickedDate);
            btnDateSelect.setText(strDate);
            String[] dateParts = strDate.split("/");
            if (dateParts.length == 3) {
                curYear = Integer.parseInt(dateParts[0]);
                curMonth = Integer.parseInt(dateParts[1]) - 1;
                curDay = Integer.parseInt(dateParts[2]);
            }
            setData(strDate);
        });
        picker.show(getSupportFragmentManager(), getString(R.string.title_date_picker));
    }

}
