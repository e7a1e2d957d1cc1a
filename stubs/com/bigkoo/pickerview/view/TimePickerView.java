// Stand-in for PickerView's TimePickerView (PickerView is not served): one platform NumberPicker
// for each of year, month, day, hour, minute and second that setType switches on, each showing
// its label, the day wheel following the month's length; returnData hands the picked date, kept
// within setRangDate's range, to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        start = options.startDate != null ? (Calendar) options.startDate.clone() : year(1900, 0);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : year(2100, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int index = i;
                final String label = i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
                wheels[i] = newWheel();
                wheels[i].setFormatter(value -> value + label);
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheel(index, newVal));
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    private static Calendar year(int year, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year + offset, 0, 1);
        if (offset > 0) {
            calendar.add(Calendar.MILLISECOND, -1);
        }
        return calendar;
    }

    private void onWheel(int index, int value) {
        if (FIELDS[index] == Calendar.MONTH) {
            value -= 1;
        }
        if (index <= 1) {
            // A shorter month keeps the day within it.
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[index], value);
        }
        refreshWheels();
    }

    private void refreshWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int min;
            int max;
            int value = current.get(FIELDS[i]);
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    min = start.get(Calendar.YEAR);
                    max = end.get(Calendar.YEAR);
                    break;
                case Calendar.MONTH:
                    min = 1;
                    max = 12;
                    value += 1;
                    break;
                case Calendar.DAY_OF_MONTH:
                    min = 1;
                    max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case Calendar.HOUR_OF_DAY:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(value);
        }
    }

    /** Sets the date the wheels show. */
    public void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        refreshWheels();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar picked = (Calendar) current.clone();
        // The wheels bound only the year, so a date outside the range is clamped here;
        // PickerView's wheels already limit month, day and time at the range's ends.
        if (picked.before(start)) {
            picked.setTimeInMillis(start.getTimeInMillis());
        } else if (picked.after(end)) {
            picked.setTimeInMillis(end.getTimeInMillis());
        }
        mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), getClickView());
    }
}
