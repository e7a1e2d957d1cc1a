package com.ts.zys.ui.person;

import android.content.Context;
import android.view.View;

/** 任务详情里的一行任务视图 */
class TaskItemView extends View {
    /**
     * A plain View; it draws nothing of its own.
     */
    TaskItemView(Context context) {
        super(context);
    }
}
