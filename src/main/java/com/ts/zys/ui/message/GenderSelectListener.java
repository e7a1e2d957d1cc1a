package com.ts.zys.ui.message;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * 选定性别
 */
class GenderSelectListener implements OnOptionsSelectListener {
    private final FreeAskActivity activity;
    private final List<String> items;

    GenderSelectListener(FreeAskActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // The gender code is the index plus one, so 0 gives 1 (男) and 1 gives 2 (女). The items
        // must follow that order.
        activity.gender = options1 + 1;
        activity.genderView.setText(items.get(options1));
    }
}
