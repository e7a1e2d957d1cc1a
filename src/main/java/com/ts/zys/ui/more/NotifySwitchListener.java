package com.ts.zys.ui.more;

import android.view.View;
import android.widget.CompoundButton;

import com.ts.zys.utils.PreferenceHelper;

/**
 * 通知开关：记住 notified，关闭时隐藏声音、振动两行
 */
class NotifySwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final MoreActivity activity;

    NotifySwitchListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved on every change, before the rows are updated.
        PreferenceHelper.getInstance(activity.getApplicationContext()).putBoolean("notified", isChecked);
        // GONE removes the sound and vibrate rows from the layout while notifications are off.
        // Their own saved values are left unchanged.
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        activity.soundRow.setVisibility(visibility);
        activity.vibrateRow.setVisibility(visibility);
    }
}
