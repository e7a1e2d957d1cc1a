/*
 * Shows the user's tasks as two groups, daily and other, built by hand into taskContainer from a
 * single response. loadTasks opens the login screen when the user is logged out and runs again
 * from onActivityResult after a successful login; otherwise it posts a request with type 0.
 * onRequestSuccess parses a TaskDetailInfo, adds a titled group for the daily tasks, then calls
 * addOtherTasks for the rest, and each row is built by addTaskView. The margins and colors those
 * rows use are loaded in initData.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.personcenter.Task;
import com.ts.zys.bean.personcenter.TaskDetailInfo;
import com.ts.zys.parser.personcenter.PersonCenterParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.utils.ToastUtils2;

import java.util.List;

public class MyTaskActivity extends BaseActivity {

    private LinearLayout taskContainer;
    /**
     * Holds the last parsed response; addOtherTasks reads it, so it must be assigned before that
     * call.
     */
    private TaskDetailInfo taskList;
    private int margin;
    private int doneColor;
    private int pendingColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_task);
        taskContainer = (LinearLayout) findViewById(R.id.my_task_container);
        loadTasks();
    }

    /**
     * Status 1 means done: the row gets the done background and icon, a fixed label and doneColor.
     * Any other status shows actionText in pendingColor with the go icon. lastItem picks the
     * last-row version of either background.
     */
    private void addTaskView(LinearLayout container, Task task, boolean lastItem, String actionText, View.OnClickListener listener) {
        RelativeLayout item = (RelativeLayout) layoutInflater.inflate(R.layout.task_my_task_item, null);

        TextView titleText = (TextView) item.findViewById(R.id.task_title);
        TextView statusText = (TextView) item.findViewById(R.id.task_status);
        TextView healthPointText = (TextView) item.findViewById(R.id.task_health_point);
        ImageView statusIcon = (ImageView) item.findViewById(R.id.task_status_icon);

        titleText.setText(task.getTitle());
        healthPointText.setText("+" + task.getHealthValue() + "健康值");
        if (task.getStatus() == 1) {
            if (!lastItem) {
                item.setBackgroundResource(R.drawable.task_item_done);
            } else {
                item.setBackgroundResource(R.drawable.task_last_item_done);
            }
            statusIcon.setImageResource(R.drawable.task_status);
            statusText.setText("已完成");
            statusText.setTextColor(doneColor);
        } else {
            if (!lastItem) {
                item.setBackgroundResource(R.drawable.task_item_pending);
            } else {
                item.setBackgroundResource(R.drawable.task_last_item_pending);
            }
            statusText.setText(actionText);
            statusText.setTextColor(pendingColor);
            statusIcon.setImageResource(R.drawable.task_action_go);
        }
        item.setOnClickListener(listener);

        final LinearLayout.LayoutParams lParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls each row up one pixel over the view above it.
        lParms.topMargin = -1;
        container.addView(item, lParms);
    }

    private void loadTasks() {
        // A call made while a request is pending does nothing.
        if (!requestingFlags[0]) {
            if (!application.loggedIn) {
                ToastUtils2.show(getApplicationContext(), "请先登录");
                // Request code 1 is matched in onActivityResult, which loads the tasks again after
                // login.
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            } else {
                requestingFlags[0] = true;
                showLoading();
                dataLayout.setVisibility(View.VISIBLE);

                com.a.a.e.a.b params = new com.a.a.e.a.b();
                params.a("uid", application.userInfo.uid);
                httpClient.post("http://api.clinic.example/v6/center/task", params, responseHandler, 0);
            }
        }
    }

    private void addOtherTasks() {
        List<Task> task = taskList.getOtherTasks();
        int size = task.size();
        if (size > 0) {
            final LinearLayout.LayoutParams lParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The other-task group gets a triple-small top margin and a bottom margin, while the
            // daily group above has a bottom margin of 0.
            lParms.setMargins(margin, getResources().getDimensionPixelSize(R.dimen.margin_triple_small), margin, margin);
            LinearLayout titleView = (LinearLayout) getLayoutInflater().inflate(R.layout.task_title, null);
            taskContainer.addView(titleView, lParms);

            TextView taskName = (TextView) titleView.findViewById(R.id.task_name);
            taskName.setText(" " + "其他任务");
            ImageView imgView = (ImageView) titleView.findViewById(R.id.task_view_img);
            imgView.setImageResource(R.drawable.task_my_task);

            for (int i = 0; i < size; i++) {
                // Rows go inside the inflated group view, not straight into taskContainer; each
                // other task gets its own OtherTaskClickListener, and only the last row gets the
                // last-item background.
                addTaskView(titleView, task.get(i), i == size - 1, "进入>", new OtherTaskClickListener(this));
            }
        }
    }

    @Override
    protected final void onRequestSuccess(int stype, String result) {
        super.onRequestSuccess(stype, result);
        try {
            PersonCenterParser.getInstance();
            taskList = PersonCenterParser.parseTask(result);
            List<Task> task = taskList.getDailyTasks();
            // With no daily tasks, that group and its title are skipped and only the other tasks
            // are added.
            int size = task.size();
            if (size > 0) {
                final LinearLayout.LayoutParams lParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lParms.setMargins(margin, margin, margin, 0);
                LinearLayout titleView = (LinearLayout) getLayoutInflater().inflate(R.layout.task_title, null);
                taskContainer.addView(titleView, lParms);

                TextView taskName = (TextView) titleView.findViewById(R.id.task_name);
                taskName.setText(" " + "每日任务");
                ImageView imgView = (ImageView) titleView.findViewById(R.id.task_view_img);
                imgView.setImageResource(R.drawable.task_my_task);

                for (int i = 0; i < size; i++) {
                    final Task curTask = task.get(i);
                    addTaskView(titleView, curTask, i == size - 1, "查看详情", new DailyTaskClickListener(this, curTask));
                }
            }
            addOtherTasks();
        } catch (Exception e) {
            e.printStackTrace();
            hintText.setText(R.string.empty_tips_no_user);
            hintText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initData() {
        // These values are read by addTaskView and addOtherTasks, so they must be loaded before
        // the response is handled.
        margin = getResources().getDimensionPixelSize(R.dimen.margin_normal);
        doneColor = getResources().getColor(R.color.phone_background);
        pendingColor = getResources().getColor(R.color.text_unimportant);
    }

    @Override
    protected final void onViewClick(int vId) {
        super.onViewClick(vId);
        switch (vId) {
            case R.id.go_back:
                super.finish();
                break;
            case R.id.view_neterror_tv_btn:
                loadTasks();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("我的任务");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tasks reload only when request 1 returns RESULT_OK; a cancelled login leaves the screen
        // without loading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 登录完成后刷新
                    loadTasks();
                    break;
            }
        }
    }
}
