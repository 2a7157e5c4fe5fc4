package com.calritor.daili.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calritor.daili.R;

import java.util.Calendar;

/**
 * Picks a year and a month (the last ten years, this month at start). The month is handed over
 * as its label, e.g. "05月".
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final String[] months = new String[12];
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(int year, String month);
    }

    public DatePickerDialog(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_date_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Calendar now = Calendar.getInstance();
        yearPicker = findViewById(R.id.dialog_date_picker_year);
        yearPicker.setMinValue(now.get(Calendar.YEAR) - 9);
        yearPicker.setMaxValue(now.get(Calendar.YEAR));
        yearPicker.setValue(now.get(Calendar.YEAR));
        for (int i = 0; i < 12; i++) {
            months[i] = activity.getString(R.string.view_month, i + 1);
        }
        monthPicker = findViewById(R.id.dialog_date_picker_month);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(now.get(Calendar.MONTH));
        findViewById(R.id.dialog_date_picker_ok).setOnClickListener(this);
        findViewById(R.id.dialog_date_picker_cancel).setOnClickListener(this);
    }

    /**
     * Picker mode; 1 is year and month, the only mode this dialog has.
     */
    public void setMode(int mode) {
    }

    /**
     * Where the dialog sits on the screen, e.g. Gravity.BOTTOM.
     */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_date_picker_ok && listener != null) {
            listener.onDateSelected(yearPicker.getValue(), months[monthPicker.getValue()]);
        }
    }
}
