/*
 * Shows the notices of one chat session, "ext_mother_circle", as a list that reads newest first.
 * On create, it registers messageObserver for incoming messages and loads the 20 most recent
 * history messages. Each swipe to load more then asks for 30 messages older than the last item.
 * Every message body goes through addNoticeMessages, which parses it as JSON into a NoticeItem
 * held in noticeList, the list the adapter draws. A tap opens a post, a comment or a web page
 * chosen by the item's data type, while onResume and onPause mark the session as open or closed.
 */
package com.ts.zys.ui.message;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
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
import com.ts.zys.bean.message.NoticeItem;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

public class MotherNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullableViewListener {

    JKYRefreshListView listView;
    /**
     * Backing list shared with the adapter. Index 0 is the newest notice, so the last item is the
     * oldest and gives the anchor for the next page.
     */
    List<NoticeItem> noticeList;
    com.ts.zys.adapter.message.NoticeListAdapter adapter;
    int pageIndex;

    /**
     * Receives every incoming message batch, not only this session's; addNoticeMessages filters
     * and prepends them, then the list is redrawn. The same instance must be passed when
     * unregistering in onDestroy, or the observer stays registered.
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages != null) {
                addNoticeMessages(messages, true);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void loadMoreHistory(long anchor) {
        // Paging asks for 30 messages, more than the 20 of the first load; false sends the result
        // down the load-more path in queryHistory.
        queryHistory(30, anchor, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.view_listview_jkyrefreshlistview_default);
        initListeners();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        // Anchoring at the current time makes the first page the newest 20 messages of the
        // session.
        queryHistory(20, System.currentTimeMillis(), true);
    }

    @Override
    protected final void initData() {
        noticeList = new ArrayList<NoticeItem>();
        adapter = new com.ts.zys.adapter.message.NoticeListAdapter(this, noticeList, R.layout.adapter_mother_notice);
    }

    @Override
    protected final void initViews() {
        titleText.setText("宝妈圈消息");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        // The adapter set at the end is built in initData, so that must have run before this.
        // Pull-down refresh is turned off and only load-more at the bottom is on, which is why
        // onRefresh can stay empty.
        listView = (JKYRefreshListView) findViewById(R.id.view_listview_pull2refresh);
        findViewById(R.id.view_listview_top).setVisibility(View.GONE);
        find(R.id.view_listview_empty).setVisibility(View.GONE);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_line)));
        listView.setDividerHeight(1);
        listView.setPullToRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setPullableViewListener(this);
        listView.setOnItemClickListener(this);
        listView.getFooterView().setLoadMoreTipsText("加载更多", "松开加载", "正在加载");
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the screen is visible, both MessageFragment and the SDK are told this session is
        // being viewed; onPause resets both to no session.
        MessageFragment.currentChatAccount = "ext_mother_circle";
        NIMClient.getService(MsgService.class).setChattingAccount("ext_mother_circle", SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageFragment.currentChatAccount = "";
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * Loads up to `limit` messages older than `anchor` from the "ext_mother_circle" session.
     * isAppend marks the initial load: the refresh finishes after a 1-second delay. Paging loads
     * redraw and finish the load-more at once.
     */
    private void queryHistory(int limit, long anchor, final boolean isAppend) {
        IMMessage message = MessageBuilder.createEmptyMessage("ext_mother_circle", SessionTypeEnum.P2P, anchor);
        // QUERY_OLD walks back in time from the anchor's time, so the results come newest first.
        NIMClient.getService(MsgService.class).queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, limit, false).setCallback(new RequestCallback<List<IMMessage>>() {

            @Override
            public void onSuccess(List<IMMessage> messages) {
                if (messages != null) addNoticeMessages(messages, false);
                if (isAppend) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            listView.onFinishRefresh();
                            adapter.notifyDataSetChanged();
                        }
                    }, 1000);
                } else {
                    listView.onFinishLoadMore();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code) {
                listView.onFinishRefresh();
            }

            @Override
            public void onException(Throwable exception) {
                listView.onFinishRefresh();
            }
        });
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The list position is one ahead of noticeList, so the first row, position 1, reads index
        // 0. A data type not matched below does nothing.
        NoticeItem item = noticeList.get(position - 1);
        if ("topic".equals(item.getDatatype())) {
            Navigator.toMotherPostDetails(this, item.getTopicid());
        } else if ("comment".equals(item.getDatatype())) {
            Navigator.toMotherPostDetails(this, item.getTopicid(), item.getCommentid());
        } else if ("del".equals(item.getDatatype())) {
            Navigator.toAPPWeb(this, "http://articles.example/article/guize", null);
        } else if ("essence".equals(item.getDatatype())) {
            Navigator.toMotherPostDetails(this, item.getTopicid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
    }

    @Override
    public void onLoadMore() {
        // The query starts after a one-second delay. With items stamped 500, 400 and 300, the
        // anchor is 300 and the next page holds messages older than that; an empty list falls back
        // to the current time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                long anchor = System.currentTimeMillis();
                if (noticeList.size() > 0) anchor = noticeList.get(noticeList.size() - 1).getTime();
                loadMoreHistory(anchor);
            }
        }, 1000L);
    }

    /**
     * Parses each "ext_mother_circle" message body as a NoticeItem, live ones at the head.
     * Messages from other sessions are skipped. A body that fails to parse is logged and skipped,
     * without stopping the rest of the batch.
     */
    private void addNoticeMessages(List<IMMessage> messages, boolean live) {
        for (int i = 0; i < messages.size(); i++) {
            try {
                IMMessage message = messages.get(i);
                if (message.getSessionId().equals("ext_mother_circle")) {
                    Logger.i("mother circle motice msg = " + message.getContent());
                    NoticeItem item = JSONObject.parseObject(message.getContent(), NoticeItem.class);
                    // The message's own timestamp overwrites any time parsed from the body,
                    // because onLoadMore reads it as the paging anchor.
                    item.setTime(message.getTime());
                    // Live messages go to the head; history pages come newest first and go after
                    // the items already loaded, so the list stays newest first.
                    if (live) noticeList.add(0, item);
                    else noticeList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
    }
}
