package com.ts.zys.ui.index.search;

import android.widget.CompoundButton;

/**
 * 搜索记录开关，存在偏好 record_search
 */
final class RecordSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SearchActivity activity;

    RecordSwitchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every toggle, so the stored preference always matches the switch's last
        // checked state.
        activity.dataStore.setBooleanData("record_search", isChecked);
    }
}
