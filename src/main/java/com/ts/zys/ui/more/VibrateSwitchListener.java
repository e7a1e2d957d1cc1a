package com.ts.zys.ui.more;

import android.content.Context;
import android.widget.CompoundButton;

import com.ts.zys.utils.PreferenceHelper;

/**
 * 振动开关：记住 openVibrate
 */
class VibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final Context context;

    VibrateSwitchListener(Context context) {
        // Keeps the application context, so this listener does not hold on to the activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved on every toggle. Nothing else changes here.
        PreferenceHelper.getInstance(context).putBoolean("openVibrate", isChecked);
    }
}
