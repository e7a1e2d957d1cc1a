package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.lecturevoice.LectureDetailActivity;
import com.ts.zys.ui.lecturevoice.LecturePlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** First-entry tip, learning class, baby diary and my posts. */
@RunWith(RobolectricTestRunner.class)
public class MotherMoreScreensTest {
    /**
     * Each test registers the answer for a path with server.answer before the request is made, and
     * reads what was sent with server.last after server.settle.
     */
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;

    /**
     * Every test starts logged in as "u3". The list requests below are checked to carry this id.
     */
    @Before
    public void user() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u3";
    }

    /**
     * Advancing the main looper a second before clicking keeps each click outside the screens' 800
     * ms double-click window. Without it, a second click on the same screen would be dropped.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void firstTipSetsStatusOrLogsInOrEntersTheCircle() {
        // Logged out, the ok button must toast and open the login screen rather than the status
        // setting.
        app.loggedIn = false;
        MotherInfoSetStatusFirstTipActivity tip = Robolectric.buildActivity(MotherInfoSetStatusFirstTipActivity.class).setup().get();
        // Merely opening the tip clears the first-entry flag. The read defaults to true, so false
        // proves the screen wrote it.
        assertFalse(PreferenceStore.make(app).getBooleanData("first_enter_mother_circle", true));
        click(tip.findViewById(R.id.act_mother_infosetting_firsttip_tv_ok));
        assertEquals("请登录后继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());

        // The same tip screen is reused. Once logged in, the same button opens status setting,
        // flagged as the first setting.
        app.loggedIn = true;
        click(tip.findViewById(R.id.act_mother_infosetting_firsttip_tv_ok));
        Intent status = shadowOf(tip).getNextStartedActivity();
        assertEquals(MotherInfoSetStatusActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(status.getBooleanExtra("first_setting_status", false));

        // A fresh tip screen for the "look" path. It shows a dialog, then goes to the circle home
        // and finishes itself.
        MotherInfoSetStatusFirstTipActivity look = Robolectric.buildActivity(MotherInfoSetStatusFirstTipActivity.class).setup().get();
        click(look.findViewById(R.id.act_mother_infosetting_firsttip_tv_look));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The move to the home screen happens after a delay. Two seconds of looper time lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MotherHomeActivity.class.getName(), shadowOf(look).getNextStartedActivity().getComponent().getClassName());
        assertTrue(look.isFinishing());
    }

    @Test
    public void learningClassListsLecturesAndOpensThem() throws Exception {
        // Row 1 has a class_id, so it opens the player. Row 2 has an empty class_id and a url, so
        // it opens a web page.
        server.answer("api.example/v8/abaoma/classroom", 200, "{\"tid\":\"t1\",\"index_tuijian_str\":\"今日推荐\","
                + "\"index_tuijian\":[{\"id\":\"p1\",\"title\":\"辅食\"},{\"id\":\"p2\",\"title\":\"睡眠\"}],"
                + "\"list\":[{\"id\":\"1\",\"class_id\":\"c1\",\"title\":\"新生儿护理\"},"
                + "{\"id\":\"2\",\"class_id\":\"\",\"title\":\"育儿网页\",\"url\":\"https://w.example/a\"}]}", "");
        LearningClassActivity activity = Robolectric.buildActivity(LearningClassActivity.class).setup().get();
        server.settle();
        // This request carries the id in its query string, not in form fields, so it is cut out
        // with a regex.
        assertEquals("u3", server.last("/v8/abaoma/classroom").query.replaceAll(".*unique_id=([^&]*).*", "$1"));
        // The four-character heading is shown split two and two over two lines.
        assertEquals("今日\n推荐", ((TextView) activity.findViewById(R.id.act_learning_class_tv_text_explain)).getText().toString());
        // One marquee child per entry in index_tuijian.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.act_learning_class_marqueeview)).getChildCount());

        RecyclerView rv = activity.findViewById(R.id.act_learning_class_recyclerview);
        // The player gets class_id "c1" as lectureId, not the row id "1".
        rv.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(LecturePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c1", player.getStringExtra("lectureId"));
        // The detail link inside the same row opens the lecture detail instead of the player.
        rv.getChildAt(0).findViewById(R.id.adapter_learning_class_tv_detail).performClick();
        assertEquals(LectureDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        rv.getChildAt(1).performClick();
        assertEquals("https://w.example/a", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void learningClassWithoutRecommendationsSurvivesAReturn() throws Exception {
        // No index_tuijian or index_tuijian_str at all. Pausing and resuming must still leave the
        // screen running.
        server.answer("api.example/v8/abaoma/classroom", 200, "{\"tid\":\"t1\",\"list\":[]}", "");
        org.robolectric.android.controller.ActivityController<LearningClassActivity> controller =
                Robolectric.buildActivity(LearningClassActivity.class).setup();
        server.settle();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void babyDiaryShowsBothTabsAndPages() throws Exception {
        // newList feeds the first tab (2 rows), jingList the second (1 row).
        server.answer("api.example/v8/abaoma/baobaoindex", 200, "{\"adlist\":[{\"img\":\"https://i.example/a.png\"}],"
                + "\"baobao_wzinfo\":{\"newList\":[{\"id\":\"d1\",\"title\":\"第一次翻身\"},{\"id\":\"d2\",\"title\":\"长牙\"}],"
                + "\"jingList\":[{\"id\":\"d3\",\"title\":\"百天\"}]}}", "");
        BabyDiaryActivity activity = Robolectric.buildActivity(BabyDiaryActivity.class).setup().get();
        server.settle();
        // The first page is requested ten at a time.
        assertEquals("10", server.last("/v8/abaoma/baobaoindex").fields.get("pagesize"));
        BabyDiaryFragment newest = activity.fragments.get(0);
        RecyclerView rv = (RecyclerView) newest.getScrollableView();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.fragments.get(1).getScrollableView()).getAdapter().getItemCount());

        // Loading more on the newest tab asks bbsosolist for page 2, type 0. Its one row is
        // appended: 2 + 1 = 3.
        server.answer("api.example/v8/abaoma/bbsosolist", 200, "{\"baobaoList\":[{\"id\":\"d4\",\"title\":\"学走路\"}]}", "");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) newest.getView().findViewById(R.id.layout_refresh_layout)).autoLoadMore();
        server.settle();
        assertEquals("2", server.last("/v8/abaoma/bbsosolist").fields.get("page"));
        assertEquals("0", server.last("/v8/abaoma/bbsosolist").fields.get("type"));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void myPostsListsSearchesAndDeletes() throws Exception {
        // Row 2 is a video post (type 2) marked essence, so it uses the video layout.
        server.answer("api.example/v8/abaoma/mylist", 200, "{\"indexList\":[{\"id\":\"t1\",\"type\":1,\"title\":\"辅食\"},"
                + "{\"id\":\"t2\",\"type\":2,\"title\":\"视频\",\"index_essence\":1}]}", "");
        MyPostsActivity activity = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        server.settle();
        assertEquals("u3", server.last("/v8/abaoma/mylist").fields.get("unique_id"));
        RecyclerView rv = activity.findViewById(R.id.act_mother_my_posts_rv);
        assertEquals(2, rv.getAdapter().getItemCount());

        // The delete answer body is just an empty JSON string.
        server.answer("api.example/v8/abaoma/delart", 200, "\"\"", "");
        click(rv.getChildAt(1).findViewById(R.id.adapter_mother_my_posts_video_tv_del));
        // an essence post asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        server.settle();
        assertEquals("t2", server.last("/v8/abaoma/delart").fields.get("tid"));
        // After the delete the list is reloaded from page 1.
        assertEquals("1", server.last("/v8/abaoma/mylist").fields.get("page"));

        // An empty indexList drives the empty message below.
        server.answer("api.example/v8/abaoma/mylist", 200, "{\"indexList\":[]}", "");
        EditText et = activity.findViewById(R.id.act_mother_my_posts_et_search);
        et.setText("睡眠");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals("睡眠", server.last("/v8/abaoma/mylist").fields.get("kw"));
        assertEquals("您暂未发表相关帖子!", ((TextView) activity.findViewById(R.id.act_mother_my_posts_tv_empty_msg)).getText().toString());
        // The keyword just searched goes to the front of the history.
        assertEquals("睡眠", activity.searchHistory.get(0));
    }
}
