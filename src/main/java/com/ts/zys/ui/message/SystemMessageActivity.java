/*
 * Shows the messages of the "system_message" P2P session from the NIM SDK in a pull-to-refresh
 * list, backed by the shared messages list that the adapter displays. onCreate registers a receive
 * observer and loads the 5 newest stored messages. Each pull-down loads 10 older ones, anchored at
 * the oldest shown time, and puts them at the top. Live messages from that session go to the
 * bottom. Every message's content is parsed from JSON by addMessages before it is shown. onResume
 * and onPause mark and clear the session as the current chat, and onDestroy removes the observer.
 */
package com.ts.zys.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.TimeUtils;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ixvivel.libs.views.jkyrefresh.ZysRefreshHeader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.message.SystemMessageAdapter;
import com.ts.zys.bean.message.SystemMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息界面
 */
public class SystemMessageActivity extends BaseActivity implements PullableViewListener {

    /**
     * listview, 消息列表, 适配器
     **/
    JKYRefreshListView listView;
    SystemMessageAdapter adapter;
    List<SystemMessage> messages;

    /**
     * 当前请求的page
     **/
    int page;
    long lastQueryTime;

    /**
     * Message change observer.
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {

        // Messages for every session arrive here. Only those whose session id is "system_message"
        // are kept.
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            // 消息抵达,展示
            List<IMMessage> received = new ArrayList<>();
            for (IMMessage message : imMessages) {
                if ("system_message".equals(message.getSessionId())) {
                    received.add(message);
                }
            }
            // The list is only redrawn when at least one message matched.
            if (!received.isEmpty()) {
                // Live messages are newer than anything shown, so they go at the end.
                addMessages(received, true);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_system_message);
        initListeners();
        // Registering with true is paired with the false call in onDestroy, which unregisters the
        // same observer.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);

        // Loads the first screen: the 5 stored messages older than the current moment.
        loadMessages(5, System.currentTimeMillis());
    }

    @Override
    protected final void initData() {
        messages = new ArrayList<>();
    }

    @Override
    protected final void initViews() {
        titleText.setText("系统消息");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        listView = findViewById(R.id.act_system_message_listview);
        findViewById(R.id.act_system_message_newest_active).setOnClickListener(this);

        // Pull-up is off, so the pull-down header is the only way to page. Its texts are changed
        // to read as "load more" rather than refresh.
        listView.setPullLoadEnable(false);
        listView.setPullableViewListener(this);
        ZysRefreshHeader headerView = (ZysRefreshHeader) listView.getHeadView();
        headerView.setRefreshTipsText("加载更多", "松开加载", "正在加载", "加载完成");
        // The adapter holds the messages list itself. addMessages changes that list in place, so
        // each notifyDataSetChanged shows the new items.
        adapter = new SystemMessageAdapter(SystemMessageActivity.this, messages);
        listView.setAdapter(adapter);
    }

    private void loadMessages(int limit, long time) {
        // An empty message at the given time serves only as the anchor. QUERY_OLD returns up to
        // limit messages older than it, and true asks for ascending time order.
        IMMessage anchor = MessageBuilder.createEmptyMessage("system_message", SessionTypeEnum.P2P, time);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                // The batch is older than what is shown, so it is prepended.
                addMessages(imMessages, false);
                adapter.notifyDataSetChanged();
                // The pull-down header is only closed on success.
                listView.onFinishRefresh();
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * 解析消息内容并加入列表, append为true时加在末尾, 否则加在开头
     */
    private void addMessages(List<IMMessage> list, boolean append) {
        List<SystemMessage> converted = new ArrayList<>();
        // Each message is converted on its own. One that throws while parsing is dropped, so
        // converted can be shorter than list.
        for (int i = 0; i < list.size(); i++) {
            try {
                // Content must be a JSON object with an int "type" and a "data" object. If "data"
                // is missing, dataObject is null and the resulting exception skips that message.
                JSONObject object = new JSONObject(list.get(i).getContent());
                SystemMessage systemMessage = new SystemMessage();
                systemMessage.type = object.optInt("type");
                SystemMessage.Data data = systemMessage.new Data();
                JSONObject dataObject = object.optJSONObject("data");
                // The time comes from the IM message, not the JSON. onRefresh uses it as the
                // anchor for the next older page.
                data.time = list.get(i).getTime();
                data.dateText = TimeUtils.getStringFromLongTime(list.get(i).getTime());
                data.title = dataObject.optString("title");
                data.cover = dataObject.optString("cover");
                data.content = dataObject.optString("content");
                data.link = dataObject.optString("link");
                systemMessage.data = data;
                converted.add(systemMessage);
            } catch (Exception e) {
                // 内容无法解析的消息跳过
            }
        }
        if (append) {
            messages.addAll(converted);
            return;
        }
        // Inserting the whole batch at index 0 keeps its ascending order. For example, [C, D] plus
        // the batch [A, B] gives [A, B, C, D].
        messages.addAll(0, converted);
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            // 最新活动
            case R.id.act_system_message_newest_active:
                // requestingFlags[0] is set before the request, and further taps do nothing while
                // it stays set.
                if (!requestingFlags[0]) {
                    requestingFlags[0] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    params.put("uid", application.userInfo.uid);
                    // Request code 0 is passed. The handleJson, handleResult400 and handleNetError
                    // overrides below only log.
                    HttpClient2.get("https://service.example/v8/im/latest_activity/", params, 0, this);
                }
                break;

        }
    }


    /**
     * onResume状态.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The static currentChatAccount names this session while the screen is visible, and
        // onPause sets it back to null.
        MessageFragment.currentChatAccount = "system_message";

        // 设置当前会话，来消息时不通知直接在MessageList播放及未读数消除
        NIMClient.getService(MsgService.class).setChattingAccount("system_message", SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageFragment.currentChatAccount = null;

        // 清除当前聊天会话，来消息时开始通知栏
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void handleJson(int reqCode, String json) {
        Logger.i("request ok ");
    }

    @Override
    protected void handleResult400(int reqCode, String message) {
        Logger.i("request 400");
    }

    @Override
    public void handleNetError(okhttp3.Response call, int reqCode) {
        Logger.i("request net error");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
    }

    @Override
    public void onRefresh() {
        // Loading starts one second after the pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // messages.get(0) is the oldest shown message, because older batches are prepended
                // and live ones appended. With an empty list, the current time is used instead, as
                // in onCreate.
                long time = messages.isEmpty() ? System.currentTimeMillis() : messages.get(0).data.time;
                loadMessages(10, time);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

    }
}
