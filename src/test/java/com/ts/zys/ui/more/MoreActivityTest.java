package com.ts.zys.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.mine.AppVersionInfo;
import com.ts.zys.ui.mine.AboutUsActivity;
import com.ts.zys.ui.mine.UpdateDialogActivity;
import com.ts.zys.utils.PreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** Old settings: switches, update check, feedback with its list, about, guide, statement. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Moves the shadow clock a second before each click, keeping clicks in one test a second
     * apart.
     */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsCheckUpdateAndOpenPages() throws Exception {
        // Server version 10 is above the build's current version 1 (see the label below), so an
        // update screen opens with the version as a Serializable extra.
        server.answer("api.app.example/check_version", 200,
                "{\"version\":10,\"version_msg\":\"新版\",\"download_url\":\"http://d.example/a.apk\"}", "ok");
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        TextView update = activity.findViewById(R.id.more_check_update);
        assertEquals("检查更新(当前版本1)", update.getText().toString());

        ((CheckBox) activity.findViewById(R.id.more_setting_notification)).setChecked(false);
        // Turning notifications off hides the sound switch. "notified" is read with default true,
        // so false proves it was written.
        assertEquals(View.GONE, activity.findViewById(R.id.more_setting_notification_sound).getVisibility());
        assertEquals(false, PreferenceHelper.getInstance(activity).getBoolean("notified", true));

        click(update);
        server.settle();
        // Pulls the app= value out of the query string; it must be "zys_apk".
        assertEquals("zys_apk", server.last("/check_version").query.replaceAll(".*app=(\\w+).*", "$1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, ((AppVersionInfo) intent.getSerializableExtra("version")).getVersion());

        // Version 1 equals the current one: no screen opens and only a toast is shown.
        server.answer("api.app.example/check_version", 200, "{\"version\":1}", "ok");
        click(update);
        server.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.more_about_zys_layout));
        assertEquals(AboutZYSActivity.class.getName(), next(activity));
        click(activity.findViewById(R.id.more_software_help_layout));
        assertEquals(HelpActivity.class.getName(), next(activity));
        click(activity.findViewById(R.id.more_user_statement_layout));
        assertEquals(StatementActivity.class.getName(), next(activity));

        // The about screen is built directly, not from the intent checked above.
        AboutZYSActivity about = Robolectric.buildActivity(AboutZYSActivity.class).setup().get();
        click(about.findViewById(R.id.about_us_item));
        assertEquals(AboutUsActivity.class.getName(), next(about));
        click(about.findViewById(R.id.guide_item));
        assertEquals(GuideActivity.class.getName(), next(about));

        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class).setup().get();
        assertEquals("file:///android_asset/statement.html",
                shadowOf((android.webkit.WebView) statement.findViewById(R.id.my_settings_user_statment)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        // The content field and the phone field are both required input for the submit.
        server.answer("api.example/common/feedback/add", 200, "null", "ok");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("打不开");
        EditText phone = activity.findViewById(R.id.feedback_wechat);
        phone.setText("123");
        click(activity.findViewById(R.id.feedback_submit_button));
        // "123" is not taken as a phone number; only the toast is checked.
        assertEquals("请填入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        click(activity.findViewById(R.id.feedback_submit_button));
        server.settle();
        assertEquals("打不开", server.last("/common/feedback/add").fields.get("content"));
        // The number typed in feedback_wechat is sent as the "email" field.
        assertEquals("13800000000", server.last("/common/feedback/add").fields.get("email"));
        assertEquals("感谢您的意见，我们会尽快处理",
                ((TextView) activity.findViewById(R.id.feedback_success_hint)).getText().toString());

        // The feedback list is requested when its activity is set up, so it is answered first.
        server.answer("api.app.example/common/feedback/lists", 200,
                "{\"total\":1,\"list\":[{\"content\":\"打不开\",\"reply\":\"已修复\",\"time\":\"2026-12-01\"}]}", "ok");
        click(activity.findViewById(R.id.title_iv_right));
        assertEquals(FeedbackListActivity.class.getName(), next(activity));
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        server.settle();
        ListView listView = list.findViewById(R.id.feedback_list);
        assertNotNull(listView.getAdapter());
        assertEquals(1, listView.getAdapter().getCount());
    }

    @Test
    public void feedbackDraftIsKeptAndRestoredWithTheCursorAtItsEnd() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("草稿内容");
        // Back saves the draft under "feedbackcontent" in PreferenceHelper; the key event itself
        // is null.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("草稿内容", PreferenceHelper.getInstance(activity).getString("feedbackcontent", ""));

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = again.findViewById(R.id.feedback_content);
        assertEquals("草稿内容", content.getText().toString());
        // "草稿内容" is 4 characters, so a cursor at its end is at 4.
        assertEquals(4, content.getSelectionStart());
    }

    @Test
    public void textTypedBeforeOpeningTheListIsKeptOnReturn() {
        org.robolectric.android.controller.ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.feedback_content)).setText("打不开");
        // Leaving and returning without recreating the activity must keep the typed text.
        controller.pause().stop().restart().start().resume();
        assertEquals("打不开", ((EditText) controller.get().findViewById(R.id.feedback_content)).getText().toString());
    }
}
