/*
 * Shows a chat with one fixed peer account and sends typed text to it through the NIM message
 * service. onCreate closes the screen when YunxinUtils reports the user is not logged in.
 * Otherwise it sets up the list and asks for up to 10 messages older than now, passing the results
 * to QueryMessagesCallback. Sent messages are appended to the same list the adapter holds.
 * filterMessages trims a message list to the types this screen shows, using shouldShowCustomMsg to
 * judge each custom message from its attachment JSON.
 */
package com.ts.zys.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ixvivel.libs.tools.Logger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ts.zys.BaseChatActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.chat.ChatMessageAdapter;
import com.ts.zys.utils.YunxinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatMessageActivity extends BaseChatActivity implements OnRefreshListener {

    SmartRefreshLayout refreshLayout;
    ChatMessageAdapter adapter;
    List<IMMessage> messages;
    boolean loadingHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return after finish keeps the rest of setup from running on an activity that is
        // already closing.
        if (!YunxinUtils.isYunxinStatusLogined(this)) {
            finish();
            return;
        }
        inflateLayout(R.layout.view_base_refresh_recyclerview_layout);
        refreshLayout = (SmartRefreshLayout) find(R.id.common_refresh_view);
        RecyclerView rv = (RecyclerView) find(R.id.common_refresh_rv);
        // Load-more is turned off, so older history is only fetched by the initial query below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        messages = new ArrayList<>();
        adapter = new ChatMessageAdapter(this, messages);
        rv.setAdapter(adapter);
        adapter.setOnChildClickListener(new ChildClickListener(this));
        // This peer account id is used both for the history query and for every message sent.
        sessionType = "doc10000";
        long time = System.currentTimeMillis();
        // An empty message stamped with the current time serves as the query anchor, so QUERY_OLD
        // asks for up to 10 messages before now.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionType, SessionTypeEnum.P2P, time);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 10, true).setCallback(new QueryMessagesCallback(this));
    }

    /**
     * 发送输入框里的文字（空的不发），先显示在列表里
     */
    @Override
    protected void sendMessage2() {
        String text = inputText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionType, SessionTypeEnum.P2P, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        inputText.setText("");
        // The adapter receives the same list object it was built with, now holding the new
        // message.
        messages.add(message);
        adapter.setData(messages);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Nothing is reloaded; pulling down only ends the refresh animation.
        refreshlayout.finishRefresh();
    }

    /**
     * Only type 0 can pass, which is also what optInt returns when "type" is absent. An op key of
     * end hides the message, while delay, cancel_timing, evaluate and recomment_doctor show it.
     * Any other op falls through to tip, which shows the message only when its "for" string
     * contains "app" plus the user's uid; e.g. uid 42 matches "app42" anywhere in that string. A
     * missing data object or bad JSON ends in the catch and returns false. isLastMsg and isNewMsg
     * are only logged.
     */
    private boolean shouldShowCustomMsg(String content, boolean isLastMsg, boolean isNewMsg) {
        Logger.e("getCustomMsg json = " + content);
        Logger.e("isLastmsg = " + isLastMsg + "   isnewmsg = " + isNewMsg);
        JSONObject jsonObject;
        JSONObject data;
        JSONObject tip;
        try {
            jsonObject = new JSONObject(content);
            int type = jsonObject.optInt("type");
            if (type == 0) {
                data = jsonObject.optJSONObject("data");
                tip = data.optJSONObject("tip");
                Logger.e("data = " + data);

                String op;
                // The op field holds a JSON string, so it is parsed a second time to read its key.
                if (!TextUtils.isEmpty((op = data.optString("op")))) {
                    JSONObject opObject = new JSONObject(op);
                    String key = opObject.optString("key");
                    if ("end".equals(key)) {
                        return false;
                    } else if ("delay".equals(key)) {
                        return true;
                    } else if ("cancel_timing".equals(key)) {
                        return true;
                    } else if ("evaluate".equals(key)) {
                        return true;
                    } else if ("recomment_doctor".equals(key)) {
                        return true;
                    }
                }
                if (tip != null) {
                    String forWhom = tip.optString("for");
                    String role = "app" + application.userInfo.uid;
                    return forWhom != null && forWhom.contains(role);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Drops unsupported message types and custom messages that should not be shown.
    static List filterMessages(ChatMessageActivity activity, List list, boolean isNewMsg) {
        // Removals are collected and applied after the loop, so the indexes stay valid while
        // iterating.
        List removed = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // True only for the final element. It is passed along, but shouldShowCustomMsg only
            // logs it.
            boolean isLastMsg = i == size - 1;
            IMMessage message = (IMMessage) list.get(i);
            MsgTypeEnum msgType = message.getMsgType();
            Logger.e("msgtype  = " + msgType.name());
            if (msgType != MsgTypeEnum.audio && msgType != MsgTypeEnum.text && msgType != MsgTypeEnum.image
                    && msgType != MsgTypeEnum.avchat && msgType != MsgTypeEnum.custom) {
                removed.add(message);
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                Logger.e("msg.getAttachment()  = " + message.getAttachment());
                // A custom message with no attachment is dropped without calling
                // shouldShowCustomMsg.
                if (message.getAttachment() == null
                        || !activity.shouldShowCustomMsg(message.getAttachment().toJson(false), isLastMsg, isNewMsg)) {
                    removed.add(message);
                }
            }
        }
        // The given list is changed in place and returned as the same object.
        list.removeAll(removed);
        return list;
    }

}
