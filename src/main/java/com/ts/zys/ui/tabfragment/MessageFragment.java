package com.ts.zys.ui.tabfragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.libs.utils.NotificationHelper;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.message.RecentContactAdapter;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.helper.UserInfoRefresher;
import com.ts.zys.helper.UserInfoRefresher.RefreshUserInfoCallback;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.ImChatActivity;
import com.ts.zys.ui.mine.MyBookingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullableViewListener, RefreshUserInfoCallback {
	public static boolean visible = false;

	JKYRefreshListView listView;
	private View rootView;

	private TextView deleteItemView;
	private PopupWindow moreMenu;
	Dialog deleteDialog;

	RecentContactAdapter adapter;

	public static String currentAccount;
	UserInfoRefresher userInfoRefresher;

	List<RecentContact> recentContacts = new ArrayList<>();

	private BroadcastReceiver delContactReceiver = new DelContactReceiver(this);
	private BroadcastReceiver newMessageReceiver = new NewMessageReceiver(this);
	private BroadcastReceiver loginSuccessReceiver = new LoginSuccessReceiver(this);
	private BroadcastReceiver clearHistoryReceiver = new ClearHistoryReceiver(this);
	Observer<List<RecentContact>> recentContactObserver = new RecentContactObserver(this);
	Observer<StatusCode> onlineStatusObserver = new OnlineStatusObserver(this);

	@Override
	protected final void setContentView(int layoutResId) {
		baseLayout.removeAllViews();
		contentView = (ViewGroup) layoutInflater.inflate(layoutResId, null);
		baseLayout.setBackgroundColor(Color.WHITE);
		baseLayout.addView(contentView, new LinearLayout.LayoutParams(-1, -1));
	}

	@Override
	protected final void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.title_iv_right:
			if (moreMenu == null) {
				View view = layoutInflater.inflate(R.layout.dialog_messge_more, null);
				view.findViewById(R.id.dialog_message_more_mydoctor).setOnClickListener(this);
				view.findViewById(R.id.dialog_message_more_mypatient).setOnClickListener(this);
				moreMenu = new PopupWindow(view, -2, -2, true);
				moreMenu.setTouchInterceptor(new PopupTouchInterceptor(this));
				moreMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
			}

			moreMenu.showAsDropDown(rightIcon);
			break;
		case R.id.dialog_message_more_mydoctor:
			moreMenu.dismiss();
			if (!app.loggedIn) {
				Navigator.toLogin(context);
			} else {
				if (app.userInfo.phoneBound) {
					Navigator.toMyDoctors(context);
				} else {
					Navigator.toBindPhoneActivity(context);
				}
			}
			break;
		case R.id.dialog_message_more_mypatient:
			moreMenu.dismiss();
			if (!app.loggedIn) {
				Navigator.toLogin(context);
			} else {
				Navigator.toAPPWeb(context, "http://im.example/user/list/watch?type=each", "我的病友");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void initTitleBar() {
		titleText.setText("消息");
		titleRightView.setVisibility(View.INVISIBLE);
		rightIcon.setImageResource(R.drawable.ic_title_more);
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void initListView() {
		listView = (JKYRefreshListView) rootView.findViewById(R.id.view_listview_pull2refresh);
		listView.setPullToRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setPullableViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		setContentView(R.layout.view_listview_jkyrefreshlistview_default);

		initListView();

		getActivity().registerReceiver(loginSuccessReceiver, new IntentFilter("intent_action_imlogin_success"));
		getActivity().registerReceiver(clearHistoryReceiver, new IntentFilter("intent_action_clear_history"));
		getActivity().registerReceiver(newMessageReceiver, new IntentFilter("intent_action_bymsg_new"));
		getActivity().registerReceiver(delContactReceiver, new IntentFilter("intent_action_del_contact"));

		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);

		userInfoRefresher = new UserInfoRefresher(app);
		userInfoRefresher.setRefreshUserInfo(this);

		adapter = new RecentContactAdapter(app, recentContacts);
		listView.setAdapter(adapter);

		if (app.imLoggedIn && recentContacts.size() == 0) {
			queryRecentContacts2();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(loginSuccessReceiver);
		} catch (Exception ignored) {
		}

		try {
			getActivity().unregisterReceiver(newMessageReceiver);
		} catch (Exception ignored) {
		}
		try {
			getActivity().unregisterReceiver(delContactReceiver);
		} catch (Exception ignored) {
		}
		try {
			getActivity().unregisterReceiver(clearHistoryReceiver);
		} catch (Exception ignored) {
		}
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
	}

	@Override
	public void onFail() {
		Logger.i("msgfragment .. onfail");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		visible = !hidden;
		Logger.i("message hidden = " + hidden);
		if (hidden) {
			NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
					SessionTypeEnum.None);
		} else {
			NotificationHelper.getInstance(getActivity()).clear();
			if (!TextUtils.isEmpty(lastAccount) && !lastAccount.equals(app.userInfo.accountId)) {
				recentContacts.clear();
				adapter.notifyDataSetChanged();
			}
			lastAccount = app.userInfo.accountId;
			NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
			if (app.imLoggedIn) {
				if (recentContacts.size() == 0) {
					queryRecentContacts2();
				}
			} else {
				app.yunxinImLogin();
			}
		}
	}

	private boolean pausedWhileVisible;

	@Override
	public void onPause() {
		super.onPause();
		if (visible) {
			pausedWhileVisible = true;
			onHiddenChanged(true);
		} else {
			pausedWhileVisible = false;
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new RefreshDelayRunnable(this), 1000L);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pausedWhileVisible) {
			visible = true;
			onHiddenChanged(false);
		}
	}

	@Override
	public void onSuccess() {
		Logger.i("msgfragment .. onsuccess");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position - 1 >= recentContacts.size() || position == 0) {
			return;
		}
		String account = recentContacts.get(position - 1).getContactId();

		if (account.equals("mine_appointment")) {
			startActivity(new Intent(context, MyBookingsActivity.class));
			ActivityAnim.pushLeftInAndOut(getActivity());
		} else if (account.equals("system_message")) {
			Navigator.toSystemMessageActivity(getActivity());
		} else if (account.equals(app.userInfo.account)) {
			IMMessage anchor = MessageBuilder.createEmptyMessage(app.userInfo.account, SessionTypeEnum.Team,
					System.currentTimeMillis());
			NIMClient.getService(MsgService.class)
					.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 1, true)
					.setCallback(new MessageListCallback(this));
		} else if (account.equals("patient_msg")) {
			Navigator.toAPPWeb(getActivity(), "http://im.example/user/list/chat", "病友消息");
		} else if (account.toLowerCase(Locale.getDefault()).startsWith("ext_bg9jyw")) {
			FriendInfo friendInfo = app.getMyFriendInfo(account);
			if (friendInfo != null) {
				Navigator.toDirectServiceDetailsActivity(getActivity(), account, true, friendInfo.getName());
			} else {
				Navigator.toDirectServiceDetailsActivity(getActivity(), account, true, "健康云诊室");
			}
		} else if (account.toLowerCase(Locale.getDefault()).startsWith("ext_z2vuzx")) {
			FriendInfo friendInfo = app.getMyFriendInfo(account);
			if (friendInfo != null) {
				Navigator.toDirectServiceDetailsActivity(getActivity(), account, false, friendInfo.getName());
			} else {
				Navigator.toDirectServiceDetailsActivity(getActivity(), account, false, null);
			}
		} else {
			Intent intent = new Intent(getActivity(), ImChatActivity.class);
			intent.putExtra("account", account);
			intent.putExtra("type", recentContacts.get(position-1).getSessionType());
			startActivity(intent);
			ActivityAnim.pushLeftInAndOut(getActivity());
		}
	}

	final RecentContact buildXgPushContact() {
		return new XgPushContact(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0 || position - 1 >= recentContacts.size()) {
			return false;
		}
		final RecentContact contact = recentContacts.get(position - 1);
		if (deleteDialog == null) {
			deleteDialog = new Dialog(getActivity(), R.style.DialogStyleNoFullBGChange);
			View deleteView = layoutInflater.inflate(R.layout.dialog_messge_delitem, null);
			deleteItemView = (TextView) deleteView.findViewById(R.id.dialog_message_delete_item);
			deleteItemView.setOnClickListener(deleteClickListener);
			deleteDialog.setContentView(deleteView);

			WindowManager.LayoutParams attributes = deleteDialog.getWindow().getAttributes();
			attributes.gravity = Gravity.CENTER;
			attributes.height = -2;
			attributes.width = -1;
		}
		deleteItemView.setTag(contact);
		deleteDialog.show();

		return true;
	}

	private String lastAccount;

	final void queryRecentContacts2() {
		NIMClient.getService(MsgService.class).queryRecentContacts()
				.setCallback(new QueryRecentCallback(this));
	}

	// Drops invalid "ext" contacts and merges the updated contacts into the list, newest first
	static List<RecentContact> mergeRecentContacts(MessageFragment fragment, List<RecentContact> list) {
		fragment.existingContacts.clear();
		fragment.invalidContacts.clear();
		for (RecentContact contact : list) {
			String contactId = contact.getContactId();
			if (TextUtils.isEmpty(contactId)) {
				fragment.invalidContacts.add(contact);
				continue;
			}
			if (contactId.startsWith("ext") && !contactId.toLowerCase(Locale.getDefault()).startsWith("ext_bg9jyw")
					&& !contactId.toLowerCase(Locale.getDefault()).startsWith("ext_z2vuzx")) {
				fragment.invalidContacts.add(contact);
				NIMClient.getService(MsgService.class).deleteRecentContact(contact);
				continue;
			}
			for (RecentContact existing : fragment.recentContacts) {
				if (contact.getContactId().equals(existing.getContactId())) {
					fragment.existingContacts.add(existing);
					break;
				}
			}
		}
		list.removeAll(fragment.invalidContacts);
		fragment.recentContacts.removeAll(fragment.existingContacts);
		fragment.recentContacts.addAll(0, list);
		if (fragment.existingContacts.size() > 0) {
			for (int i = 0; i < fragment.recentContacts.size() - 1; i++) {
				for (int j = 0; j < fragment.recentContacts.size() - 1 - i; j++) {
					if (fragment.recentContacts.get(j).getTime() < fragment.recentContacts.get(j + 1).getTime()) {
						RecentContact contact = fragment.recentContacts.get(j);
						fragment.recentContacts.set(j, fragment.recentContacts.get(j + 1));
						fragment.recentContacts.set(j + 1, contact);
					}
				}
			}
		}
		return list;
	}

	static void openDutyDoctorChat(MessageFragment fragment, boolean canInput) {
		Intent intent = new Intent(fragment.getActivity(), ImChatActivity.class);
		intent.putExtra("account", fragment.app.userInfo.account);
		intent.putExtra("type", SessionTypeEnum.Team);
		intent.putExtra("title", "值班医生");
		intent.putExtra("can_input", canInput);
		fragment.startActivity(intent);
		ActivityAnim.pushLeftInAndOut(fragment.getActivity());
	}

	// Re-inserts the push message entry, toggles the empty view and broadcasts the unread badge
	static void refreshContactList(MessageFragment fragment) {
		int pushInsertIndex = -1;
		long lastPushTime = 1000L * fragment.preferences.getLongData("xgpushLastMsgTime", 0L);
		int patientMsgIndex = -1;
		for (int i = 0; i < fragment.recentContacts.size(); i++) {
			if ("patient_msg".equals(fragment.recentContacts.get(i).getContactId())) {
				patientMsgIndex = i;
			}
		}
		if (patientMsgIndex >= 0) {
			fragment.recentContacts.remove(patientMsgIndex);
		}
		int unreadCount = 0;
		for (int i = 0; i < fragment.recentContacts.size(); i++) {
			RecentContact contact = fragment.recentContacts.get(i);
			if (contact.getUnreadCount() > 0) {
				unreadCount += contact.getUnreadCount();
			}
			if (contact.getTime() < lastPushTime && pushInsertIndex < 0) {
				pushInsertIndex = i;
			}
		}
		if (!TextUtils.isEmpty(fragment.preferences.getStringData("xgpushLastMsgContent", null))) {
			if (pushInsertIndex >= 0) {
				fragment.recentContacts.add(pushInsertIndex, fragment.buildXgPushContact());
			} else {
				fragment.recentContacts.add(fragment.buildXgPushContact());
			}
		}
		if (fragment.recentContacts.size() == 0) {
			fragment.initEmptyView();
			fragment.emptyText.setText("暂无消息");
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
		} else {
			if (fragment.emptyText != null) {
				fragment.emptyText.setVisibility(View.GONE);
			}
			fragment.listView.setVisibility(View.VISIBLE);
		}
		if (fragment.preferences.getIntData("xgpushLastMsgNew", 0) > 0) {
			unreadCount++;
		}
		String newMsgText = "";
		if (unreadCount > 99) {
			newMsgText = "...";
		} else if (unreadCount > 0) {
			newMsgText = String.valueOf(unreadCount);
		}
		Intent intent = new Intent("intent_action_login_tab_newnumber_for_look_doctor");
		intent.putExtra("tabPos", 1);
		intent.putExtra("newmsg", newMsgText);
		fragment.getActivity().sendBroadcast(intent);
	}

	static boolean isEndMessage(String content) {
		try {
			JSONObject json = new JSONObject(content);
			final int messageType = json.optInt("type");
			if (messageType == 0) {
				JSONObject customMessage = json.optJSONObject("data");
				String op = customMessage.optString("op");
				if (op != null) {
					JSONObject opObj = new JSONObject(op);
					return "end".equals(opObj.optString("key"));
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	private View.OnClickListener deleteClickListener = new DeleteClickListener(this);

	List<RecentContact> existingContacts = new ArrayList<>();
	List<RecentContact> invalidContacts = new ArrayList<>();
}
