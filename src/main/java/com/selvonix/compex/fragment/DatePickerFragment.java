/*
 * Shows a date picker dialog that opens on the current date, or on a year, zero-based month and
 * day passed in the "YMD" argument array, and limits selection to one day past the current moment.
 * When the user confirms, onDateSet formats the choice as year/month/day and hands it to the
 * callback given to setCallback. That callback must be set before the date is picked for the
 * result to reach anyone.
 */
package com.selvonix.compex.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selvonix.compex.impl.KCallback;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private KCallback callback;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        // The "YMD" array, when present, must hold at least three ints in year, month, day order,
        // and indexing a shorter array throws. The month is zero-based like Calendar.MONTH, so 0
        // means the first month.
        Bundle bundle = getArguments();
        if (null != bundle) {
            int[] ymds = bundle.getIntArray("YMD");
            if (null != ymds) {
                year = ymds[0];
                month = ymds[1];
                day = ymds[2];
            }
        }

        // requireNonNull throws if the fragment is not attached to an activity when the dialog is
        // built.
        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), this, year, month, day);
        // 设置最大日期(最大值比现在时间大)
        c.add(Calendar.DATE, 1);
        // c still holds the current moment, so adding one day keeps all of today selectable.
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        return datePickerDialog;
    }

    public void setCallback(KCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker reports a zero-based month, so one is added; %02d pads, so month index 0 and
        // day 5 become 01 and 05 after the year.
        String yyyy_MM_dd = String.format(Locale.getDefault(), "%d/%02d/%02d", year, month + 1, day);

        // With no callback set, the picked date is dropped.
        if (null != this.callback) {
            this.callback.call(yyyy_MM_dd);
        }
    }
}
