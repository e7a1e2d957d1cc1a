package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.netease.nimlib.NimStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ts.zys.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.ServerRule;

/** The test chat with doc10000: history from the NIM stand-in, sending text. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageActivityTest {
    /** Also resets the click guard's static last click. */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsHistoryAndSendsText() {
        NimStandIn.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("app1", "token"));
        NimStandIn.deliver(NimStandIn.message("doc10000", SessionTypeEnum.P2P, "doc10000", MsgTypeEnum.text, "您好", null));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ChatMessageActivity activity = Robolectric.buildActivity(ChatMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatMessageActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.common_refresh_rv);
        assertEquals(1, list.getAdapter().getItemCount());

        EditText input = activity.findViewById(R.id.view_chat_et_text_input);
        input.setText("孩子咳嗽两天");
        // Moves past the click guard before send.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.view_chat_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IMMessage sent = NimStandIn.sent().get(0);
        assertEquals("doc10000", sent.getSessionId());
        assertEquals("孩子咳嗽两天", sent.getContent());
        // The sent text is appended locally: one history row plus one sent.
        assertEquals(2, list.getAdapter().getItemCount());
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
    }
}
