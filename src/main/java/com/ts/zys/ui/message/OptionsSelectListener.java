package com.ts.zys.ui.message;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.ts.zys.R;

/**
 * 年龄选择：数值加单位（岁/月），按用户保存
 */
class OptionsSelectListener implements OnOptionsSelectListener {
    private final AskOfflineActivity activity;

    OptionsSelectListener(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // options1 picks the value and options2 the unit. For example, "5" + "岁" gives "5岁".
        activity.age = activity.ageOptions.get(options1) + activity.ageUnits.get(options2);
        activity.ageView.setText(activity.age);
        activity.ageView.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
        // The key includes the uid, so each user keeps their own age. userInfo must be non-null
        // here.
        activity.cacheHelper.setStringData("ask_offline_age" + activity.application.userInfo.uid, activity.age);
    }
}
