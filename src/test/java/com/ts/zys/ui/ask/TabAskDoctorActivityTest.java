package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** 选科室：先显示缓存或内置的科室表，服务器返回后缓存并重建分页；点科室打开描述症状页。 */
@RunWith(RobolectricTestRunner.class)
public class TabAskDoctorActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void bundledClassesShowFirstThenTheServersAreCachedAndShown() throws Exception {
        // This builds twenty classes with numeric ids 1..20 and names 科1..科20.
        StringBuilder classes = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            classes.append(i > 1 ? "," : "").append("{\"id\":").append(i)
                    .append(",\"name\":\"科").append(i).append("\",\"img\":\"\",\"link\":\"\"}");
        }
        // 服务器无回应：显示内置的 12 个科室
        TabAskDoctorActivity activity =
                Robolectric.buildActivity(TabAskDoctorActivity.class).setup().get();
        // No reply has been registered, so the bundled list stays on screen.
        server.settle();
        ViewPager pager = activity.findViewById(R.id.class_pager);
        TextView message = activity.findViewById(R.id.message_view);
        // Twelve bundled classes fill two pages. Twenty classes fill three pages, and cell 2 of
        // page 2 holds id 11, so each page holds nine classes.
        assertEquals(2, pager.getAdapter().getCount());
        // The message text is always shown with two leading spaces.
        assertEquals("  选择科室，向医生免费提问", message.getText().toString());

        server.answer("api.example/v3/ask/classes", 200,
                "{\"show_msg\":\"今日在线医生 30 位\",\"class\":[" + classes + "]}", "ok");
        // A fresh activity is built here because the first one has already settled without a
        // reply.
        activity = Robolectric.buildActivity(TabAskDoctorActivity.class).setup().get();
        server.settle();
        pager = activity.findViewById(R.id.class_pager);
        message = activity.findViewById(R.id.message_view);
        assertNotNull(server.last("/v3/ask/classes"));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("  今日在线医生 30 位", message.getText().toString());
        // The raw reply is cached under "last_class_info".
        assertEquals(true, PreferenceHelper.getInstance(activity)
                .getString("last_class_info", "").contains("今日在线医生"));
        // 翻页
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // 第 2 页第 2 格：打开该科室的描述症状页
        activity.findViewById(R.id.img_class_2).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeywordsInputActivity.class.getName(), input.getComponent().getClassName());
        // The numeric JSON id 11 is passed on as the string "11".
        assertEquals("11", input.getStringExtra("dept_id"));
        assertEquals("科11", input.getStringExtra("title"));
        assertEquals(1, input.getIntExtra("from", 0));
    }

    @Test
    public void aBrokenReplyShowsTheErrorText() throws Exception {
        // Class entries that are numbers rather than objects count as a broken reply.
        server.answer("api.example/v3/ask/classes", 200, "{\"class\":[1,2]}", "ok");
        TabAskDoctorActivity activity =
                Robolectric.buildActivity(TabAskDoctorActivity.class).setup().get();
        server.settle();
        assertEquals("数据异常，请稍后重试", activity.hintText.getText().toString());
        assertEquals(View.VISIBLE, activity.hintText.getVisibility());
    }
}
