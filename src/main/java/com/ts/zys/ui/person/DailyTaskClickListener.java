package com.ts.zys.ui.person;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.personcenter.Task;

/** 每日任务一项：打开该类任务的详情 */
class DailyTaskClickListener implements View.OnClickListener {
    private final MyTaskActivity activity;
    private final Task task;

    DailyTaskClickListener(MyTaskActivity activity, Task task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TaskDetailActivity.class);
        // The detail page is chosen by the task's act value, fixed when this listener was made.
        intent.putExtra("act", task.getAct());
        activity.startActivity(intent);
    }
}
