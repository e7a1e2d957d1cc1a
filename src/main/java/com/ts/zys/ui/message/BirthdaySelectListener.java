package com.ts.zys.ui.message;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ts.zys.utils.AgeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选定出生日期，同时算出年龄
 */
class BirthdaySelectListener implements OnTimeSelectListener {
    private final FreeAskActivity activity;
    private final SimpleDateFormat formatter;

    BirthdaySelectListener(FreeAskActivity activity, SimpleDateFormat formatter) {
        this.activity = activity;
        this.formatter = formatter;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Age is computed from the formatted string, so the formatter's pattern must be one
        // AgeHelper can parse.
        activity.birthDate = formatter.format(date);
        activity.ageText = String.valueOf(AgeHelper.getAgeByBirth(activity.birthDate));
        activity.birthdayView.setText(activity.birthDate);
    }
}
