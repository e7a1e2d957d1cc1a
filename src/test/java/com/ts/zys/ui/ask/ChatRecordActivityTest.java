package com.ts.zys.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.chat.ChatMessage;
import com.ts.zys.db.chat.ChatDatabase;
import com.ts.zys.ui.ifly.SpeechDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import server.ServerRule;

/** 客服咨询：首次欢迎语，发文字（送达后本地记录改为已送达，失败可重发），拍照发图，语音转文字输入。 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordActivityTest {
    /**
     * Every chat endpoint in these tests is answered on this host.
     */
    private static final String HOST = "api.service.example";

    @Rule
    public final ServerRule server = new ServerRule();

    /** 本地库是单例，不留给下一个测试 */
    @org.junit.After
    public void closeStore() throws Exception {
        // The field name must match ChatDatabase; clearing it makes the next getInstance open a
        // fresh store.
        java.lang.reflect.Field instance = ChatDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ChatRecordActivity open() throws Exception {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        // first_send supplies the welcome message that becomes messages[0]; buy_record fills the
        // input suggestions as "@doc_id doc_name".
        server.answer(HOST + "/v6/chat/first_send", 200, "{\"id\":5,\"uid\":\"7\",\"content\":\"您好，请问有什么可以帮您\","
                + "\"time\":\"1700000000\",\"realname\":\"客服\",\"type\":2}", "ok");
        server.answer(HOST + "/v7/index/buy_record", 200, "[{\"doc_id\":\"d9\",\"doc_name\":\"王医生\"}]", "ok");
        ChatRecordActivity activity = Robolectric.buildActivity(ChatRecordActivity.class).setup().get();
        server.settle();
        return activity;
    }

    /**
     * Every stored message for user 7 after 0, in the order the page shows them.
     */
    private static List<ChatMessage> stored() {
        return ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).queryAfter("7", 0);
    }

    private static void send(ChatRecordActivity activity, String text) {
        // Advances the main looper a second first, so the click is not taken as a repeat of the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.inputEdit.setText(text);
        activity.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void aTextIsSentKeptLocallyAndMarkedDelivered() throws Exception {
        ChatRecordActivity activity = open();
        assertEquals("7", server.last("/v6/chat/first_send").fields.get("uid"));
        assertEquals("您好，请问有什么可以帮您", activity.messages.get(0).getContent());
        assertEquals("@d9 王医生", activity.inputEdit.getAdapter().getItem(0));

        server.answer(HOST + "/v6/chat/send", 200, "{\"addtime\":\"1700000100\"}", "ok");
        send(activity, "孩子咳嗽");
        server.settle();
        assertEquals("孩子咳嗽", server.last("/v6/chat/send").fields.get("content"));
        assertEquals("1", server.last("/v6/chat/send").fields.get("type"));
        ChatMessage sent = activity.messages.get(1);
        // Send state 0 is delivered, and the message takes the server's addtime as its time.
        assertEquals(0, sent.getSendState());
        assertEquals("1700000100", sent.getTime());
        assertEquals(0, stored().get(1).getSendState());
        // The input is cleared only once the send has gone through.
        assertEquals("", activity.inputEdit.getText().toString());

        // 送达失败：提示并标为可重发，点“重发”再发一次
        server.answer(HOST + "/v6/chat/send", 400, "", "发送太频繁");
        // A 400 answer fails the send: a toast appears and the stored row gets state 1.
        send(activity, "还发烧");
        server.settle();
        assertEquals("内容发送失败，请检测网络", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().get(2).getSendState());
        android.widget.ListView list = activity.chatList;
        // Row 2 is the failed message; its state view shows "重发" and acts as the resend button.
        TextView resend = list.getAdapter().getView(2, null, list).findViewById(R.id.item_chat_state);
        assertEquals("重发", resend.getText().toString());
        server.answer(HOST + "/v6/chat/send", 200, "{\"addtime\":\"1700000200\"}", "ok");
        // Resending reuses the stored content and updates the same row to 0, adding no new row.
        resend.performClick();
        server.settle();
        assertEquals("还发烧", server.last("/v6/chat/send").fields.get("content"));
        assertEquals(0, stored().get(2).getSendState());

        // 重新打开时记录从本地读出
        ChatRecordActivity again = Robolectric.buildActivity(ChatRecordActivity.class).setup().get();
        // Welcome message plus the two texts, all read back from the local store.
        assertEquals(3, again.messages.size());
        assertEquals("还发烧", again.messages.get(2).getContent());
    }

    @Test
    public void aPhotoIsUploadedAndASpokenTextGoesIntoTheInput() throws Exception {
        ChatRecordActivity activity = open();
        // Taking a photo needs mounted external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.more_action_takephoto).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs, so the test writes a 20x20 PNG itself to the file named in EXTRA_OUTPUT.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.answer(HOST + "/v6/chat/uploadimg", 200, "{\"addtime\":\"1700000300\"}", "ok");
        // The camera result starts the upload; the message content wraps the local path in
        // [img]...[/img].
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        server.settle();
        assertEquals("7", server.last("/v6/chat/uploadimg").fields.get("uid"));
        assertNotNull(server.last("/v6/chat/uploadimg").fields.get("img"));
        ChatMessage image = activity.messages.get(1);
        assertEquals("[img]" + photo.getPath() + "[/img]", image.getContent());
        assertEquals(0, stored().get(1).getSendState());

        // 语音：第一次点时语音服务就绪，再点打开语音框，识别结果填进输入框
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.voice_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor moves only Robolectric's clock, so without this reset the second tap would still
        // fall inside the guard.
        java.lang.reflect.Field lastClick = ChatRecordActivity.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(activity, 0L); // 页面用墙上时钟挡 300 毫秒内的连点
        activity.findViewById(R.id.voice_button).performClick();
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SpeechDialog.class.getName(), voice.getComponent().getClassName());
        // The recognised text from the dialog's "result" extra goes into the input and is not
        // sent.
        shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra("result", "头痛三天"));
        assertEquals("头痛三天", activity.inputEdit.getText().toString());
    }
}
