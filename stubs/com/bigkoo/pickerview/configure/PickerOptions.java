// Stand-in for PickerView's PickerOptions: what the builders collect for the picker views.
// Colours, text size and line spacing are kept but not drawn: the wheels are the platform's
// NumberPicker in its own style.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public ViewGroup decorView;

    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public int option1;
    public int option2;
    public int option3;

    public boolean isCenterLabel = true;
    public int dividerColor;
    public int textColorCenter;
    public int textColorOut;
    public int textSizeContent;
    public float lineSpacingMultiplier;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
