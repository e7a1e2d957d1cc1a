/*
 * Shows a chat-style screen for one service account. It loads the account's NIM local message
 * history, parses each message's JSON content into a ServiceMessage card, and shows the cards
 * through MessageAdapter above a bottom menu bar. The menu is drawn first from a cache keyed by
 * the service openid and then from the server, and both paths go through loadMenu. Menu items,
 * popup sub-items and card buttons share one dispatch: type "click" sends an event request and
 * type "view" opens an in-app web page. requestingFlags slots 0, 1 and 2 are checked and set
 * before the menu, event and local-doctor requests, and handleSuccessData routes replies by those
 * same request codes.
 */
package com.ts.zys.ui.discover;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixvivel.http.HttpClient2;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.TimeUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ixvivel.libs.views.jkyrefresh.ZysRefreshHeader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.discover.MessageAdapter;
import com.ts.zys.bean.discover.ButtonBean;
import com.ts.zys.bean.discover.MenuItem;
import com.ts.zys.bean.discover.MessageData;
import com.ts.zys.bean.discover.ServiceMessage;
import com.ts.zys.bean.discover.SubMenuItem;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.MessageFragment;
import com.ts.zys.views.TabBoottomLayoutView;
import com.ts.zys.views.popup.ActionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DirectServiceDetailsActivity extends BaseActivity implements PullableViewListener, TabBoottomLayoutView.OnBottomNavigatorItemClickListener {

    JKYRefreshListView refreshListView;
    private TabBoottomLayoutView bottomTabLayout;
    MessageAdapter adapter;
    /**
     * Shared with MessageAdapter by reference. Older history pages are inserted at the front,
     * while the first page, live messages and the local-doctor card are added at the end.
     */
    List<ServiceMessage> messages = new ArrayList<>();

    /**
     * Lowercased in initData when the extra is present. The NIM session id, the menu cache key and
     * every request parameter are built from this value.
     */
    String serviceOpenId = "";
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Holds the menu JSON from the previous successful menu request, or "" if there was none. A
     * non-empty value lets the bar be drawn before the network reply arrives.
     */
    private String cachedMenu = "";
    /**
     * When true, onCreate requests a local-doctor card, and onResume reloads that card after
     * needRefresh has been set.
     */
    private boolean isLocalService = false;
    private String titleName = "";

    int pageIndex;
    /**
     * Stays 0 until a non-empty history page arrives. After that it holds the time of that page's
     * first message, which onRefresh uses as the anchor for the next older page.
     */
    long lastMessageTime;
    /**
     * Set by messageObserver when a batch for this session starts with a non-text message.
     * onResume clears it and acts on it once.
     */
    boolean needRefresh = false;

    // 以 time 为锚点向前查询云信本地消息记录
    private void queryMessageHistory(long time, final boolean append) {
        // The empty message only carries the session id and anchor time. The query asks for up to
        // 10 messages older than it; for example, an anchor of "now" returns the 10 latest.
        IMMessage anchor = MessageBuilder.createEmptyMessage(serviceOpenId.toLowerCase(), SessionTypeEnum.P2P, time);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 10, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A null result leaves both the list and the anchor unchanged.
                        if (result == null) {
                            return;
                        }
                        // An empty page keeps the previous anchor, so the next pull repeats the
                        // same query.
                        if (!result.isEmpty()) {
                            lastMessageTime = result.get(0).getTime();
                        }
                        parseMessages(result, append);
                        adapter.notifyDataSetChanged();
                        // Only appended loads jump to the bottom. Prepended older pages leave the
                        // scroll position to the list.
                        if (append && messages.size() > 0) {
                            refreshListView.setSelection(messages.size());
                        }
                    }
                });
    }

    /**
     * Parses each message in two steps: org.json parses the content and turns it back into a
     * string, then fastjson maps it to ServiceMessage. Its data string becomes a MessageData, its
     * buttons string becomes a ButtonBean list, and the IM timestamp is formatted onto it. If any
     * step throws, only that message is dropped. The batch keeps its input order whether it goes
     * at the end or the front.
     */
    private void parseMessages(List<IMMessage> imMessages, boolean append) {
        List<ServiceMessage> parsed = new ArrayList<>();
        for (int i = 0; i < imMessages.size(); i++) {
            try {
                ServiceMessage serviceMessage = com.alibaba.fastjson.JSONObject.parseObject(
                        new JSONObject(imMessages.get(i).getContent()).toString(), ServiceMessage.class);
                MessageData databean = com.alibaba.fastjson.JSONObject.parseObject(serviceMessage.getData(), MessageData.class);
                databean.setButtonList(JSONArray.parseArray(databean.getButtons(), ButtonBean.class));
                databean.setTime(TimeUtils.getStringFromLongTime(imMessages.get(i).getTime()));
                serviceMessage.setDatabean(databean);
                parsed.add(serviceMessage);
            } catch (Exception e) {
                // 内容不是服务号消息格式时跳过
            }
        }
        if (append) {
            messages.addAll(parsed);
        } else {
            messages.addAll(0, parsed);
        }
    }

    private void loadMenu(String responseJson) {
        // Replaces the whole menu list, so a server reply overwrites a menu that was drawn from
        // the cache.
        menuItems = com.alibaba.fastjson.JSONArray.parseArray(responseJson, MenuItem.class);

        for (int i = 0; i < menuItems.size(); i++) {
            // A "subs" value that is empty or null leaves subList unset. The click handler reads
            // that as a leaf item.
            if (!TextUtils.isEmpty(menuItems.get(i).getSubs())) {

                List<SubMenuItem> subList = com.alibaba.fastjson.JSONArray.parseArray(menuItems.get(i).getSubs(), SubMenuItem.class);
                menuItems.get(i).setSubList(subList);
            }
        }

        // An empty menu hides both the divider and the bar. addBoottomTabView is still called
        // afterwards with the empty list.
        if (menuItems.size() == 0) {

            findViewById(R.id.view_line).setVisibility(View.GONE);
            bottomTabLayout.setVisibility(View.GONE);

        } else {
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            bottomTabLayout.setVisibility(View.VISIBLE);
        }
        bottomTabLayout.addBoottomTabView(menuItems);
    }

    /**
     * Uses slot 2 of requestingFlags. The openid is "app" followed by the user's uid; for example,
     * uid 42 gives "app42".
     */
    private void loadLocalDoctor() {
        if (!requestingFlags[2]) {
            requestingFlags[2] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("openid", "app" + application.userInfo.uid);
            params.put("service_openid", serviceOpenId);
            // Request code 2 routes the reply to the local-doctor branch of handleSuccessData.
            HttpClient2.post("https://api.health.example/v8/service/local_doctor", params, 2, this);
        }
    }

    /**
     * Uses slot 1 of requestingFlags. The event key comes from the clicked menu item, sub-item or
     * card button. handleSuccessData only logs the reply to this request.
     */
    final void requestEvent(String key) {
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("openid", "app" + application.userInfo.uid);
            params.put("service_openid", serviceOpenId.toLowerCase());
            params.put("event_key", key);
            HttpClient2.get("https://api.health.example/v8/service/event", params, 1, this);
        }
    }

    @Override
    protected final void initData() {
        serviceOpenId = getIntent().getStringExtra("service_openid");
        // The lowercase step only runs when the extra exists. Otherwise the field stays null.
        if (null != serviceOpenId){
            serviceOpenId = serviceOpenId.toLowerCase(Locale.getDefault());
        }
        isLocalService = getIntent().getBooleanExtra("is_local_service", false);
        titleName = getIntent().getStringExtra("title_name");
        Logger.d("service_openid添加:" + serviceOpenId);
        // The adapter has to exist here because initListView, run from onCreate, attaches it to
        // the list.
        adapter = new MessageAdapter(this, messages,adapterListener);
    }

    @Override
    protected final void handleSuccessData(int requestCode, String responseJson, String msg) {
        super.handleSuccessData(requestCode, responseJson, msg);
        // The cases match the codes passed to HttpClient2: 0 for the menu, 1 for an event, 2 for
        // the local doctor.
        switch (requestCode) {
            case 0:// 菜单
                Logger.d("菜单的数据：" + responseJson);
                // Written before loadMenu under the same key that onCreate reads, so the next open
                // shows this menu at once.
                cacheHelper.setStringData("direct_service_menu" + serviceOpenId,
                        responseJson);
                loadMenu(responseJson);

                break;
            case 1:// 点击事件

                Logger.d("request ok ");

                break;
            case 2:// 本地医生

                List<ServiceMessage> listData = new ArrayList<ServiceMessage>();
                // The reply is one object shaped like an IM message's content. Unlike
                // parseMessages, no time is set on its MessageData.
                ServiceMessage serviceMessage = com.alibaba.fastjson.JSONObject.parseObject(responseJson, ServiceMessage.class);

                MessageData databean = com.alibaba.fastjson.JSONObject.parseObject(serviceMessage.getData(), MessageData.class);
                List<ButtonBean> buttonString = JSONArray.parseArray(databean.getButtons(), ButtonBean.class);

                databean.setButtonList(buttonString);
                serviceMessage.setDatabean(databean);
                
                listData.add(serviceMessage);
                // The card goes to the end of the list. onResume relies on that when it removes
                // the last entry before reloading.
                messages.addAll(listData);

                adapter.notifyDataSetChanged();
                if (messages.size() > 0) {

                    refreshListView.setSelection(messages.size());
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected final void initTitle() {
        titleLeftIcon.setVisibility(View.INVISIBLE);
        // The title from the intent. onCreate replaces it with the friend name when the user is
        // logged in and a FriendInfo is found.
        titleText.setText(titleName);
    }

    @SuppressWarnings("deprecation")
    private void initListView() {
        bottomTabLayout = (TabBoottomLayoutView) findViewById(R.id.act_service_details_bottom);
        refreshListView = (JKYRefreshListView) findViewById(R.id.view_listview_pull2refresh);

        ((ZysRefreshHeader) refreshListView.getHeadView()).setRefreshTipsText(
                "加载更多", "松开加载", "正在加载", "加载完成");
        refreshListView.setPullToRefreshEnable(true);
        refreshListView.setPullableViewListener(this);
        refreshListView.setAdapter(adapter);
        // Starts the list at its last row, where the newest messages are.
        refreshListView.setSelection(adapter.getCount());
        bottomTabLayout.setOnBottomNavigatorViewItemClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBottomNavigatorViewItemClick(int index, View anchorView) {

        // index points into menuItems. An item with no sub-items acts directly; otherwise its
        // sub-items open in a popup anchored above the tab.
        if (menuItems.get(index).getSubList() == null || menuItems.get(index).getSubList().size() == 0) {

            if ("click".equals(menuItems.get(index).getType())) {
                requestEvent(menuItems.get(index).getKey());

            } else if ("view".equals(menuItems.get(index).getType())) {

                Navigator.toAPPWeb(this, menuItems.get(index).getUrl(), "");
            }
            return;
        }

        final List<SubMenuItem> subMenus = menuItems.get(index).getSubList();

        // A modal popup above the tab that closes on an outside touch but not on a touch inside
        // it.
        final ActionPopupWindow window = new ActionPopupWindow.Builder(this)
                .anchorView(anchorView).gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true).dismissOnInsideTouch(false)
                .modal(true).contentView(R.layout.view_layout_popupwindow)
                .build();
        ListView listView = (ListView) window
                .findViewById(R.id.lv_popupwindow);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup closes before the chosen sub-item is acted on, for both click and view
                // types.
                window.dismiss();
                if ("click".equals(subMenus.get(position).getType())) {
                    requestEvent(subMenus.get(position).getKey());

                } else if ("view".equals(subMenus.get(position).getType())) {

                    Navigator.toAPPWeb(DirectServiceDetailsActivity.this,
                            subMenus.get(position).getUrl(), "");

                }

            }
        });
        SubMenuAdapter menuAdapter = new SubMenuAdapter(subMenus);
        listView.setAdapter(menuAdapter);
        window.show();

    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The steps run in this order: layout, list setup, observer registration, cached menu,
        // network menu, local-doctor card, title, and then the deferred history load.
        super.onCreate(arg0);
        setContentLayout(R.layout.act_service_details_layout);
        initListView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(
                messageObserver, true);
        // Read after the field was set in initData; the key has to match the one written in
        // handleSuccessData.
        cachedMenu = cacheHelper.getStringData("direct_service_menu" + serviceOpenId, "");

        if (!TextUtils.isEmpty(cachedMenu)) {
            loadMenu(cachedMenu);
        }

        // Slot 0 guards the menu request. Unlike the other two requests, this one shows no loading
        // indicator.
        if (!requestingFlags[0]) {
            requestingFlags[0] = true;

            HttpParams params = new HttpParams();
            params.put("service_openid", serviceOpenId);
            HttpClient2.post("https://api.health.example/v8/service/menu", params, 0, this);
        }

        if (isLocalService) {
            loadLocalDoctor();
        }

        if (application.loggedIn) {
            // Only consulted when the user is logged in. A null result keeps the title taken from
            // the intent.
            FriendInfo friendInfo = application.getMyFriendInfo(serviceOpenId);
            if (friendInfo != null) {
                titleText.setText(friendInfo.getName());
            }
        }
        // Posting through the handler runs the first history query after onCreate has returned, on
        // the thread that built the handler.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

    }

    /**
     * Built during construction with no explicit Looper, so it posts to the thread that created
     * the activity. Only what == 1 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 加载最近的消息记录
                queryMessageHistory(System.currentTimeMillis(), true);
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. Each batch is filtered to this session by a
     * case-insensitive id match before anything is shown.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incoming) {

            if (incoming == null || incoming.isEmpty()) {
                return;
            }

            List<IMMessage> own = new ArrayList<>();
            for (IMMessage m : incoming) {
                if (m.getSessionId() != null && m.getSessionId().equalsIgnoreCase(serviceOpenId)) {
                    own.add(m);
                }
            }
            if (own.isEmpty()) {
                return;
            }
            incoming = own;

            // Only the first filtered message's type is checked. A batch like [image, text] shows
            // nothing and just sets needRefresh.
            if (incoming.get(0).getMsgType() != MsgTypeEnum.text) {
                needRefresh = true;
                return;
            }

            // Text batches are parsed and appended like a history page, then the list scrolls to
            // the bottom.
            parseMessages(incoming, true);
            adapter.notifyDataSetChanged();

            if (messages.size() > 0) {
                refreshListView.setSelection(messages.size());
            }
        }
    };

    /**
     * Card buttons use the same click/view dispatch as the menu bar and the popup sub-items.
     */
    private MessageAdapter.OnMessageClickListener adapterListener = new MessageAdapter.OnMessageClickListener() {
        @Override
        public void onMessageItemClick(ButtonBean buttonBean) {

            if ("click".equals(buttonBean.getType())) {

                requestEvent(buttonBean.getKey());

            } else if ("view".equals(buttonBean.getType())) {

                Navigator.toAPPWeb(DirectServiceDetailsActivity.this, buttonBean.getUrl(),
                        "");

            }

        }
    };

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the current-chat marker and the SDK chatting account. onResume sets both back to
        // this service.
        MessageFragment.currentChatAccount = null;
        NIMClient.getService(MsgService.class).setChattingAccount(
                MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onRefresh() {// 加载更多

        // After a one-second delay, asks for messages older than lastMessageTime and prepends
        // them. Before any history has loaded, the anchor is 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryMessageHistory(lastMessageTime, false);
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this service as the open conversation, both in MessageFragment and in the SDK.
        MessageFragment.currentChatAccount = serviceOpenId;
        NIMClient.getService(MsgService.class).setChattingAccount(
                serviceOpenId, SessionTypeEnum.P2P);
        // Drops the old card and asks for a new one, once per marked change.
        if (isLocalService && needRefresh) {
            needRefresh = false;
            if (!messages.isEmpty()) {
                // Assumes the last entry is the local-doctor card that handleSuccessData appended.
                messages.remove(messages.size() - 1);
            }
            loadLocalDoctor();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreate, so it gets no events after the activity is
        // gone.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(
                messageObserver, false);
    }

    /**
     * Shows one row per sub-menu item, displaying only its name. The row position is what the
     * popup's click listener uses to look up the sub-item.
     */
    final class SubMenuAdapter extends BaseAdapter {

        private List<SubMenuItem> items;

        public SubMenuAdapter(List<SubMenuItem> items) {
            this.items = items;
        }

        final class ViewHolder {

            private TextView nameView;

            public ViewHolder(View view) {
                nameView = (TextView) view
                        .findViewById(R.id.adapter_popwindows_tv_name);

            }
        }

        @Override
        public final int getCount() {
            // A null list is treated as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and tags a holder only for new rows. Recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        DirectServiceDetailsActivity.this).inflate(
                        R.layout.adapter_popwindows_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getName());
            return convertView;
        }
    }

}
