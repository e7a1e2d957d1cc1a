package com.ts.zys.ui.tools.drugnotice;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.utils.ActivityTransition;

import java.util.List;

/**
 * 点击分组：打开添加页修改这组提醒（userid 为分组号）
 */
class ClickListener implements View.OnClickListener {
    private final ToolDrugNoticeActivity activity;
    private final List<DrugNotice> items;

    ClickListener(ToolDrugNoticeActivity activity, List<DrugNotice> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * items must not be empty. The first notice's group id stands for the whole group and is
     * passed under the key "userid".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ToolDrugNoticeAddActivity.class);
        intent.putExtra("userid", items.get(0).getGroupId());
        activity.startActivity(intent);
        ActivityTransition.enter(activity);
    }
}
