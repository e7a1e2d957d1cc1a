package com.ts.zys.ui.search.doctor;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 预约挂号选定日期：记下就诊日（月份从 1 起）并显示
 */
class DatePickListener implements DatePickerDialog.OnDateSetListener {

    private final DoctorAppointmentRegisteredActivity activity;

    DatePickListener(DoctorAppointmentRegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picked date is kept in the end fields.
        activity.endYear = year;
        // DatePicker months start at 0. A March date arrives as 2 and is stored and shown as 3.
        activity.endMonth = month + 1;
        activity.endDay = dayOfMonth;
        // The text is not zero-padded, so a day in March shows as year-3-5.
        activity.dateView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
    }
}
