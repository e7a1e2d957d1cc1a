package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.io.File;
import java.io.FileOutputStream;

import server.ServerRule;

/** Chat with a doctor (P2P) and in a consultation group (Team) through the NIM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app1", "token"));
        ((ZYSApplication) RuntimeEnvironment.getApplication()).userInfo.uid = "1";
    }

    private ImChatActivity open(String account, SessionTypeEnum type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("type", type);
        // Without can_input the input row may not be offered.
        intent.putExtra("can_input", true);
        // visible() attaches the window so the list lays out its rows for the row lookups below.
        ImChatActivity activity = Robolectric.buildActivity(ImChatActivity.class, intent).setup().visible().get();
        server.settle();
        return activity;
    }

    /** Clicks further apart than BaseActivity's 800 ms double-click guard. */
    private static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IMMessage lastSent() {
        // Throws if nothing has been sent yet.
        return NimStandIn.sent().get(NimStandIn.sent().size() - 1);
    }

    @Test
    public void chatsWithADoctor() throws Exception {
        server.answer("app-api.example/v8/im/can_appoint", 200, "{\"status\":\"1\"}", "ok");
        ImChatActivity activity = open("doc7", SessionTypeEnum.P2P);
        // The doctor id goes out as the account without its "doc" prefix.
        assertTrue(server.last("/v8/im/can_appoint").query.contains("docid=7"));
        assertEquals(View.VISIBLE, activity.inputShowLayout.getVisibility());

        // An empty input sends nothing.
        click(activity.findViewById(R.id.view_chat_btn_send));
        assertEquals(0, NimStandIn.sent().size());
        activity.inputText.setText("头疼三天了");
        click(activity.findViewById(R.id.view_chat_btn_send));
        assertEquals("头疼三天了", lastSent().getContent());
        assertEquals("doc7", lastSent().getSessionId());

        File picture = new File(activity.getCacheDir(), "p.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A real JPEG, so the picked file can be decoded and sent as an image.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // With read access held, the picker opens without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.view_chat_more_select_picture));
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertSame(MsgTypeEnum.image, lastSent().getMsgType());

        File voice = new File(activity.getCacheDir(), "v.amr");
        voice.createNewFile();
        // The duration is in milliseconds.
        activity.onSendToNet(voice.getPath(), 3000);
        assertSame(MsgTypeEnum.audio, lastSent().getMsgType());
        // Text, image and audio make three messages.
        assertEquals(3, activity.messages.size());

        NimStandIn.deliver(NimStandIn.message("doc7", SessionTypeEnum.P2P, "doc7", MsgTypeEnum.text, "多喝水", null));
        // A message for another session must not enter this list.
        NimStandIn.deliver(NimStandIn.message("doc8", SessionTypeEnum.P2P, "doc8", MsgTypeEnum.text, "别处", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.messages.size());
        assertEquals("多喝水", activity.messages.get(3).getContent());
    }

    @Test
    public void resendsTheRowTapped() throws Exception {
        server.answer("app-api.example/v8/im/can_appoint", 200, "{\"status\":\"1\"}", "ok");
        ImChatActivity activity = open("doc7", SessionTypeEnum.P2P);
        activity.inputText.setText("第一条");
        click(activity.findViewById(R.id.view_chat_btn_send));
        activity.inputText.setText("第二条");
        click(activity.findViewById(R.id.view_chat_btn_send));
        // Marks the first row failed so it offers a resend.
        activity.messages.get(0).setStatus(MsgStatusEnum.fail);
        activity.messageAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        int header = activity.messageListView.getHeaderViewsCount();
        // Child views count from the first visible position, so this is the row just after the
        // headers, messages[0].
        View row = activity.messageListView.getChildAt(header - activity.messageListView.getFirstVisiblePosition());
        row.findViewById(R.id.adapter_im_tv_resend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
        // Two first sends plus the resend.
        assertEquals(3, NimStandIn.sent().size());
        assertEquals("第一条", lastSent().getContent());
        // The resent message moves behind "第二条" and is no longer first.
        assertEquals("第一条", activity.messages.get(1).getContent());
    }

    @Test
    public void closedGroupChatRoutesByServiceType() throws Exception {
        // A closed group chat offers a follow-up chosen by its service_type.
        server.answer("app-api.example/kuaiwen/consult/get_conversation_status", 200,
                "{\"status\":\"close\",\"service_type\":\"jszx\"}", "ok");
        ImChatActivity activity = open("team9", SessionTypeEnum.Team);
        assertEquals("team9", server.last("/kuaiwen/consult/get_conversation_status").fields.get("conv_id"));
        // jszx offers "继续咨询", which opens FastAskActivityA.
        assertEquals("继续咨询", activity.cannotInputText.getText().toString());
        click(activity.cannotInputText);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ts.zys.ui.message.FastAskActivityA", next.getComponent().getClassName());

        server.answer("app-api.example/kuaiwen/consult/get_conversation_status", 200,
                "{\"status\":\"close\",\"service_type\":\"zbys\"}", "ok");
        activity = open("team10", SessionTypeEnum.Team);
        // zbys offers the duty doctor, which opens AskOfflineActivity.
        assertEquals("咨询值班医生", activity.cannotInputText.getText().toString());
        click(activity.cannotInputText);
        next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().endsWith("AskOfflineActivity"));
    }
}
