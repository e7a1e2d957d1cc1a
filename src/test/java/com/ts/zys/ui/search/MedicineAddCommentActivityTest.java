package com.ts.zys.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.ts.zys.R;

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

/** Adding a drug comment from the drug's page: choices (its disease tags), checks, one submit at a time. */
@RunWith(RobolectricTestRunner.class)
public class MedicineAddCommentActivityTest {
    /**
     * Lookups use the path alone. The queued answer below adds the host.
     */
    private static final String ADD = "/v4/drug/iiy_comment_add";

    @Rule
    public final ServerRule server = new ServerRule();

    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /**
     * Opens the chooser for a field and picks option n, which sits at child index 2n of the
     * popup's list.
     */
    private static void pick(Activity activity, int id, int option) {
        click(activity, id);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout options = (LinearLayout) ((ScrollView) popup.getContentView()).getChildAt(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        options.getChildAt(option * 2).performClick();
    }

    @Test
    public void aCheckedCommentIsSentOnceAndClosesThePage() throws Exception {
        server.answer("api.example" + ADD, 200, "1", "ok");
        // 药品详情的"我要点评"带上药品的疾病标签
        server.answer("api.example/v4/drug/iiy_drug_detail", 200, "{\"id\":\"9\",\"tags\":[\"感冒\",\"发烧\"]}", "ok");
        SearchMedicineDetailActivity detail = Robolectric.buildActivity(SearchMedicineDetailActivity.class,
                new Intent().putExtra("id", "9")).setup().get();
        server.settle();
        // The comment entry sits on the second tab of the drug page.
        click(detail, R.id.rb_medicine_detail_tab_02);
        detail.findViewById(R.id.fragment_review_container).findViewById(R.id.medicine_section_other).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        MedicineAddCommentActivity activity =
                Robolectric.buildActivity(MedicineAddCommentActivity.class, intent).setup().get();

        // Submitting with nothing chosen stops at the disease check first.
        click(activity, R.id.bt_confirm);
        assertEquals("请选择治疗疾病", ShadowToast.getTextOfLatestToast());
        // Disease option 1 is the drug's second tag, 发烧, which is the value sent below.
        pick(activity, R.id.disease_view, 1);
        // Effect option 2 is sent as effect 2.
        pick(activity, R.id.effect_view, 2);
        ((EditText) activity.findViewById(R.id.content_view)).setText("吃了两天就好多了");
        // Eight characters fail the ten-character minimum.
        click(activity, R.id.bt_confirm);
        assertEquals("评论内容不能少于10个字", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.content_view)).setText("吃了两天就好多了，没有什么不舒服");
        // 16 characters pass. The second click comes before settle, while the first submit is
        // still pending, and it sends nothing.
        click(activity, R.id.bt_confirm);
        click(activity, R.id.bt_confirm);
        server.settle();

        long sent = server.requests().stream().filter(r -> ADD.equals(r.path)).count();
        assertEquals(1, sent);
        assertEquals("9", server.last(ADD).fields.get("id"));
        assertEquals("发烧", server.last(ADD).fields.get("disease"));
        assertEquals("2", server.last(ADD).fields.get("effect"));
        assertEquals("您参与的点评，正在进行审核！", ShadowToast.getTextOfLatestToast());
        // A successful submit returns RESULT_OK and closes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
