/*
 * Runs a chat-room screen on the chat SDK's chat-room service. It loads history 50 messages at a
 * time, first on open and then each time the user pulls down, and drops notification messages
 * after using them to update room state. Text, audio and image messages are sent and also added to
 * the shared messages list at once, which the adapter draws. Status, progress, kick-out and
 * incoming-message observers are registered in onCreate and unregistered in onDestroy. Who may
 * type depends on the quiet and mute flags and the admin and speaker lists, which come first from
 * the intent and later from room-update notifications.
 */
package com.ts.zys.ui.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.record.RecordPlayHandler;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.StorageUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ixvivel.libs.views.jkyrefresh.ZysRefreshHeader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.ts.zys.BaseChatActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.message.ChatRoomAdapter;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.YunxinUtils;
import com.ts.zys.view.ResizeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomActivity extends BaseChatActivity implements AbsListView.OnScrollListener, ResizeLayout.OnResizeListener, PullableViewListener {

	private ResizeLayout rootLayout;
	JKYRefreshListView listView;
	ChatRoomAdapter adapter;
	List<ChatRoomMessage> messages;

	/**
	 * Count of unread incoming messages shown on the new-message badge. onScroll caps it at the
	 * number of rows below the last visible one.
	 */
	int newMessageCount;
	/**
	 * True while fewer than two rows are left below the visible area. onScroll recomputes it on
	 * every scroll.
	 */
	boolean atBottom = true;

	/**
	 * Room start and end as epoch seconds. onDestroy compares them with the current time in
	 * seconds, and room-update notifications can replace them.
	 */
	long startTime;
	long endTime;

	/**
	 * Keyed by transcription request id. A true entry means that request was already sent and must
	 * not be sent again.
	 */
	Map<Integer, Boolean> transcribedFlags;
	Map<Integer, String> userNames;

	int lastIndex;
	int transcribeRequestId;

	String roomTitle;
	long lastSyncTime;
	private String roomId;
	private String adName;
	private String adLink2;
	public ArrayList<String> adminAccounts;
	public ArrayList<String> speakerAccounts;
	public boolean quietMode;
	public boolean muteMode;
	boolean resumed;

	/**
	 * The observers are kept in fields so the same instances are passed when registering and when
	 * unregistering. Unregistering a new instance would leave the old one attached.
	 */
	private Observer<ChatRoomMessage> msgStatusObserver = new MsgStatusObserver(this);
	
	private Observer<AttachmentProgress> attachmentProgressObserver = new AttachmentProgressObserver(this);
	
	private Observer<ChatRoomKickOutEvent> kickOutObserver = new KickOutObserver(this);

	private Observer<List<ChatRoomMessage>> receiveMessageObserver = new ReceiveMessageObserver(this);

	private RecordPlayHandler.PlayListener recorderCallback = new RecorderPlayCallback(this);

	private View.OnLongClickListener longClickListener = new MessageLongClickListener(this);

	private View.OnClickListener clickListener = new MessageClickListener(this);
	private View.OnClickListener sendClickListener = new SendClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Leaves at once if the chat login is not active. Nothing below, including observer
		// registration, runs in that case.
		if (!YunxinUtils.isYunxinStatusLogined(this)) {
			finish();
			return;
		}

		inflateLayout(R.layout.view_listview_jkyrefreshlistview_default);
		rootLayout = (ResizeLayout) findViewById(R.id.view_listview_root);
		rootLayout.setOnResizeListener(this);
		listView = (JKYRefreshListView) findViewById(R.id.view_listview_pull2refresh);
		listView.setPullToRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setPullableViewListener(this);
		ZysRefreshHeader header = (ZysRefreshHeader) listView.getHeadView();
		header.setRefreshTipsText("加载更多", "松开加载", "正在加载", "加载完成");

		listView.setOnScrollListener(this);
		// The adapter is built in initData, so that method must have run before this point or a
		// null adapter is set.
		listView.setAdapter(adapter);

		clearHistoryText.setVisibility(View.GONE);

		observeChatRoomEvents(true);
		
		// Account ids are the user's uid prefixed with "app". A null admin or speaker list counts
		// as not containing the user. Quiet mode blocks input only for users on neither list.
		if (quietMode && (adminAccounts == null || !adminAccounts.contains("app" + application.userInfo.getUid())) && (speakerAccounts == null || !speakerAccounts.contains("app" + application.userInfo.getUid()))) { // 全员禁言模式，普通用户禁言，管理员和发言人不受此限制
			resetInputLayout();
			emojiButton.setVisibility(View.GONE);
			inputShowLayout.setVisibility(View.GONE);
			cannotInputText.setText("暂不能发言");
			cannotInputText.setVisibility(View.VISIBLE);
			//禁言后隐藏键盘
			ApkInstaller.hideKeyBoard(getApplicationContext(), inputText);
		} else if (muteMode) { // 个人禁言模式
			// Personal mute applies even when quiet mode is off. It is checked only when the
			// quiet-mode branch did not already block input.
			resetInputLayout();
			emojiButton.setVisibility(View.GONE);
			inputShowLayout.setVisibility(View.GONE);
			cannotInputText.setText("暂不能发言");
			cannotInputText.setVisibility(View.VISIBLE);
			//禁言后隐藏键盘
			ApkInstaller.hideKeyBoard(getApplicationContext(), inputText);
		} else {
			inputShowLayout.setVisibility(View.VISIBLE);
			cannotInputText.setVisibility(View.GONE);
		}

		showSuspendView();

		// The yellow ad banner shows only when both the ad name and the link are non-empty.
		// openChatRoom opens that link.
		if (!TextUtils.isEmpty(adName) && !TextUtils.isEmpty(adLink2)) {
			suspendLayout.setVisibility(View.VISIBLE);
			RelativeLayout root = (RelativeLayout) suspendLayout.findViewById(R.id.page_layout_suspend);
			root.setBackgroundColor(0xffe4df51);
			suspendText.setText(adName);
		} else {
			suspendLayout.setVisibility(View.GONE);
		}

		// 加载聊天记录
		showLoading();
		// Starting from the current time fetches the newest page of messages.
		loadHistory(System.currentTimeMillis());
	}

	@Instrumented
	@Override
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	protected final void initData() {
		super.initData();
		Intent intent = getIntent();
		// The room id is used for every send, history pull and the exit in onDestroy.
		roomId = intent.getStringExtra("account"); // 聊天室id
		roomTitle = getIntent().getStringExtra("title"); // 聊天室名称
		adminAccounts = intent.getStringArrayListExtra("admin");
		speakerAccounts = intent.getStringArrayListExtra("speaker");
		quietMode = intent.getBooleanExtra("quiet", false);
		muteMode = intent.getBooleanExtra("mute", false);
		adName = intent.getStringExtra("adname"); // 广告名称
		adLink2 = intent.getStringExtra("adlink"); // 广告url

		// 聊天室开始与结束时间（秒）
		startTime = intent.getLongExtra("startTime", 0);
		endTime = intent.getLongExtra("endTime", 0);

		// The adapter receives this same list instance, so adds and removals here appear once
		// notifyDataSetChanged is called.
		messages = new ArrayList<ChatRoomMessage>();

		adapter = new ChatRoomAdapter(this, messages, roomId, recorder.getRecorderPlayer(), recorderCallback, longClickListener, clickListener, sendClickListener);
		adapter.setAdminInfo(adminAccounts);
		adapter.setSpeakerInfo(speakerAccounts);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		if (!TextUtils.isEmpty(roomTitle)) {
			titleText.setText(roomTitle);
		} else {
			titleText.setText("专家讲座");
		}
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	private void observeChatRoomEvents(boolean register) {
		// Passing true registers all four observers and false removes them. Both calls must use
		// the same observer fields.
		NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(msgStatusObserver, register);
		NIMClient.getService(ChatRoomServiceObserver.class).observeAttachmentProgress(attachmentProgressObserver, register);
		NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(receiveMessageObserver, register);
	}

	/**
	 * Asks for up to 50 messages older than time, in milliseconds. HistoryRequestCallback receives
	 * the result.
	 */
	private void loadHistory(long time) {
		// 加载聊天记录
		NIMClient.getService(ChatRoomService.class).pullMessageHistory(roomId, time, 50).setCallback(new HistoryRequestCallback(this));
	}

	@Override
	protected final void sendMessage2() {
		// The whole input box is sent as one text message, and the box is cleared afterwards.
		String content = inputText.getText().toString();
		ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
		sendChatRoomMessage(textMessage, new TextSentRunnable(this));
		inputText.setText("");
	}

	@Override
	public void onSendToNet(String audioPath, long length) {
		super.onSendToNet(audioPath, length);
		File file = new File(audioPath);
		ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId, file, length);
		sendChatRoomMessage(chatRoomMessage, new AudioSentRunnable(this));
	}

	@Override
	protected final void sendImage(String path) {
		super.sendImage(path);
		// Decoding can fail on a broken or oversized file. In that case the user gets a toast and
		// nothing is sent.
		Bitmap bitmap = BitmapUtils.decodeFile(800, 800, path);
		if (bitmap == null) {
			ToastUtils.showToastLong(ChatRoomActivity.this, "图片可能已经损坏或过大，请重试");
			return;
		}
		// Keeps the file name from its last slash, including the slash. For example,
		// "/sdcard/pics/a.jpg" becomes "/a.jpg", so the copy lands in the app cache's imgcache
		// folder under the same name.
		String localpath = path.substring(path.lastIndexOf("/"));
		StorageUtils.saveBmpToSDCard(bitmap, 100, getCacheDir().getPath() + "/imgcache", localpath);
		// The bitmap is freed after saving, because the message is built from the saved file, not
		// from the bitmap.
		bitmap.recycle();
		ChatRoomMessage imageMessage = ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, new File(getCacheDir().getPath() + "/imgcache/" + localpath), "");
		sendChatRoomMessage(imageMessage, new ImageSentRunnable(this));
	}

	/**
	 * Adds the message to the list right after handing it to the service, without waiting for a
	 * status update. The scroll task is posted so it runs after the list has taken in the new row.
	 */
	private void sendChatRoomMessage(ChatRoomMessage chatRoomMessage, Runnable scrollTask) {
		NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false);
		messages.add(chatRoomMessage);
		adapter.notifyDataSetChanged();
		listView.post(scrollTask);
	}

	@Override
	protected final void openChatRoom() {
		// 打开广告
		Navigator.toAPPWeb(this, adLink2, "详情");
	}
	
	@Override
	protected final void sendSuspendStatusChanged() {
		suspendLayout.setVisibility(View.GONE);
	}

	/**
	 * Empty message 0 is sent both from the new-message badge tap and when the root view gets
	 * shorter.
	 */
	Handler handler2 = new ChatRoomHandler(this);

	@Override
	protected void doClickAction(int id) {
		super.doClickAction(id);
		// Tapping the new-message badge clears the unread count before the handler is signalled.
		if (id == R.id.act_basechat_tv_new) {
			newMessageCount = 0;
			handler2.sendEmptyMessage(0);
		} else if (id == R.id.view_chat_more_gift) {
			// 给医生赠送礼物
			try {
				// Only the first speaker is taken as the doctor. A null or empty speaker list
				// throws, and the catch turns that into the same toast as a non-doctor account.
				String doctorAccount = speakerAccounts.get(0);
				// Only ids starting with "doc" qualify. The prefix is stripped for the page id, so
				// "doc123" gives id 123.
				if (!TextUtils.isEmpty(doctorAccount) && doctorAccount.startsWith("doc")) {
					String url = "http://m.clinic.example/site/doctor/gift_home?id=" + doctorAccount.substring(3) + "&tel_from=app_chat_yhdh";
					Navigator.toAPPWeb(this, url, "礼物");
				} else {
					ToastUtils.showToastShort(this, "暂不能送医生礼物");
				}
			} catch (Exception e) {
				ToastUtils.showToastShort(this, "暂不能送医生礼物");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Stops any voice message that is playing when the screen leaves the foreground.
		adapter.getAdapterPlayViewHandle().stopPlaying();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the observers before leaving the room, so no more callbacks reach this
		// destroyed activity.
		observeChatRoomEvents(false);
		NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
		// The preference defaults to true, so the wake-up button toggle broadcast is sent unless
		// the preference was set to false.
		if (PreferenceStore.make(this).getBooleanData("robot_alarM_toggle", true)) {
			Intent intent = new Intent("intent_action_wakeup_button_toogle");
			intent.putExtra("toggle", 1);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);// 通知切换唤醒按钮
		}

		// If the room is still running, the remaining seconds are stored for quick re-entry. For
		// example, start 1000, end 4600 and now 2000 store 2600 seconds.
		long time = System.currentTimeMillis() / 1000;
		if (time > startTime && time < endTime) {
			application.setChatRoomQuickEnter(roomId, roomTitle, (int) (endTime - time));
		}
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// Reacts only when the root view gets shorter, not when it grows back.
		if (oldh > h) {
			handler2.sendEmptyMessage(0);
		}
	}

	@Override
	public void onRefresh() {
		// History is loaded after a one-second delay, through RefreshHistoryRunnable.
		new Handler().postDelayed(new RefreshHistoryRunnable(this), 1000L);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, 50 rows with the first visible at 40 and 9 visible leaves 50 - 49 = 1 row
		// below, so atBottom is true.
		atBottom = totalItemCount - (firstVisibleItem + visibleItemCount) < 2;
		synchronized (listView) {
			if (newMessageCount > 0 && !atBottom) {
				// Caps the badge at the rows below the last visible one. For example, 60 messages
				// with row 52 last visible gives 8, so an unread count of 12 shows as 8.
				int newCoount = messages.size() - listView.getLastVisiblePosition();
				if (newMessageCount > newCoount) {
					newMessageCount = newCoount;
				}
				// Counts of 100 or more are shown as "..." instead of a number.
				if (newMessageCount < 100) {
					newText.setText("" + newMessageCount);
				} else {
					newText.setText("...");
				}
			} else {
				newText.setVisibility(View.GONE);
			}
		}
	}

	// 移除通知类消息，需要时按通知类型更新聊天室状态
	List<ChatRoomMessage> filterNotificationMessages(List<ChatRoomMessage> list, boolean handleNotification) {
		// Collects every notification message and removes those entries from the caller's list in
		// place, then returns that same list. When handleNotification is false, room state is left
		// unchanged.
		List<ChatRoomMessage> notifications = new ArrayList<ChatRoomMessage>();
		for (int i = 0; i < list.size(); i++) {
			ChatRoomMessage message = list.get(i);
			// Only notification messages are removed. Text, audio and image messages stay in the
			// list.
			if (message.getMsgType() == MsgTypeEnum.notification) {
				notifications.add(message);
				if (handleNotification) {
					ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
					ArrayList<String> targets = attachment.getTargets();
					// Member join and leave notifications are only logged. Every other type is
					// checked below.
					if (attachment.getType() != NotificationType.ChatRoomMemberIn && attachment.getType() != NotificationType.ChatRoomMemberExit) {
						if (attachment.getType() == NotificationType.ChatRoomInfoUpdated) {
							Logger.i("聊天室信息更新");
							// The update is applied only when the message has a chat-room
							// extension. The values themselves are read from the attachment's
							// extension map.
							if (message.getChatRoomMessageExtension() != null) {
								Map<String, Object> extension = attachment.getExtension();
								if (extension != null) {
									Object admin = extension.get("admin");
									// A list replaces the current one only when the value is an
									// ArrayList. Missing or other-typed values keep the old list.
									if (admin != null && admin instanceof ArrayList) {
										adminAccounts = (ArrayList<String>) admin;
									}
									// A null list becomes empty so that the contains checks below
									// cannot fail.
									if (adminAccounts == null) {
										adminAccounts = new ArrayList<String>();
									}
									Object speaker = extension.get("speaker");
									if (speaker != null && speaker instanceof ArrayList) {
										speakerAccounts = (ArrayList<String>) speaker;
									}
									if (speakerAccounts == null) {
										speakerAccounts = new ArrayList<String>();
									}
									Object quiet = extension.get("quiet");
									// Only the string "1" turns quiet mode on. Any other string
									// turns it off, and a missing value leaves it as it was.
									if (quiet != null && quiet instanceof String) {
										quietMode = quiet.equals("1");
									}
									Object stime = extension.get("stime");
									if (stime != null && stime instanceof String) {
										startTime = ApkInstaller.string2long((String) stime);
									}
									Object etime = extension.get("etime");
									if (etime != null && etime instanceof String) {
										endTime = ApkInstaller.string2long((String) etime);
									}
									// Uses the same input rules as onCreate, applied again with
									// the updated lists. The adapter is then given the new lists
									// and redrawn.
									if (quietMode && !adminAccounts.contains("app" + application.userInfo.getUid()) && !speakerAccounts.contains("app" + application.userInfo.getUid())) {
										resetInputLayout();
										emojiButton.setVisibility(View.GONE);
										inputShowLayout.setVisibility(View.GONE);
										cannotInputText.setText("暂不能发言");
										cannotInputText.setVisibility(View.VISIBLE);
										ApkInstaller.hideKeyBoard(getApplicationContext(), inputText);
									} else if (muteMode) {
										resetInputLayout();
										emojiButton.setVisibility(View.GONE);
										inputShowLayout.setVisibility(View.GONE);
										cannotInputText.setText("暂不能发言");
										cannotInputText.setVisibility(View.VISIBLE);
										ApkInstaller.hideKeyBoard(getApplicationContext(), inputText);
									} else {
										inputShowLayout.setVisibility(View.VISIBLE);
										cannotInputText.setVisibility(View.GONE);
									}
									adapter.setAdminInfo(adminAccounts);
									adapter.setSpeakerInfo(speakerAccounts);
									adapter.notifyDataSetChanged();
								}
							}
						} else if (attachment.getType() == NotificationType.ChatRoomClose) {
							Logger.i("聊天室被关闭了");
							// The dialog's listener handles leaving the room once the user
							// confirms.
							DialogUtils.showDialog(this, roomTitle + "已经结束", "退出", new RoomClosedDialogListener(this));
						} else if (attachment.getType() == NotificationType.ChatRoomMemberMuteAdd) {
							Logger.i("聊天室有成员被禁言了");
							// Mute and unmute notifications carry target accounts. They affect
							// input only when the current user's prefixed id is among the targets.
							if (targets.contains("app" + application.userInfo.uid)) {
								muteMode = true;
								ToastUtils.showToastShort(getApplicationContext(), "暂不能发言");
								resetInputLayout();
								emojiButton.setVisibility(View.GONE);
								inputShowLayout.setVisibility(View.GONE);
								cannotInputText.setText("暂不能发言");
								cannotInputText.setVisibility(View.VISIBLE);
								ApkInstaller.hideKeyBoard(getApplicationContext(), inputText);
							}
						} else if (attachment.getType() == NotificationType.ChatRoomMemberMuteRemove) {
							Logger.i("聊天室有成员被解除禁言了");
							if (targets.contains("app" + application.userInfo.uid)) {
								muteMode = false;
								// Removing personal mute re-enables input only if quiet mode is
								// off or the user is an admin or speaker. Otherwise input stays
								// hidden.
								if (!quietMode || (adminAccounts != null && adminAccounts.contains("app" + application.userInfo.getUid())) || (speakerAccounts != null && speakerAccounts.contains("app" + application.userInfo.getUid()))) {
									ToastUtils.showToastShort(getApplicationContext(), "您可以发言了");
									inputShowLayout.setVisibility(View.VISIBLE);
									cannotInputText.setVisibility(View.GONE);
								}
							}
						}
					} else {
						Logger.i("聊天室有成员进入与离开");
					}
				}
			}
		}
		// Removal goes by equals, so every entry matching a collected notification is removed.
		list.removeAll(notifications);
		return list;
	}

	// 语音转文字，同一请求只发送一次
	void requestAudioToText(String path) {
		// The map is created on first use.
		if (transcribedFlags == null) {
			transcribedFlags = new HashMap<Integer, Boolean>();
		}
		// Sends only when the current request id has no entry or its entry is false, and flags it
		// true before sending. A second call with the same id does nothing.
		if (!transcribedFlags.containsKey(transcribeRequestId) || !transcribedFlags.get(transcribeRequestId).booleanValue()) {
			transcribedFlags.put(transcribeRequestId, true);
			HttpParams params = new HttpParams();
			params.put("path", path, new boolean[0]);
			HttpClient2.get("https://speech.example/im/soft/audio_to_text", params, transcribeRequestId, new AudioToTextCallback(this));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
