package com.ts.zys.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvivel.libs.record.RecordPlayHandler;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.message.ChatRoomAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天室的历史记录（只读），网页的 zys://chatroom_history/房间id/名称/管理员/发言人 打开；
 * 管理员、发言人为逗号分隔的帐号。每次加载50条，下拉加载更早的
 */
public class ChatRoomHistoryActivity extends BaseActivity implements PullableViewListener {

    String roomId;
    JKYRefreshListView listView;
    ChatRoomAdapter adapter;
    final List<ChatRoomMessage> messages = new ArrayList<ChatRoomMessage>();
    private final RecordPlayHandler player = new RecordPlayHandler();

    @Override
    protected void initData() {
        roomId = getIntent().getStringExtra("roomid");
        adapter = new ChatRoomAdapter(this, messages, roomId, player, null, null, null, null);
        adapter.setAdminInfo(accounts(getIntent().getStringExtra("admin")));
        adapter.setSpeakerInfo(accounts(getIntent().getStringExtra("speaker")));
    }

    private static List<String> accounts(String joined) {
        // A missing or empty extra gives an empty list. Arrays.asList is fixed-size, so callers
        // must not add to the split result.
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : Arrays.asList(joined.split(","));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        titleText.setText(TextUtils.isEmpty(title) ? "聊天记录" : title);
        titleRightIcon.setVisibility(View.INVISIBLE);
        inflateDataLayout(R.layout.view_listview_jkyrefreshlistview_default);
        listView = (JKYRefreshListView) findViewById(R.id.view_listview_pull2refresh);
        // Pull-up loading is off, so older pages come only from pull-down refresh.
        listView.setPullLoadEnable(false);
        listView.setPullableViewListener(this);
        listView.setAdapter(adapter);
        // The first page holds the 50 messages before now.
        load(System.currentTimeMillis());
    }

    private void load(long before) {
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(roomId, before, 50)
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> history) {
                        // Counted before notifications are removed, so a full page of 50 still
                        // signals that older messages may exist.
                        int count = history.size();
                        // Reversed before being prepended at index 0, so the page keeps the list's
                        // top-to-bottom order.
                        Collections.reverse(history);
                        // 通知类消息（进出、禁言）不显示
                        for (Iterator<ChatRoomMessage> it = history.iterator(); it.hasNext(); ) {
                            if (it.next().getMsgType() == MsgTypeEnum.notification) {
                                it.remove();
                            }
                        }
                        boolean first = messages.isEmpty();
                        messages.addAll(0, history);
                        adapter.notifyDataSetChanged();
                        listView.onFinishRefresh();
                        // The first load jumps to the end. Later loads keep the old top row in
                        // view: 40 new rows put position 40 at the top.
                        listView.setSelection(first ? messages.size() : history.size());
                        // A page of fewer than 50 means the start of history was reached, so
                        // pull-down is switched off.
                        listView.setPullToRefreshEnable(count >= 50);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure only ends the refresh, so pull-down stays enabled and the user
                        // can retry.
                        listView.onFinishRefresh();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        listView.onFinishRefresh();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The next page ends at the oldest loaded message's time. With nothing loaded yet, it
        // starts from now.
        load(messages.isEmpty() ? System.currentTimeMillis() : messages.get(0).getTime());
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback stops whenever the page leaves the foreground.
        player.stopPlaying();
    }
}
