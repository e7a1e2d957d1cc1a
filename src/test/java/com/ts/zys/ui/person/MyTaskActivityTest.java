package com.ts.zys.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** My tasks and a task's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void listsTasksAndOpensADailyTasksDetail() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "77";
        // Two groups, "daily" and "other", become the container's two sections.
        server.answer("api.clinic.example/v6/center/task", 200,
                "{\"daily\":[{\"title\":\"每日签到\",\"score\":\"5\",\"status\":1,\"act\":\"sign\"}],"
                        + "\"other\":[{\"title\":\"完善资料\",\"score\":\"20\",\"status\":0}]}", "ok");
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        server.settle();
        assertEquals("77", server.last("/v6/center/task").fields.get("uid"));
        LinearLayout container = activity.findViewById(R.id.my_task_container);
        assertEquals(2, container.getChildCount());
        ViewGroup daily = (ViewGroup) container.getChildAt(0);
        // Task rows start at child 1 of each section.
        ViewGroup row = (ViewGroup) daily.getChildAt(1);
        // A score of "5" is shown as "+5健康值".
        assertEquals("+5健康值", ((TextView) row.findViewById(R.id.task_health_point)).getText().toString());
        // Status 1 shows 已完成, and status 0 shows 进入>.
        assertEquals("已完成", ((TextView) row.findViewById(R.id.task_status)).getText().toString());
        ViewGroup other = (ViewGroup) ((ViewGroup) container.getChildAt(1)).getChildAt(1);
        assertEquals("进入>", ((TextView) other.findViewById(R.id.task_status)).getText().toString());

        // Clicking a task opens its detail with the task's act.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("sign", detail.getStringExtra("act"));
        server.answer("api.health.example/v6/center/my_operate_record", 200,
                "{\"title\":\"连续签到奖励健康值\",\"list\":[{\"title\":\"6月1日\",\"score\":\"5\",\"status\":1}]}", "ok");
        TaskDetailActivity details = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
        server.settle();
        assertEquals("sign", server.last("/v6/center/my_operate_record").fields.get("act"));
        // The act "sign" gives the title 签到详情.
        assertEquals("签到详情", details.titleText.getText().toString());
        LinearLayout content = details.findViewById(R.id.contentLayout);
        assertEquals("连续签到奖励健康值", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("+5健康值", ((TextView) content.findViewById(R.id.task_score)).getText().toString());
    }

    @Test
    public void asksForLoginFirst() {
        ((ZYSApplication) RuntimeEnvironment.getApplication()).loggedIn = false;
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
