package com.ts.zys.utils;

import android.app.Activity;
import android.content.Intent;

import com.ts.zys.ZYSApplication;

/**
 * 聊天室入口
 */
public class ChatRoomManager {
    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * 打开聊天室页面
     *
     * @param roomId 聊天室id
     */
    public void enterChatRoom(Activity activity, String roomId) {
        Intent intent = new Intent().setClassName(activity, "com.ts.zys.ui.message.ChatRoomActivity");
        intent.putExtra("account", roomId);
        intent.putExtra("title", ((ZYSApplication) activity.getApplication()).chatRoomTitle);
        activity.startActivity(intent);
    }
}
