package com.ts.zys.ui.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.notification.NotificationBuilder;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.UserInfoRefresher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullableViewListener, UserInfoRefresher.UserInfoRefreshListener {

    public static boolean visible;
    public static String currentChatAccount;

    private View rootView4;
    JKYRefreshListView listView;
    com.ts.zys.adapter.message.MessageListAdapter adapter;
    UserInfoRefresher userInfoRefresher;
    private PopupWindow morePopupWindow;

    Dialog deleteDialog;
    private TextView deleteItemText;

    List<RecentContact> recentContacts = new ArrayList<RecentContact>();

    private BroadcastReceiver refreshContactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("intent_action_refresh_contact")) {
                    loadRecentContacts();
                }
            }
        }
    };

    private BroadcastReceiver advisoryMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("msgfragment.....", "advisoryMsgReceiver " + (NIMClient.getStatus() == StatusCode.LOGINED));
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                // Reloads only while the IM client is logged in. The list is cleared first, so the
                // reload rebuilds it from scratch rather than merging.
                if (intent.getAction().equals("intent_action_advisory_msgnew_changed") && NIMClient.getStatus() == StatusCode.LOGINED) {
                    recentContacts.clear();
                    loadRecentContacts();
                }
            }
        }
    };

    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("intent_action_bymsg_new")) {
                    // When "refresh" is false the adapter only redraws. A missing extra defaults
                    // to a full reload.
                    boolean refresh = intent.getBooleanExtra("refresh", true);
                    if (refresh) loadRecentContacts();
                    else adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("intent_action_imlogin_success")) {
                    // Loads only when the list is still empty, so a login broadcast does not merge
                    // twice.
                    if (recentContacts.size() == 0) loadRecentContacts();
                }
            }
        }
    };

    private BroadcastReceiver clearHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("intent_action_clear_history")) {
                    // The list is cleared and redrawn before the asynchronous reload, so deleted
                    // history disappears at once.
                    recentContacts.clear();
                    adapter.notifyDataSetChanged();
                    loadRecentContacts();
                }
            }
        }
    };

    /**
     * Registered in onCreateView and removed in onDestroy. Each event merges the changed contacts
     * through filterRecentContacts rather than replacing the list.
     */
    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            if (recents != null) {
                Logger.i("recentContactObserver contacts.size=" + recents.size());
                filterRecentContacts(recents);
                adapter.notifyDataSetChanged();
                updateUnreadCount();
            }
        }
    };

    // contacts already in the list that are replaced by newer entries
    List<RecentContact> replacedContacts = new ArrayList<RecentContact>();
    // contacts that are not shown in the list
    List<RecentContact> ignoredContacts = new ArrayList<RecentContact>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.view_listview_jkyrefreshlistview_default);
        loadData();
        activity.registerReceiver(loginSuccessReceiver, new IntentFilter("intent_action_imlogin_success"));
        activity.registerReceiver(clearHistoryReceiver, new IntentFilter("intent_action_clear_history"));
        activity.registerReceiver(newMsgReceiver, new IntentFilter("intent_action_bymsg_new"));
        activity.registerReceiver(refreshContactReceiver, new IntentFilter("intent_action_refresh_contact"));
        // This receiver is on the local broadcast manager, not the activity. onDestroy must
        // unregister it there.
        LocalBroadcastManager.getInstance(activity).registerReceiver(advisoryMsgReceiver, new IntentFilter("intent_action_advisory_msgnew_changed"));
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        userInfoRefresher = new UserInfoRefresher(app);
        userInfoRefresher.setRefreshUserInfo(this);
        // The adapter holds the same list instance that filterRecentContacts mutates.
        // recentContacts must therefore never be reassigned.
        adapter = new com.ts.zys.adapter.message.MessageListAdapter(app, recentContacts);
        listView.setAdapter(adapter);
        // 如果已经登录成功，立即查询最近联系人， 如果登录未成功，则执行观察者，等登录后观察者被通知
        if ((NIMClient.getStatus() == StatusCode.LOGINED) && recentContacts.size() == 0) loadRecentContacts();
        return rootView4;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister is wrapped on its own, so a receiver that was never registered does not
        // stop the rest from being removed.
        try {
            activity.unregisterReceiver(loginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.unregisterReceiver(newMsgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.unregisterReceiver(refreshContactReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.unregisterReceiver(clearHistoryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(advisoryMsgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void inflateContent(int layoutResID) {
        dataLayout.removeAllViews();
        contentLayout = (ViewGroup) layoutInflater.inflate(layoutResID, null);
        dataLayout.setBackgroundColor(Color.WHITE);
        dataLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        listView = (JKYRefreshListView) rootView4.findViewById(R.id.view_listview_pull2refresh);
        listView.setPullToRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setPullableViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * 给ListView填充数据， 需要等login成功且拉取最近联系人成功之后进行
     */
    final void loadRecentContacts() {
        // The query is asynchronous. The callback merges the results, refreshes the list and
        // badge, and ends any pull-to-refresh in progress.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recents) {
                if (recents != null) filterRecentContacts(recents);
                adapter.notifyDataSetChanged();
                updateUnreadCount();
                listView.onFinishRefresh();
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
    public void onResume() {
        super.onResume();
        // visible tracks whether this list is on screen. While it is resumed, all notifications
        // are cleared.
        visible = true;
        new NotificationBuilder(activity).clearAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.title_iv_right:
                if (this.morePopupWindow == null) {
                    View view = layoutInflater.inflate(R.layout.dialog_messge_more, null);
                    View mydoctorItem = view.findViewById(R.id.dialog_message_more_mydoctor);
                    mydoctorItem.setOnClickListener(this);
                    View mypatientItem = view.findViewById(R.id.dialog_message_more_mypatient);

                    mypatientItem.setOnClickListener(this);
                    this.morePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    this.morePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // The window consumes outside touches (action 4 is ACTION_OUTSIDE) and
                            // touches above it.
                            if ((event.getAction() == 4) || (event.getY() < 0.0F)) {
                                return true;
                            }
                            return false;
                        }
                    });
                    this.morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                }
                this.morePopupWindow.showAsDropDown(this.rightImage);
                // The window is shown through both calls, one after the other.
                VdsAgent.showAsDropDown(this.morePopupWindow, this.rightImage);
                break;
            case R.id.dialog_message_more_mydoctor:
                this.morePopupWindow.dismiss();
                if (!this.app.loggedIn) {
                    Navigator.toLogin(this.activity);
                    return;
                }
                if (this.app.userInfo.phoneBound) {
                    Navigator.toMyDoctors(this.activity, this.app);
                    return;

                }
                Navigator.toBindPhoneActivity(this.activity);
                return;
            case R.id.dialog_message_more_mypatient:
                this.morePopupWindow.dismiss();
                if (!this.app.loggedIn) {
                    Navigator.toLogin(this.activity);
                    return;
                }
                Navigator.toAPPWeb(this.activity, "http://patients.example/user/list/watch?type=each", "我的病友");
                break;

            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        int index;
        // Row 0 is the list header, so item positions are offset by one. Position 0 and positions
        // past the end are ignored.
        if (position - 1 < recentContacts.size()) {
            if (position != 0) {
                index = position - 1;
                final RecentContact recent = recentContacts.get(index);
                String contactId = recent.getContactId();
                if (contactId.equals("system_message")) {
                    Navigator.toSystemMessageActivity(this.activity);
                } else if (contactId.equals("patient_msg")) {
                    Navigator.toAPPWeb(this.activity, "http://patients.example/user/list/chat", "病友消息");

                } else if (contactId.toLowerCase(Locale.getDefault()).equals("ext_pushdata_ask")) {
                    Navigator.toFreeAskList(this.activity);
                } else if (contactId.equals("ext_mother_circle")) {
                    Intent intent = new Intent(this.activity, MotherNoticeActivity.class);
                    startActivity(intent);
                } else {
                    contactId.equals(this.app.userInfo.uid);
                    // 跳转到咨询详情
                    IMMessage message = MessageBuilder.createEmptyMessage(recent.getContactId(), recent.getSessionType(), System.currentTimeMillis());
                    // Fetches only the newest message, with limit 1 going toward older messages,
                    // to decide whether the chat still accepts input.
                    NIMClient.getService(MsgService.class).queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, 1, true).setCallback(new RequestCallback<List<IMMessage>>() {

                        @Override
                        public void onSuccess(List<IMMessage> messages) {
                            boolean canInput = true;
                            if (messages != null && messages.size() == 1) {
                                IMMessage msg = messages.get(0);
                                // an ended consultation can no longer receive input
                                if (msg.getAttachment() != null && isEndMessage(msg.getAttachment().toJson(false))) {
                                    canInput = false;
                                }
                            }
                            // If the query fails or errors, the chat opens with input enabled.
                            openChat(canInput, recent);
                        }

                        @Override
                        public void onFailed(int code) {
                            openChat(true, recent);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            openChat(true, recent);
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onSuccess(boolean success) {
        Logger.i("msgfragment .. onsuccess " + success);
        if (success) adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail() {
        Logger.i("msgfragment .. onfail");
    }

    /**
     * Returns true only when the attachment JSON has type 0 (or no type) and its data.op string,
     * itself parsed as JSON, has key "end". Malformed JSON, or a missing data object, makes the
     * method return false through the catch.
     */
    static boolean isEndMessage(String ext) {
        try {
            JSONObject root = new JSONObject(ext);
            int type = root.optInt("type");
            if (type == 0) {
                JSONObject data = root.optJSONObject("data");
                String value = data.optString("op");
                if (value != null) {
                    JSONObject objKey = new JSONObject(value);
                    String op = objKey.optString("key");
                    if ("end".equals(op)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Uses the same header offset as onItemClick, but with no bounds check. A long press on
        // the header (arg2 = 0) requests index -1.
        RecentContact r = recentContacts.get(arg2 - 1);

        // The dialog is built once and reused. The contact to delete travels in the text view's
        // tag, which is set again on every long press.
        if (this.deleteDialog == null) {
            this.deleteDialog = new Dialog(this.activity, R.style.DialogStyleNoFullBGChange);
            View viewOrAction = this.layoutInflater.inflate(R.layout.dialog_messge_delitem, null);
            this.deleteItemText = ((TextView) viewOrAction.findViewById(R.id.dialog_message_delete_item));
            this.deleteItemText.setOnClickListener(this.deleteClickListener);

            this.deleteDialog.setContentView(viewOrAction);

            WindowManager.LayoutParams lp = this.deleteDialog.getWindow().getAttributes();

            lp.gravity = 17;
            lp.height = -2;
            lp.width = -1;
        }
        this.deleteItemText.setTag(r);
        this.deleteDialog.show();
        VdsAgent.showDialog(this.deleteDialog);
        return true;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Reads the contact saved by the most recent onItemLongClick.
            RecentContact r = (RecentContact) MessageFragment.this.deleteItemText.getTag();
            NIMClient.getService(MsgService.class).deleteRecentContact(r);
            // Clears the local chat history as well as the recent-contact entry. The list is then
            // updated locally rather than queried again.
            NIMClient.getService(MsgService.class).clearChattingHistory(r.getContactId(), r.getSessionType());
            recentContacts.remove(r);
            adapter.notifyDataSetChanged();
            MessageFragment.this.deleteDialog.dismiss();
        }
    };

    @Override
    public void onRefresh() {
        // Waits a second before querying, so the pull-to-refresh animation is visible. The result
        // ends the refresh through refreshFinish.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                loadRecentContacts();
            }
        }, 1000L);
    }

    /**
     * Merges a batch of recent contacts into recentContacts. Entries with an empty id, and "ext"
     * ids outside the allowed prefixes, are dropped from the batch. Any existing entry with the
     * same id is removed, and the batch goes in at the head. The caller's list is changed in
     * place, and the same filtered list is returned.
     */
    private List<RecentContact> filterRecentContacts(List<RecentContact> recents) {
        replacedContacts.clear();
        ignoredContacts.clear();
        for (RecentContact recent : recents) {
            String contactId = recent.getContactId();
            if (TextUtils.isEmpty(contactId)) {
                ignoredContacts.add(recent);
                continue;
            }
            // only some of the "ext" accounts are shown in the list
            if (contactId.startsWith("ext") && !contactId.toLowerCase(Locale.getDefault()).startsWith("ext_bg9jyw")
                    && !contactId.toLowerCase(Locale.getDefault()).startsWith("ext_z2vuzx")
                    && !contactId.toLowerCase(Locale.getDefault()).startsWith("ext_zhineng")
                    && !contactId.equals("ext_mother_circle")
                    && !contactId.toLowerCase(Locale.getDefault()).equals("ext_pushdata_ask")) {
                ignoredContacts.add(recent);
                continue;
            }
            for (RecentContact existing : recentContacts) {
                if (recent.getContactId().equals(existing.getContactId())) {
                    replacedContacts.add(existing);
                    break;
                }
            }
        }
        // Removal must come before the addAll below, or ignored entries would reach the shown
        // list.
        recents.removeAll(ignoredContacts);
        // Removing replaced entries first keeps each contact id in the list once. Example:
        // existing [A, B] plus batch [B'] gives [B', A].
        recentContacts.removeAll(replacedContacts);
        recentContacts.addAll(0, recents);
        // Sorting happens only when a contact was replaced. A batch of only new contacts is
        // inserted at the head unsorted.
        if (replacedContacts.size() > 0) {
            // sort by time, newest first
            for (int i = 0; i < recentContacts.size() - 1; i++) {
                int next;
                for (int j = 0; j < recentContacts.size() - 1 - i; j = next) {
                    long time = recentContacts.get(j).getTime();
                    next = j + 1;
                    if (time < recentContacts.get(next).getTime()) {
                        RecentContact temp = recentContacts.get(j);
                        recentContacts.set(j, recentContacts.get(next));
                        recentContacts.set(next, temp);
                    }
                }
            }
        }
        return recents;
    }

    /**
     * Drops the "patient_msg" row, then recomputes the empty view. It broadcasts the tab badge
     * text: a blank string for 0, the number up to 99, and "..." above 99. Example: 3 unread plus
     * 2 advisory messages sends "5".
     */
    private void updateUnreadCount() {
        for (int i = 0; i < recentContacts.size(); i++) {
            if ("patient_msg".equals(recentContacts.get(i).getContactId())) {
                // Only the first "patient_msg" entry is removed. The break also keeps the index
                // loop from skipping an element after the removal.
                recentContacts.remove(i);
                break;
            }
        }
        int unreadCount = 0;
        for (int i = 0; i < recentContacts.size(); i++) {
            RecentContact recent = recentContacts.get(i);
            // Unread counts from the "ext_pushdata_ask" row are left out of the badge total.
            if (recent.getUnreadCount() > 0 && !recent.getContactId().equals("ext_pushdata_ask")) {
                unreadCount += recent.getUnreadCount();
            }
        }
        if (recentContacts.size() == 0) {
            initEmptyView();
            emptyText.setText("暂无消息");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // emptyText may still be null here if initEmptyView has never run.
            if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
        // This call comes before newAdvisoryMsgs is read, so the total uses the count it has just
        // checked.
        app.checkMyAdvisoryNewMsgNumber();
        int total = unreadCount + app.newAdvisoryMsgs.size();
        String newMsg = "";
        if (total > 99) {
            newMsg = "...";
        } else if (total > 0) {
            newMsg = String.valueOf(total);
        }
        Intent intent = new Intent("intent_action_login_tab_newnumber_for_look_doctor");
        intent.putExtra("tabPos", 1);
        intent.putExtra("newmsg", newMsg);
        activity.sendBroadcast(intent);
    }

    private void openChat(boolean canInput, RecentContact recent) {
        activity.sendBroadcast(new Intent("intent_action_newask2close_curchat"));
        Intent intent = new Intent(activity, ImChatActivity.class);
        intent.putExtra("account", recent.getContactId());
        intent.putExtra("type", recent.getSessionType());
        intent.putExtra("can_input", canInput);
        startActivity(intent);
        ActivityAnim.pushLeftInAndOut(activity);
    }

    @Override
    public void onLoadMore() {
    }

}
