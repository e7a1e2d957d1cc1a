package com.ixvivel.libs.views.wheelview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixvivel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    /**
     * A fresh list for each test; a listener only ever adds to it.
     */
    private final ArrayList<String> results = new ArrayList<String>();

    @Test
    public void singlePickerReturnsTheSelectedItem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogSinglePicker picker = new DialogSinglePicker(activity, android.R.style.Theme_Dialog);
        picker.setData(new ArrayList<String>(Arrays.asList("A型", "B型", "AB型", "O型")));
        picker.setDefaultSelect(1);
        picker.setSingleSelectListener(new DialogSinglePicker.SingleSelectListener() {
            @Override
            public void onSingleSelect(String value) {
                results.add(value);
            }
        });
        picker.show();
        // 向上拖一项（40px）
        drag((WheelView) picker.findViewById(R.id.wheel_picker), 100, 60);
        // Default index 1 plus one item dragged gives index 2, which is AB型. Submit reports it and
        // closes the dialog.
        picker.findViewById(R.id.dialog_base_submit).performClick();
        assertEquals("[AB型]", results.toString());
        assertFalse(picker.isShowing());

        picker.show();
        picker.findViewById(R.id.dialog_base_cancel).performClick();
        // Cancel calls no listener, so only the first result stays.
        assertEquals(1, results.size());
    }

    @Test
    public void doublePickerSwitchesUnitsAndReturnsBoth() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogDoublePicker picker = new DialogDoublePicker(activity, android.R.style.Theme_Dialog);
        picker.setDoubleSelectListener(new DialogDoublePicker.DoubleSelectListener() {
            @Override
            public void onDoubleSelect(String[] values) {
                results.addAll(Arrays.asList(values));
            }
        });
        picker.show();
        // 单位拖到“月”，数字停在 23
        drag((WheelView) picker.findViewById(R.id.second), 100, 60);
        // The number wheel is not touched, so 23 is its starting value. The values arrive as the
        // number first, then the unit.
        picker.findViewById(R.id.dialog_base_submit).performClick();
        assertEquals("[23, 月]", results.toString());
    }

    /**
     * A single move covers the whole distance: 100 to 60 is 40px, one item. All three events share
     * one timestamp and x=10.
     */
    private static void drag(WheelView wheel, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, (int) fromY}, {MotionEvent.ACTION_MOVE, (int) toY},
                {MotionEvent.ACTION_UP, (int) toY}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], 10, step[1], 0);
            wheel.onTouchEvent(event);
            event.recycle();
        }
    }
}
