package com.ts.zys.ui.tools.drugnotice;

import android.view.View;
import android.widget.RadioGroup;

import com.ts.zys.R;
import com.ts.zys.utils.NumberUtils;

/**
 * 服药方式：饭前 -1、饭后 -2、按间隔小时（显示间隔输入），并重排提醒时间
 */
class AlarmTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final ToolDrugNoticeAddActivity activity;
    private final int row;

    AlarmTypeCheckedListener(ToolDrugNoticeAddActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    /**
     * R.id.add_days_interval maps to -1 and R.id.ring_daily maps to -2. Any other choice is 0,
     * which shows the interval input and reads the interval from it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int type;
        if (checkedId == R.id.add_days_interval) {
            type = -1;
        } else if (checkedId == R.id.ring_daily) {
            type = -2;
        } else {
            type = 0;
        }
        activity.intervalTypes.put(row, type);
        // A negative type hides the time container.
        activity.timeContainers.get(row).setVisibility(type < 0 ? View.GONE : View.VISIBLE);
        int times = NumberUtils.toInt(activity.timesInputs.get(row).getText().toString().trim());
        // For negative types the type itself is passed as the interval. For example, ring_daily
        // passes -2, not the value typed in.
        int interval = type < 0 ? type
                : NumberUtils.toInt(activity.intervalInputs.get(row).getText().toString().trim());
        // An empty array is passed, so no previous times are kept when the layout is rebuilt.
        activity.layoutTimeViews(row, times, interval, new String[0]);
    }
}
