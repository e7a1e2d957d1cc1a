package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.config.AppState;
import com.ts.zys.service.SendQuestionService;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** 免费提问：剩余次数、标题太短的提示、地区表、草稿，再由 SendQuestionService 发出。 */
@RunWith(RobolectricTestRunner.class)
public class CommonAskDoctorActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private CommonAskDoctorActivity open() throws Exception {
        // title_min 5 and content_min 10 are the limits quoted in the validation messages; num is
        // the count of free questions left, and 0 hides the form.
        server.answer("api.example/common/account/residual", 200, "{\"content_min\":\"10\","
                + "\"title_min\":\"5\",\"num\":\"2\",\"tip\":\"\",\"ask_need_login\":\"0\"}", "ok");
        Intent start = new Intent().putExtra("from", 1).putExtra("classid", "7")
                .putExtra("keyword", "头痛");
        CommonAskDoctorActivity ask =
                Robolectric.buildActivity(CommonAskDoctorActivity.class, start).setup().get();
        server.settle();
        return ask;
    }

    private void click(CommonAskDoctorActivity ask, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ask.findViewById(id).performClick();
    }

    private Intent sendIntent(CommonAskDoctorActivity ask) {
        // Other services may be started first. Each call consumes one started service, so keep
        // reading until SendQuestionService turns up; return null if it never does.
        for (Intent i = shadowOf(ask).getNextStartedService(); i != null; i = shadowOf(ask).getNextStartedService()) {
            if (SendQuestionService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void aFreeQuestionIsSentAndItsDraftCleared() throws Exception {
        CommonAskDoctorActivity ask = open();
        assertNotNull(server.last("/common/account/residual"));
        assertEquals(View.VISIBLE, ask.dataLayout.getVisibility());
        // 从相关问题进来，关键字填进标题和内容
        assertEquals("头痛", ((EditText) ask.findViewById(R.id.title_edit)).getText().toString());

        ((EditText) ask.findViewById(R.id.title_edit)).setText("头痛三天怎么办");
        ((EditText) ask.findViewById(R.id.content_edit)).setText("头痛三天了，晚上更严重，吃药没用");
        ((EditText) ask.findViewById(R.id.age_edit)).setText("30");
        click(ask, R.id.female_radio);
        click(ask, R.id.area_text);
        // Group 2, child 0 shows "广东_深圳" and is posted as province "3" and city "302".
        ask.onChildClick(null, null, 2, 0, 0);
        assertEquals("广东_深圳", ((TextView) ask.findViewById(R.id.area_text)).getText().toString());

        click(ask, R.id.content_submit_button);
        Intent send = sendIntent(ask);
        assertNotNull(send);
        // Submitting saves the title as a draft under sp_title before the service sends it.
        assertEquals("头痛三天怎么办",
                PreferenceHelper.getInstance(ask).getString("sp_title", ""));

        server.answer("api.example/common/ask/add_question", 200, "{}", "提交成功");
        // The service sends from its own thread, so the request arrives later.
        Robolectric.buildService(SendQuestionService.class, send).create().startCommand(0, 1);
        // 服务在自己的线程里发出请求：等它到达（至多 10 秒）
        long end = System.nanoTime() + 10_000_000_000L;
        while (server.last("/common/ask/add_question") == null && System.nanoTime() < end) {
            server.settle();
            Thread.yield();
        }
        // One more settle after the request is seen, so the response is handled and the draft
        // cleared.
        server.settle();
        java.util.Map<String, String> fields = server.last("/common/ask/add_question").fields;
        assertEquals("头痛三天怎么办", fields.get("title"));
        assertEquals("30", fields.get("age"));
        // The female radio is posted as sex "2"; deptid comes from the classid extra.
        assertEquals("2", fields.get("sex"));
        assertEquals("3", fields.get("province"));
        assertEquals("302", fields.get("city"));
        assertEquals("7", fields.get("deptid"));
        assertEquals("1", fields.get("from"));
        assertFalse(AppState.isQuestionSubmitting);
        // With "x" as the default, an empty string shows the draft was overwritten with "" rather
        // than removed.
        assertEquals("", PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("sp_title", "x"));
    }

    @Test
    public void aTooShortTitleGivesTheScreensMessageAndSendsNothing() throws Exception {
        CommonAskDoctorActivity ask = open();
        ((EditText) ask.findViewById(R.id.title_edit)).setText("头痛");
        click(ask, R.id.content_submit_button);
        // The title is checked before the content; "头痛" is shorter than title_min 5.
        assertEquals("问题标题请不要少于5个字", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.title_edit)).setText("头痛三天怎么办");
        ((EditText) ask.findViewById(R.id.content_edit)).setText("头痛");
        click(ask, R.id.content_submit_button);
        assertEquals("您的详情描述少于10个字，请补充完整后再提交", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sendIntent(ask));
    }

    @Test
    public void noQuotaLeftKeepsTheFormHidden() throws Exception {
        // With num 0 the form stays GONE whatever the other extras are.
        server.answer("api.example/common/account/residual", 200, "{\"num\":\"0\"}", "ok");
        CommonAskDoctorActivity ask = Robolectric.buildActivity(CommonAskDoctorActivity.class,
                new Intent().putExtra("from", 2).putExtra("docid", "9")).setup().get();
        server.settle();
        assertEquals(View.GONE, ask.dataLayout.getVisibility());
    }
}
