package com.ts.zys.ui.tools.drugnotice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ts.zys.utils.NumberUtils;

/**
 * 每天次数改了：按次数和服药方式重排提醒时间
 */
class TimesTextWatcher implements TextWatcher {
    private final ToolDrugNoticeAddActivity activity;
    private final EditText timesInput;
    private final LinearLayout timeLayout;
    private final int row;

    TimesTextWatcher(ToolDrugNoticeAddActivity activity, EditText timesInput, LinearLayout timeLayout, int row) {
        this.activity = activity;
        this.timesInput = timesInput;
        this.timeLayout = timeLayout;
        this.row = row;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int times = NumberUtils.toInt(timesInput.getText().toString().trim());
        // A row with no type chosen yet falls back to -2.
        Integer interval = activity.intervalTypes.get(row);
        // Here the third argument is the interval type, while IntervalTextWatcher passes a day
        // count in the same place.
        activity.layoutTimeViews(row, times, interval == null ? -2 : interval, new String[0]);
    }
}
