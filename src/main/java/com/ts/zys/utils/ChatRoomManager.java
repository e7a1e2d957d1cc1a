package com.ts.zys.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.tools.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.message.ChatRoomActivity;

/**
 * 聊天室入口：先进入云信聊天室，成功后打开聊天室页面
 */
public class ChatRoomManager {
    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * 进入聊天室并打开聊天室页面
     *
     * @param roomId 聊天室id
     */
    public void enterChatRoom(final Activity activity, final String roomId) {
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(roomId))
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {
                        Intent intent = new Intent(activity, ChatRoomActivity.class);
                        intent.putExtra("account", result.getRoomId());
                        intent.putExtra("title", ((ZYSApplication) activity.getApplication()).chatRoomTitle);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showToastShort(activity, "进入聊天室失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        onFailed(-1);
                    }
                });
    }
}
