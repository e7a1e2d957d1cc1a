package com.ts.zys.ui.tools.drugnotice;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ts.zys.R;
import com.ts.zys.utils.NumberUtils;

/**
 * 点击提醒时间：用时间选择框改成 HH:mm
 */
class TimeItemClickListener implements View.OnClickListener {
    private final ToolDrugNoticeAddActivity activity;

    TimeItemClickListener(ToolDrugNoticeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same one-second guard as the photo button, through the shared lastClickTime.
        if (System.currentTimeMillis() - activity.lastClickTime < 1000) {
            return;
        }
        activity.lastClickTime = System.currentTimeMillis();
        final TextView timeView = (TextView) v.findViewById(R.id.txt_alarm_time);
        // Text like 08:30 splits into hour and minute; with no colon, the minute starts at 0.
        String[] hm = timeView.getText().toString().split(":");
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Zero padded, so 7 and 5 give 07:05, and the text splits the same way next time.
                timeView.setText(String.format("%02d:%02d", hour, minute));
            }
        }, NumberUtils.toInt(hm[0]), hm.length > 1 ? NumberUtils.toInt(hm[1]) : 0, true).show();
    }
}
