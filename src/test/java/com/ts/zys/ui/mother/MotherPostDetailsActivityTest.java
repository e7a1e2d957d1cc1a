package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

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

/** Post details: the post and its comments, like, comment (empty, sent, refused), image zoom. */
@RunWith(RobolectricTestRunner.class)
public class MotherPostDetailsActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private MotherPostDetailsActivity activity;
    private RecyclerView list;

    /**
     * The post is opened through Navigator, so the intent carries the id the way the app builds
     * it.
     */
    @Before
    public void openPost() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u1";
        // The content holds an img tag, which becomes its own child of the content layout.
        server.answer("api.example/v8/abaoma/getartinfo", 200, "{\"code\":1,\"artInfo\":{\"id\":\"t1\",\"type\":\"1\","
                + "\"title\":\"辅食怎么加\",\"content\":\"先加米粉<img src=\\\"https://img.example/a.png\\\"/>\","
                + "\"uname\":\"小明妈\",\"unique_id\":\"u2\",\"dianzan_num\":3}}", "");
        server.answer("api.example/v8/abaoma/artpllist", 200, "{\"plcount\":1,\"pllist\":[{\"plinfo\":"
                + "{\"id\":\"c1\",\"unique_id\":\"u3\",\"uname\":\"乐乐\",\"content\":\"好\",\"zan_all_nums\":2}}]}", "");
        Navigator.toMotherPostDetails(app, "t1");
        Intent sent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(MotherPostDetailsActivity.class, sent).setup().get();
        server.settle();
        list = activity.findViewById(R.id.act_mother_post_details_rv);
        layout();
    }

    /**
     * RecyclerView only binds rows after measure and layout. Rerun this after any data change so
     * findViewHolderForAdapterPosition returns current rows. 5000 px is tall enough for every row.
     */
    private void layout() {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
    }

    /**
     * Fails with a NullPointerException if that position is not laid out.
     */
    private TextView text(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsPostAndCommentsThenLikesAndComments() throws Exception {
        assertEquals("1", server.last("/v8/abaoma/artpllist").fields.get("page"));
        // Position 0 is the post, the comments follow: 1 + 1 = 2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("辅食怎么加", text(0, R.id.adapter_mother_post_details_title).getText().toString());
        assertEquals("好", text(1, R.id.adapter_mother_post_comment_content).getText().toString());

        // Liking sends op 1 and raises the shown count from 3 to 4.
        server.answer("api.example/v8/abaoma/opdianzan", 200, "{}", "");
        text(0, R.id.act_mother_post_details_praise).performClick();
        server.settle();
        layout();
        assertEquals("1", server.last("/v8/abaoma/opdianzan").fields.get("op"));
        assertEquals("4", text(0, R.id.act_mother_post_details_praise).getText().toString());

        // With the input empty, send only toasts. Nothing reaches artopcomment.
        activity.findViewById(R.id.act_mother_post_details_comment_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/v8/abaoma/artopcomment"));

        server.answer("api.example/v8/abaoma/artopcomment", 200, "{\"code\":1,\"plinfo\":"
                + "{\"id\":\"c2\",\"unique_id\":\"u1\",\"uname\":\"我\",\"content\":\"说得好\"}}", "");
        ((EditText) activity.findViewById(R.id.act_mother_post_details_comment_et)).setText("说得好");
        // These clicks bypass click(), so the looper is advanced here to keep the second send
        // outside the double-click window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.act_mother_post_details_comment_send).performClick();
        server.settle();
        layout();
        assertEquals("说得好", server.last("/v8/abaoma/artopcomment").fields.get("content"));
        assertEquals("1", server.last("/v8/abaoma/artopcomment").fields.get("op"));
        // The new comment is inserted at position 1, above the older one. The count goes from 1 to
        // 2.
        assertEquals("说得好", text(1, R.id.adapter_mother_post_comment_content).getText().toString());
        assertEquals("评论 2", text(0, R.id.adapter_mother_post_details_comment_count).getText().toString());

        LinearLayout content = (LinearLayout) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapter_mother_post_details_content);
        // Child 0 is the text before the tag, child 1 the image. Tapping it opens the zoom with
        // the image address.
        content.getChildAt(1).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://img.example/a.png", zoom.getStringExtra("image"));
    }

    @Test
    public void replyRefusedKeepsTheTextAndShowsTheServerMessage() throws Exception {
        // Tapping a comment turns the input into a reply to its author.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText input = activity.findViewById(R.id.act_mother_post_details_comment_et);
        assertEquals("回复：乐乐", input.getHint().toString());
        // The fourth argument is the server message. A refusal must keep the typed text and show
        // that message in a dialog.
        server.answer("api.example/v8/abaoma/artopcomment", 200, "{\"code\":-1}", "评论太快了");
        input.setText("同意");
        activity.findViewById(R.id.act_mother_post_details_comment_send).performClick();
        server.settle();
        // A reply is op 2 and names the replied comment, not the post.
        assertEquals("2", server.last("/v8/abaoma/artopcomment").fields.get("op"));
        assertEquals("c1", server.last("/v8/abaoma/artopcomment").fields.get("id"));
        assertEquals("同意", input.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("评论太快了", ((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());
    }
}
