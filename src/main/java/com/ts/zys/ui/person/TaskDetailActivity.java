/*
 * Shows the details of a user's sign-in or comment record, chosen by the "act" intent extra.
 * initData reads that extra along with the margin size and the two status colours. onCreate finds
 * contentLayout and calls loadData, which posts the uid and act. If the user is not logged in,
 * loadData opens the login screen instead, and onActivityResult retries after a successful login.
 * onRequestSuccess parses the reply into detailInfo and appends views to contentLayout: for
 * "sign", a title plus a card of task rows; for "comment", a title plus a bordered text block. Any
 * exception swaps the content for a load-failed hint.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class TaskDetailActivity extends BaseActivity {

    /**
     * Only "sign" and "comment" get a title and views; any other value still posts a request but
     * leaves the screen empty.
     */
    private String actionType;  // Action type
    /**
     * Found in onCreate, so it is null before then; onRequestSuccess only appends, so every
     * successful load adds another set of views below the earlier ones.
     */
    private LinearLayout contentLayout; // Content layout

    private int completedColor; // Completed text color
    private int uncompletedColor; // Uncompleted text color

    private TaskDetailInfo detailInfo; // Task detail info
    /**
     * Pixel size of dp30, used as the left, top and right margin of each block and as the inner
     * padding of the comment text.
     */
    private int padding; // Padding value

    private void loadData() {
        // requestingFlags[0] is set just below, so a second call is ignored while a request is in
        // flight.
        if (!requestingFlags[0]) {
            if (!application.loggedIn) {
                ToastUtils2.show(getApplicationContext(), "请先登录");
                Intent intent = new Intent(this, LoginActivity.class);
                // Request code 1 is the one onActivityResult checks before retrying.
                startActivityForResult(intent, 1);
            } else {
                requestingFlags[0] = true;
                showLoading();

                com.a.a.e.a.b params = new com.a.a.e.a.b();
                params.a("uid", application.userInfo.uid);
                params.a("act", actionType);

                // The trailing 0 is passed as the what value, but onRequestSuccess does not branch
                // on it.
                httpClient.post("http://api.health.example/v6/center/my_operate_record", params, responseHandler, 0);
            }
        }
    }

    @Override
    protected final void onRequestSuccess(int what, String result) {
        super.onRequestSuccess(what, result);
        try {
            PersonCenterParser.getInstance();
            // parseDetail is called statically; the getInstance result on the line above is not
            // used.
            detailInfo = PersonCenterParser.parseDetail(result);

            if ("sign".equals(actionType)) {
                Resources resources = getResources();
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int topPadding = resources.getDimensionPixelSize(R.dimen.dp10);
                // Bottom margin is dp10 instead of dp30; this one params object is reused for both
                // the title and the task card.
                params.setMargins(padding, padding, padding, topPadding);

                // Inflated without a parent and attached only when there is at least one task.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.include_simple_task_list, null);

                // Sign introduction
                TextView signIntroTitle = new TextView(this);
                signIntroTitle.setTextSize(16F);
                signIntroTitle.setTextColor(resources.getColor(R.color.txtTitle));
                signIntroTitle.setText(detailInfo.getTitle());
                signIntroTitle.setBackgroundColor(0);

                contentLayout.addView(signIntroTitle, params);

                // Task list
                List<Task> tasks = detailInfo.getTasks();
                // A null task list throws here, and the catch block below turns that into the
                // load-failed state.
                int size = tasks.size();
                // With an empty list, only the title is shown.
                if (size > 0) {
                    contentLayout.addView(layout, params);
                    ((TextView) layout.findViewById(R.id.task_title)).setText(" 每日签到");
                    ((ImageView) layout.findViewById(R.id.task_icon)).setImageResource(R.drawable.icon_sign);
                    for (int i = 0; i < size; i++) {
                        Task task = tasks.get(i);
                        // For 3 tasks, indices 0 and 1 get the *_top backgrounds and index 2 gets
                        // the plain closing background.
                        boolean isLastOne = (i == (size - 1));

                        TaskItemView taskItemView = new TaskItemView(this);
                        RelativeLayout taskLayout = (RelativeLayout) layoutInflater.inflate(R.layout.list_task, null);

                        TextView nameTV = (TextView) taskLayout.findViewById(R.id.task_name);
                        TextView statusTV = (TextView) taskLayout.findViewById(R.id.task_status);
                        TextView scoreTV = (TextView) taskLayout.findViewById(R.id.task_score);
                        ImageView statusIV = (ImageView) taskLayout.findViewById(R.id.task_status_icon);

                        nameTV.setText(task.getTitle());
                        // For a health value of 5 this reads "+5健康值".
                        scoreTV.setText("+" + task.getHealthValue() + "健康值");
                        // Only status 1 counts as finished; every other value is shown as
                        // unfinished.
                        if (task.getStatus() == 1) {
                            if (!isLastOne) {
                                taskLayout.setBackgroundResource(R.drawable.task_background_finish_top);
                            } else {            // Is the last task
                                taskLayout.setBackgroundResource(R.drawable.task_background_finish);
                            }

                            statusIV.setImageResource(R.drawable.btn_finished);
                            statusTV.setText("已完成");
                            statusTV.setTextColor(completedColor);
                        } else {
                            if (!isLastOne) {
                                taskLayout.setBackgroundResource(R.drawable.task_background_top);
                            } else {            // Is the last task
                                taskLayout.setBackgroundResource(R.drawable.task_background);
                            }
                            statusTV.setText("未完成");
                            statusTV.setTextColor(uncompletedColor);
                            statusIV.setImageResource(R.drawable.btn_finish);
                        }

                        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        // A top margin of -1 slides each row up one pixel over the previous one,
                        // so neighbouring borders share a line instead of doubling.
                        lp2.topMargin = -1;
                        layout.addView(taskLayout, lp2);
                    }
                }
            } else if ("comment".equals(actionType)) {
                Resources resources = getResources();
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int topPadding = resources.getDimensionPixelSize(R.dimen.dp10);
                params.setMargins(padding, padding, padding, topPadding);

                // Comment introduction
                TextView commentIntroTitle = new TextView(this);
                commentIntroTitle.setTextSize(16F);
                commentIntroTitle.setTextColor(resources.getColor(R.color.txtTitle));
                commentIntroTitle.setText(detailInfo.getTitle());
                commentIntroTitle.setBackgroundColor(0);

                contentLayout.addView(commentIntroTitle, params);

                // Comment content
                TextView commentContent = new TextView(this);
                commentContent.setTextSize(16F);
                commentContent.setPadding(padding, padding, padding, padding);
                commentContent.setGravity(Gravity.CENTER);
                commentContent.setTextColor(resources.getColor(R.color.txtContent));
                commentContent.setText(detailInfo.getContent());
                // The same margins as the title are reused, so the bordered box is inset by
                // padding on three sides.
                commentContent.setBackgroundResource(R.drawable.button_border_codeback);

                contentLayout.addView(commentContent, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hintText.setText(R.string.load_failed);
            hintText.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initData() {
        actionType = getIntent().getStringExtra("act");
        padding = getResources().getDimensionPixelSize(R.dimen.dp30);
        // Finished rows use the content colour and unfinished rows the title colour.
        completedColor = getResources().getColor(R.color.txtContent);
        uncompletedColor = getResources().getColor(R.color.txtTitle);
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.btn_back:      // Back
                finish();
                break;
            case R.id.view_neterror_tv_btn:      // Reload data
                // Reload goes through the same guard, so it does nothing while a request is
                // running.
                loadData();
                break;
        }
    }

    /**
     * Initialize title
     */
    @Override
    protected final void initTitle() {
        // For any other action type, titleText keeps whatever text it already had.
        if ("sign".equals(actionType)) {
            titleText.setText("签到详情");
        } else if ("comment".equals(actionType)) {
            titleText.setText("评论详情");
        }
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the login request coming back with RESULT_OK; a cancelled login leaves the
        // screen unloaded.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_task_detail);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        // Called after contentLayout is found, because onRequestSuccess adds to it; the request
        // body uses actionType, which initData sets.
        loadData();
    }
}
