package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.mother.PostInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.richtext.RichTextEditor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Publishing a post (rules, checks, fields, the returned post), drafts, editing from the details. */
@RunWith(RobolectricTestRunner.class)
public class MotherPublishPostActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private ZYSApplication app;

    @Before
    public void logIn() {
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uniqueId = "u1";
        app.userInfo.uid = "9";
        // Picked images and restored drafts are read on the io scheduler: run that work in place.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
    }

    /**
     * Undo the trampoline so it does not carry over into other tests.
     */
    @org.junit.After
    public void resetSchedulers() {
        io.reactivex.plugins.RxJavaPlugins.reset();
    }

    private MotherPublishPostActivity open(Intent intent) {
        return Robolectric.buildActivity(MotherPublishPostActivity.class, intent).setup().get();
    }

    /** Clicks closer than 800 ms apart are dropped by the screens. */
    private void click(android.view.View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * The rich editor's first child is its first text block.
     */
    private void fill(Activity activity, String title, String text) {
        ((EditText) activity.findViewById(R.id.act_mother_publish_post_title)).setText(title);
        RichTextEditor editor = activity.findViewById(R.id.act_mother_publish_post_rich_editor);
        ((EditText) editor.getChildAt(0)).setText(text);
    }

    /**
     * Answers the picker with the file's uri, then idles so the work that result starts runs
     * before the next check.
     */
    private void pick(Activity activity, java.io.File file) {
        click(activity.findViewById(R.id.act_mother_publish_post_ext));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void publishesAPostAndReturnsIt() throws Exception {
        MotherPublishPostActivity activity = open(new Intent());
        // Publishing stays off until the rules are agreed, which is the next click.
        assertFalse(activity.findViewById(R.id.act_mother_publish_post_publish).isEnabled());
        click(activity.findViewById(R.id.act_mother_publish_post_rules));
        // An all-digit title is refused before anything is sent.
        fill(activity, "12345", "先加米粉");
        click(activity.findViewById(R.id.act_mother_publish_post_publish));
        assertEquals("标题不能发纯符号或纯数字哦", ShadowToast.getTextOfLatestToast());

        // a picked picture goes to the server; one whose upload fails stays out of the post
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only a file to pick is needed. No upload answer is registered yet, so the first pick
        // must fail.
        java.io.File photo = new java.io.File(app.getCacheDir(), "mifen.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        pick(activity, photo);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        server.answer("api.example/v8/upload", 200, "{\"img\":\"http://img.example/mifen.jpg\"}", "");
        pick(activity, photo);
        assertTrue(server.last("/v8/upload").fields.get("img").matches("[^/]+\\.jpg")); // the file, compressed

        server.answer("api.example/v8/abaoma/addrticle", 200, "{\"code\":1,\"id\":\"77\"}", "");
        fill(activity, "宝宝辅食怎么加", "先加米粉\n再加蛋黄");
        click(activity.findViewById(R.id.act_mother_publish_post_isanonymity));
        click(activity.findViewById(R.id.act_mother_publish_post_publish));
        server.settle();
        java.util.Map<String, String> sent = server.last("/v8/abaoma/addrticle").fields;
        assertEquals("宝宝辅食怎么加", sent.get("title"));
        // Line breaks become <br/>, and the uploaded image is appended as an img tag after the
        // text. img_list holds the same address as a JSON array.
        assertEquals("先加米粉<br/>再加蛋黄<img src=\"http://img.example/mifen.jpg\"/>", sent.get("content"));
        assertEquals("[\"http://img.example/mifen.jpg\"]", sent.get("img_list"));
        assertEquals("1", sent.get("type"));
        // Set by the anonymity toggle above. The returned post then shows "匿名" as its author.
        assertEquals("1", sent.get("anonymous"));
        assertEquals("u1", sent.get("unique_id"));
        // A new post sends no artid. Editing sends the post's id there.
        assertNull(sent.get("artid"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the published post, with the id the server gave ("77").
        PostInfo post = (PostInfo) shadowOf(activity).getResultIntent().getSerializableExtra("post");
        assertEquals("77", post.getId());
        assertEquals("宝宝辅食怎么加", post.getTitle());
        assertEquals("匿名", post.getUname());
    }

    @Test
    public void leavingKeepsADraftThatTheNextVisitRestores() {
        MotherPublishPostActivity activity = open(new Intent());
        fill(activity, "宝宝夜里哭闹", "怎么办");
        activity.finish();
        // With text entered, finish() is held back by the exit dialog. Only "save" finishes.
        assertFalse(activity.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.dialog_publish_exit_save).performClick();
        assertTrue(activity.isFinishing());

        MotherPublishPostActivity again = open(new Intent());
        assertEquals("宝宝夜里哭闹", ((TextView) again.findViewById(R.id.act_mother_publish_post_title)).getText().toString());
        // The title is back at once. The editor body arrives through the main looper, so it is
        // idled first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RichTextEditor editor = again.findViewById(R.id.act_mother_publish_post_rich_editor);
        assertEquals("怎么办", editor.getEditData());
        // The rules were never agreed: publishing stays off.
        assertFalse(again.findViewById(R.id.act_mother_publish_post_publish).isEnabled());
    }

    @Test
    public void aVideoKeptInADraftIsUploadedOnPublish() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same draft is reopened in video mode.
        MotherPublishPostActivity activity = open(new Intent().putExtra("isVideo", true));
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3});
        pick(activity, video);
        fill(activity, "宝宝第一次走路", "视频记录");
        activity.finish();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_publish_exit_save).performClick();

        MotherPublishPostActivity again = open(new Intent().putExtra("isVideo", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(again.findViewById(R.id.act_mother_publish_post_rules));
        server.answer("api.example/v8/upload/ali_vod_create", 200, "{\"videoId\":\"v9\",\"uploadAuth\":\"auth\"}", "");
        click(again.findViewById(R.id.act_mother_publish_post_publish));
        server.settle();
        // The file name reaching ali_vod_create shows the draft kept the picked video.
        assertEquals("walk.mp4", server.last("/v8/upload/ali_vod_create").fields.get("filename"));
    }

    @Test
    public void editingMyPostFromItsDetailsShowsTheChangedPost() throws Exception {
        // The post belongs to u1, the logged-in user, so its report button acts as edit.
        server.answer("api.example/v8/abaoma/getartinfo", 200, "{\"code\":1,\"artInfo\":{\"id\":\"t1\",\"type\":\"1\","
                + "\"title\":\"辅食怎么加\",\"content\":\"先加米粉\",\"uname\":\"我\",\"unique_id\":\"u1\",\"dianzan_num\":2}}", "");
        server.answer("api.example/v8/abaoma/artpllist", 200, "{\"plcount\":0,\"pllist\":[]}", "");
        Navigator.toMotherPostDetails(app, "t1");
        MotherPostDetailsActivity details = Robolectric.buildActivity(MotherPostDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        server.settle();
        RecyclerView list = details.findViewById(R.id.act_mother_post_details_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.act_mother_post_details_report));

        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        MotherPublishPostActivity editor = open(request.intent);
        assertEquals("辅食怎么加", ((TextView) editor.findViewById(R.id.act_mother_publish_post_title)).getText().toString());
        click(editor.findViewById(R.id.act_mother_publish_post_rules));
        ((EditText) editor.findViewById(R.id.act_mother_publish_post_title)).setText("辅食先加什么");
        // Both answers are registered before publishing. getartinfo now returns the changed title.
        server.answer("api.example/v8/abaoma/addrticle", 200, "{\"code\":1}", "");
        server.answer("api.example/v8/abaoma/getartinfo", 200, "{\"code\":1,\"artInfo\":{\"id\":\"t1\",\"type\":\"1\","
                + "\"title\":\"辅食先加什么\",\"content\":\"先加米粉\",\"uname\":\"我\",\"unique_id\":\"u1\",\"dianzan_num\":2}}", "");
        click(editor.findViewById(R.id.act_mother_publish_post_publish));
        server.settle();
        // An edit sends the post's id as artid.
        assertEquals("t1", server.last("/v8/abaoma/addrticle").fields.get("artid"));

        // the result comes back parcelled, as between activities
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(editor).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(details).receiveResult(request.intent, shadowOf(editor).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        android.view.View head = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("辅食先加什么", ((TextView) head.findViewById(R.id.adapter_mother_post_details_title)).getText().toString());
        assertEquals("编辑", ((TextView) head.findViewById(R.id.act_mother_post_details_report)).getText().toString());
        // Editing keeps the like count of 2.
        assertEquals("2", ((TextView) head.findViewById(R.id.act_mother_post_details_praise)).getText().toString());
        assertFalse(details.isFinishing());
        // a second edit starts from the changed post
        click(head.findViewById(R.id.act_mother_post_details_report));
        assertEquals("辅食先加什么", ((TextView) open(shadowOf(details).getNextStartedActivityForResult().intent)
                .findViewById(R.id.act_mother_publish_post_title)).getText().toString());
    }

    @Test
    public void videoPostIsSentOnlyOnceTheUploadSucceeds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MotherPublishPostActivity activity = open(new Intent().putExtra("isVideo", true));
        click(activity.findViewById(R.id.act_mother_publish_post_ext));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        java.io.File video = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "baby.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        // A single video fills the one slot at once, with no idling needed.
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.act_mother_publish_post_image_num)).getText().toString());

        click(activity.findViewById(R.id.act_mother_publish_post_rules));
        fill(activity, "宝宝第一次走路", "视频记录");
        // Creating the upload succeeds, but the upload client fails this time. The post must not
        // be sent, and a retry toast is shown.
        server.answer("api.example/v8/upload/ali_vod_create", 200,
                "{\"videoId\":\"v9\",\"uploadAuth\":\"auth\",\"uploadAddress\":\"addr\"}", "");
        click(activity.findViewById(R.id.act_mother_publish_post_publish));
        server.settle();
        assertEquals("baby.mp4", server.last("/v8/upload/ali_vod_create").fields.get("filename"));
        assertEquals("视频上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/v8/abaoma/addrticle"));

        // The next upload succeeds, so publishing goes on to addrticle.
        com.alibaba.sdk.android.vod.upload.VODUploadClientImpl.setNextResult(true);
        server.answer("api.example/v8/abaoma/addrticle", 200, "{\"code\":1}", "");
        click(activity.findViewById(R.id.act_mother_publish_post_publish));
        server.settle();
        // The post carries the videoId from ali_vod_create and is sent as type 2.
        assertEquals("v9", server.last("/v8/abaoma/addrticle").fields.get("videoid"));
        assertEquals("2", server.last("/v8/abaoma/addrticle").fields.get("type"));
        assertTrue(activity.isFinishing());
    }
}
