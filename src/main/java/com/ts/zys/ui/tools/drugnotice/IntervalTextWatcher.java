package com.ts.zys.ui.tools.drugnotice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ts.zys.R;
import com.ts.zys.utils.NumberUtils;

/**
 * 间隔小时数改了：按间隔重排提醒时间
 */
class IntervalTextWatcher implements TextWatcher {
    private final ToolDrugNoticeAddActivity activity;
    private final RadioGroup group;
    private final EditText dayCountInput;
    private final int row;

    IntervalTextWatcher(ToolDrugNoticeAddActivity activity, RadioGroup group, EditText dayCountInput, int row) {
        this.activity = activity;
        this.group = group;
        this.dayCountInput = dayCountInput;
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
        // Only interval mode uses the day count; with any other choice the time list is left as it
        // is.
        if (group.getCheckedRadioButtonId() != R.id.ring_days_interval) {
            return;
        }
        // The times count is read from this row's own input, so both fields are parsed again on
        // every change.
        int times = NumberUtils.toInt(activity.timesInputs.get(row).getText().toString().trim());
        // No existing times are passed on; the row is laid out from times and day count alone.
        activity.layoutTimeViews(row, times, NumberUtils.toInt(dayCountInput.getText().toString().trim()),
                new String[0]);
    }
}
