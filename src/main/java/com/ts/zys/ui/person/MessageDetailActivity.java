/*
 * Runs a one-to-one chat screen between the logged-in user and one peer. The local record store is
 * the source of truth for the message list, and the server is queried to sync it. Text and voice
 * messages are posted with distinct request codes, and the shared success, error and failure
 * callbacks route on those codes. Text code 2 adds the message once the server replies. Voice code
 * voiceId+100 is added at once with pending status and patched by voiceId afterwards. Broadcasts
 * and package-level listeners reach back in through the static helpers. On exit the last message
 * is written to the conversation list as its summary.
 */
package com.ts.zys.ui.person;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.http.callback.ResponseCallback;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.chat.ChatActionListener;
import com.ts.zys.adapter.chat.MessageAdapter;
import com.ts.zys.adapter.emoji.EmojiAdapter;
import com.ts.zys.bean.personcenter.ChatMessage;
import com.ts.zys.bean.personcenter.Conversation;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.ConversationStore;
import com.ts.zys.db.dao.TalkRecordDao;
import com.ts.zys.parser.chat.MessageParser;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ResendListener;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.voice.VoiceDownloadListener;
import com.ts.zys.utils.voice.VoicePlayListener;
import com.ts.zys.utils.voice.VoiceRecordListener;
import com.ts.zys.utils.voice.VoiceRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements
		ChatActionListener, ResendListener, VoiceDownloadListener,
		VoiceRecordListener, VoicePlayListener {
	/**
	 * The Chat Activity's view fields. The input, audio button, messages, adapter and store are
	 * package-visible so the helper listeners in this package can reach them.
	 */
	private ListView lv_msgdetail_list;
	EditText et_msgdetail_content;
	private TextView tv_msgdetail_send;
	private TextView tv_msgdetail_load;
	private RelativeLayout lay_msgdetail_voice;
	private GridView gv_msgdetail_emoji;
	private ImageView iv_msgdetail_emoji;
	private ImageView iv_msgdetail_audio;
	Button btn_msgdetail_audio;

	ZYSApplication app;
	String myUserId;
	String otherUserId = "";
	private String otherUserName;
	private String lastContent;

	private int unreadCount;
	private String relationId;

	/**
	 * Server sync marker read from preferences in onCreate. "-99" means no fetch is needed, "-1"
	 * means a full fetch, and any other value is the id to fetch newer messages after.
	 */
	String cachedPosition;

	private InputMethodManager inputMethodManager;
	private EmojiAdapter emojiAdapter;
	MessageAdapter messageAdapter;
	TalkRecordDao messageStore;

	List<ChatMessage> messages;

	/**
	 * Stays true after the first full server fetch. From then on, load-more asks the server for
	 * older pages instead of reading the local store.
	 */
	private boolean fetchingHistory;
	/**
	 * Tells the next successful fetch to replace the list rather than prepend to it.
	 */
	private boolean reloadAll;

	VoiceRecorder voiceRecorder = null;
	boolean recording;

	/**
	 * Seconds-based id of the voice clip being recorded. It keys the stored record and, offset by
	 * 100, the upload request code.
	 */
	int voiceId;

	float touchStartY = 0f;

	/**
	 * The voice upload gets its own callback wrapped around the same handler, but its request code
	 * still lands in onRequestSuccess, onRequestError and onRequestFailed below.
	 */
	ResponseCallback voiceSendCallback = new VoiceSendCallback(responseHandler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_message_detail);
		// The receiver and the visibility flag together mark this screen as open for incoming chat
		// broadcasts; onDestroy undoes both.
		app.detailVisible = true;
		registerReceiver(incomingReceiver, new IntentFilter(AppState.ACTION_PREFIX + "atMsgDetailIng"));
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		lv_msgdetail_list = (ListView) findViewById(R.id.zys_lv_chat_msgdetail);
		et_msgdetail_content = (EditText) findViewById(R.id.zys_et_msg_content);
		tv_msgdetail_send = (TextView) findViewById(R.id.zys_tv_send);
		tv_msgdetail_load = (TextView) findViewById(R.id.zys_tv_more_msg_load);
		iv_msgdetail_emoji = (ImageView) findViewById(R.id.zys_iv_chat_emoji);
		gv_msgdetail_emoji = (GridView) findViewById(R.id.zys_gv_emoji_switch);
		iv_msgdetail_audio = (ImageView) findViewById(R.id.zys_iv_chat_audio);
		lay_msgdetail_voice = (RelativeLayout) findViewById(R.id.zys_layout_voice);
		btn_msgdetail_audio = (Button) findViewById(R.id.zys_btn_hold_to_talk);
		iv_msgdetail_audio.setVisibility(View.VISIBLE);
		btn_msgdetail_audio.setOnTouchListener(new HoldToTalkTouchListener(this));
		// 给ListView设置属性
		NumberUtils.configureListView(lv_msgdetail_list);
		lv_msgdetail_list.setAdapter(messageAdapter);
		tv_msgdetail_send.setOnClickListener(this);
		iv_msgdetail_audio.setOnClickListener(this);
		tv_msgdetail_load.setOnClickListener(this);
		iv_msgdetail_emoji.setOnClickListener(this);
		gv_msgdetail_emoji.setAdapter(emojiAdapter);
		gv_msgdetail_emoji.setOnItemClickListener(new EmojiItemClickListener(this));
		et_msgdetail_content.setOnTouchListener(new ContentTouchListener(this));
		et_msgdetail_content.setHint("输入信息");
		 // Caps typed input at 100 characters.
		 InputFilter[] filtersNum = new InputFilter[]{
            new InputFilter.LengthFilter(100)};
		et_msgdetail_content.setFilters(filtersNum);
		messageStore = TalkRecordDao.getInstance(this);
		NumberUtils.configureInput(this, et_msgdetail_content);
		// messages is only created by initData when the user is logged in, so a null list means
		// there is no session and the screen closes.
		if (messages == null) {
			finish();
			return;
		}

		// 查询本机记录
		messages.addAll(messageStore.queryRecords(myUserId, otherUserId, Integer.MAX_VALUE));
		messageAdapter.notifyDataSetChanged();
		lv_msgdetail_list.setSelection(messages.size() - 1);

		if (messages.size() > 0) {
			for (ChatMessage entry : messages) {
				// Status -1 marks a voice message whose upload never finished. It is rewritten to
				// 0 in the store, and the list is re-queried afterwards so the rewritten statuses
				// show.
				if (entry.getStatus() == -1)
					messageStore.updateStatus(entry.getVoiceId(), 0, null);
				// Picks up the relation id from stored history when the intent did not supply one.
				if (TextUtils.isEmpty(relationId) && !TextUtils.isEmpty(entry.getRelationId()))
					relationId = entry.getRelationId();
			}
			messages.clear();
			messages.addAll(messageStore.queryRecords(myUserId, otherUserId, Integer.MAX_VALUE));
			// Exactly 10 local records is taken as a sign that more may exist, so the load-more
			// bar is shown.
			if (messages.size() == 10)
				tv_msgdetail_load.setVisibility(View.VISIBLE);
		}

		// -1 means the caller gave no follow state, so it is read from the conversation store. 0
		// shows the add-friend icon, 1 hides it, and other values leave it as initViews set it.
		int isAttentive = getIntent().getIntExtra("isAttentive", -1);
		if (isAttentive == -1) {
			ConversationStore store = ConversationStore.getInstance(this);
			isAttentive = store.getAttentiveState(myUserId, otherUserId);
		}
		if (isAttentive == 0) {
			titleRightIcon.setVisibility(View.VISIBLE);
		} else if (isAttentive == 1) {
			titleRightIcon.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(relationId)) {
			String logText = "rid = " + relationId;
			cachedPosition = PreferenceHelper.getInstance(
					getApplicationContext()).get("talk_" + myUserId + "_" + relationId, null);
			logText = "idPos = " + cachedPosition;
			// Example: with a stored value of "-99" only the read mark is sent. With "-1",
			// loadMessages(null) pulls the latest 50. With "4321", only messages after id 4321 are
			// requested.
			if (!TextUtils.isEmpty(cachedPosition)) {
				if ("-99".equals(cachedPosition)) {
					// unreadCount is set to -1 after the first read mark, so markAsRead is sent at
					// most once even if the fetch path reaches it again.
					if (unreadCount >= 0) {
						unreadCount = -1;
						markAsRead();
					}
				} else if ("-1".equals(cachedPosition)) {
					loadMessages(null);
				} else {
					loadMessages(cachedPosition);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering throws if the receiver is not registered, so it is guarded. Because of
		// that, the visibility flag is only cleared when unregistering succeeds.
		try {
			unregisterReceiver(incomingReceiver);
			app.detailVisible = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver incomingReceiver = new MessageReceiver(this);

	// 供本包中的监听器调用
	static void requestMessages(MessageDetailActivity activity, String idPosition) {
		activity.loadMessages(idPosition);
	}

	static void markRecording(MessageDetailActivity activity) {
		activity.recording = true;
	}

	/**
	 * Parses a pushed message. It stores it, appends it to the open list only when it comes from
	 * the current peer to this user, and updates that sender's conversation entry. New is set
	 * false when the message is shown here and true otherwise.
	 */
	static void handleIncomingMessage(MessageDetailActivity activity, String json) {
		try {
			if (activity.app.loggedIn) {
				JSONObject object = new JSONObject(json);
				String fromId = object.optString("fromid");
				String toId = object.optString("toid");
				String time = object.optString("time");
				ChatMessage entry = new ChatMessage();
				entry.setRelationId(object.optString("relation_id"));
				entry.setMessageId(object.optString("reply_id"));
				entry.setSendTime(time);
				entry.setFromId(fromId);
				entry.setToId(toId);
				entry.setFromName(object.optString("fname"));
				int type = NumberUtils.toInt(object.optString("ctype"));
				entry.setType(type);
				// ctype below 2 carries text. ctype 2 carries a sound URL and duration. Any other
				// type is stored with no content.
				if (type < 2) {
					entry.setContent(object.optString("content"));
				} else if (type == 2) {
					entry.setContent(object.optString("sound_url"));
					entry.setSoundTime(object.optString("sound_time"));
				}
				entry.setStatus(1);
				// While a server history fetch is in flight, the pushed message is not saved here.
				if (!activity.requestingFlags[1]) {
					activity.messageStore.saveRecord(entry, activity.myUserId);
				}
				Conversation conversation = new Conversation();
				if (type < 2) {
					conversation.setContent(object.optString("content"));
				} else if (type == 2) {
					conversation.setContent("[语音]");
				}
				conversation.setUid(fromId);
				conversation.setUname(object.optString("fname"));
				conversation.setId(object.optString("relation_id"));
				conversation.setTime(time);
				// Direction 0 is incoming; saveLastConversation uses 1 when the last sender is
				// this user.
				conversation.setDirection(0);
				if (activity.myUserId.equals(toId) && activity.otherUserId.equals(fromId)) {
					activity.messages.add(entry);
					activity.messageAdapter.notifyDataSetChanged();
					conversation.setHasNew(false);
				} else {
					conversation.setHasNew(true);
				}
				ConversationStore.getInstance(activity.getApplicationContext()).save(activity.myUserId,
						conversation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String createVoiceId(MessageDetailActivity activity) {
		// Whole seconds since the epoch keep the id within int range and above 100. For example,
		// an id of 5000 yields request code 5100, which the handlers map back to 5000.
		activity.voiceId = (int) (System.currentTimeMillis() / 1000L);
		String logText = "voice id = " + activity.voiceId;
		return String.valueOf(activity.voiceId);
	}

	// 1 聊天内容拉取完毕 2 发送消息结果 3 加关注
	@Override
	protected final void onRequestSuccess(int requestId, String result) {
		super.onRequestSuccess(requestId, result);

		// Request 2, the text send: the reply carries ids and time but not the text, so the
		// content comes from lastContent, saved when the send was issued.
		if (requestId == 2) {
			try {
				ChatMessage entry = new ChatMessage();
				JSONObject object = new JSONObject(result);
				relationId = object.optString("relation_id");
				entry.setRelationId(relationId);
				entry.setMessageId(object.optString("reply_id"));
				entry.setContent(lastContent);
				String sendTime = object.optString("send_time");
				entry.setType(1);
				entry.setSendTime(sendTime);
				entry.setFromId(myUserId);
				String nickname = app.userInfo.getNickname();
				entry.setFromName(TextUtils.isEmpty(nickname) ? app.userInfo
						.getUserName() : nickname);
				entry.setToId(otherUserId);
				messages.add(entry);
				messageAdapter.notifyDataSetChanged();
				lv_msgdetail_list.setSelection(messages.size() - 1);
				et_msgdetail_content.setText("");
				messageStore.saveRecord(entry, myUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestId > 100) {
			try {
				JSONObject object = new JSONObject(result);
				relationId = object.optString("relation_id");
				String id = object.optString("reply_id");
				String time = object.optString("send_time");
				int voiceId = object.optInt("sound_id");
				messageStore.updateVoiceRecord(voiceId, time, relationId,
						id);
				refreshMessages();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestId == 3) {
			// Request 3, the friend add: an empty result falls back to the current peer. A new
			// followed conversation is inserted only when the store returns -12 for the lookup.
			String id = TextUtils.isEmpty(result) ? otherUserId : result;
			ConversationStore store = ConversationStore
					.getInstance(getApplicationContext());
			long res = store.queryRelation(myUserId, id, 1);
			if (res == -12) {
				Conversation entry = new Conversation();
				entry.setId(relationId);
				entry.setUid(id);
				entry.setUname(otherUserName);
				entry.setAttentive(1);
				store.insert(entry, myUserId);
				store.clearUnread(id, myUserId);
			}
			titleRightIcon.setVisibility(View.INVISIBLE);
			ToastUtils2.show(getApplicationContext(), "添加好友成功");
		} else if (requestId == 1) {
			try {
				// Once a fetch succeeds the marker becomes "-99", so reopening the chat skips the
				// server sync.
				if (!TextUtils.isEmpty(cachedPosition)) {
					PreferenceHelper.getInstance(getApplicationContext()).put(
							"talk_" + myUserId + "_" + relationId, "-99");
				}
				//清除未读消息标志
				if (unreadCount >= 0) {
					unreadCount = -1;
					markAsRead();
				}
				MessageParser.prepare();
				List<ChatMessage> newMessages = MessageParser.parse(result);
				int size = newMessages.size();
				if (size > 0) {
					for (ChatMessage entry : newMessages) {
						// Parsed records are stamped with the peer as recipient before saving, so
						// the peer-scoped store queries find them.
						entry.setToId(otherUserId);
						messageStore.saveRecord(entry, myUserId);
					}
					// An incremental fetch rebuilds the list from the store. A full or paged fetch
					// prepends the server page, clearing first when reloadAll is set by
					// loadMessages(null).
					if (!fetchingHistory) {
						refreshMessages();
					} else {
						if (reloadAll) {
							reloadAll = false;
							messages.clear();
						}
						int oldSize = messages.size();
						messages.addAll(0, newMessages);
						// Prepending to a non-empty list resets the adapter instead of only
						// notifying.
						if (oldSize <= 0) {
							messageAdapter.notifyDataSetChanged();
						} else {
							lv_msgdetail_list.setAdapter(messageAdapter);
						}
					}
					// A full page means more may exist: 10 for an incremental fetch, 50 for a full
					// or paged fetch, matching the limit sent. Example: a paged fetch returning 37
					// hides the bar.
					if (!fetchingHistory && size == 10 || fetchingHistory
							&& size == 50) {
						tv_msgdetail_load.setVisibility(View.VISIBLE);
					} else {
						tv_msgdetail_load.setVisibility(View.GONE);
					}
				} else {
					tv_msgdetail_load.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onRequestError(int requestId, int errorCode) {
		// errorCode 2 gets the send-failed message; any other code gets the generic network
		// message.
		if (requestId == 2) {
			if (errorCode == 2) {
				ToastUtils2.show(getApplicationContext(), "内容发送失败，请检测网络");
			} else {
				ToastUtils2.show(getApplicationContext(), "您的网络不给力哦");
			}
		} else if (requestId > 100) {
			if (errorCode == 2) {
				ToastUtils2.show(getApplicationContext(), "内容发送失败，请检测网络");
			} else {
				ToastUtils2.show(getApplicationContext(), "您的网络不给力哦");
			}
			String id = "requestCode = " + requestId;
			// Subtracting 100 recovers the voiceId. Status 0 marks the stored voice record as not
			// sent, and the rebuilt list shows it that way.
			messageStore.updateStatus(requestId - 100, 0,
					null);
			refreshMessages();
		} else if (requestId == 3) {
			ToastUtils2.show(getApplicationContext(), "添加好友失败，请检查网络");
		} else if (requestId == 1) {
			DialogUtils.showConfirm(this, "加载私聊列表失败，是否重新加载？", "加载", "取消",
					retryClickListener);
		}
	}

	@Override
	protected final void onRequestFailed(int requestId, String msg) {
		ToastUtils2.show(getApplicationContext(), msg);
		// Only voice uploads roll back their stored status on failure; the other requests just
		// show the message.
		if (requestId > 100) {
			messageStore.updateStatus(requestId - 100, 0,
					null);
			refreshMessages();
		}
	}

	private View.OnClickListener retryClickListener = new RetryClickListener(this);

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {

		// Leaving stops any recording and writes the chat summary to the conversation list before
		// returning RESULT_OK.
		case R.id.title_iv_left:
			voiceRecorder.stopRecording();
			saveLastConversation();
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.title_iv_right:
			// requestingFlags index 3 guards the add-friend request against repeat taps.
			if (!requestingFlags[3]) {
				if (!app.loggedIn) {
					ToastUtils2.show(getApplicationContext(), "请先登录");
					return;
				}
				requestingFlags[3] = true;
				showLoading();
				hintText.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				com.a.a.e.a.b params = new com.a.a.e.a.b();
				params.a("uid", myUserId);
				String nickname = app.userInfo.getNickname();
				params.a("uname", TextUtils.isEmpty(nickname) ? app.userInfo
						.getUserName() : nickname);
				params.a("tuid", otherUserId);
				params.a("tuname", otherUserName);
				httpClient.get("http://chat.example/v4/talk/friend_add", params, responseHandler, 3);
			}
			break;
		case R.id.zys_iv_chat_audio:
			// Toggles between the two input modes and swaps the icon to match. Leaving this mode
			// also closes the emoji grid and the keyboard.
			if (lay_msgdetail_voice.getVisibility() == View.VISIBLE) {
				lay_msgdetail_voice.setVisibility(View.GONE);
				btn_msgdetail_audio.setVisibility(View.VISIBLE);
				iv_msgdetail_audio.setImageResource(R.drawable.zys_selector_chat_input_normal);
				hideEmojiPanel();
				inputMethodManager.hideSoftInputFromWindow(et_msgdetail_content.getWindowToken(), 0);
			} else {
				btn_msgdetail_audio.setVisibility(View.GONE);
				lay_msgdetail_voice.setVisibility(View.VISIBLE);
				iv_msgdetail_audio.setImageResource(R.drawable.zys_selector_chat_audio_normal);
			}
			break;
		case R.id.zys_tv_more_msg_load:
			// Before any full server fetch, load-more pages from the local store. It reads records
			// older than the first message's id and hides the bar when none are left; index 4
			// guards that read.
			if (!fetchingHistory) {
				int size = messages.size();
				if (requestingFlags[1] || requestingFlags[2]) {
					return;
				}
				if (size > 0 && !requestingFlags[4]) {
					requestingFlags[4] = true;
					ChatMessage entry = messages.get(0);
					int fromId = entry.getId();
					List<ChatMessage> history = messageStore.queryRecords(myUserId,
							otherUserId, fromId);
					if (history.size() > 0) {
						messages.addAll(0, history);
						messageAdapter.notifyDataSetChanged();
					} else {
						tv_msgdetail_load.setVisibility(View.GONE);
					}
					lv_msgdetail_list.setAdapter(messageAdapter);
					requestingFlags[4] = false;
				}
				return;
			}
			// Neither a server fetch (index 1) nor a text send (index 2) may be in flight when
			// paging from the server.
			if (requestingFlags[1] || requestingFlags[2])
				return;
			if (app == null || !app.loggedIn) {
				ToastUtils2.show(getApplicationContext(), "请先登录");
				return;
			}
			requestingFlags[1] = true;
			showLoading();
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);

			com.a.a.e.a.b params = new com.a.a.e.a.b();
			params.a("rid", relationId);
			params.a("userid", myUserId);
			params.a("limit", "50");
			// The oldest message's time is the paging cursor; with an empty list no cursor is
			// sent.
			if (messages.size() > 0) {
				ChatMessage entry = messages.get(0);
				params.a("lasttime", entry.getTime());
			}
			params.a("next", "0");
			httpClient.get("http://chat.example/v4/talk/talk_detail", params, responseHandler, 1);
			break;
		case R.id.zys_iv_chat_emoji:
			// The tag is the open flag for the emoji grid: null means closed, and hideEmojiPanel
			// clears it.
			if (iv_msgdetail_emoji.getTag() == null) {
				inputMethodManager.hideSoftInputFromWindow(et_msgdetail_content.getWindowToken(), 0);
				iv_msgdetail_emoji.setImageResource(R.drawable.zys_selector_chat_input_normal);
				iv_msgdetail_emoji.setTag(1);
				gv_msgdetail_emoji.setVisibility(View.VISIBLE);
			} else {
				hideEmojiPanel();
				et_msgdetail_content.requestFocus();
				inputMethodManager.showSoftInput(et_msgdetail_content, 0);
			}
			break;
		case R.id.zys_tv_send:
			// Trimmed text is sent. Whitespace-only input counts as empty and is rejected before
			// any login check or request.
			if (!requestingFlags[2]) {
				String content = et_msgdetail_content.getText().toString()
						.trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils2.show(getApplicationContext(), "请输入内容");
					return;
				}
				if (app == null || !app.loggedIn) {
					ToastUtils2.show(getApplicationContext(), "请先登录");
					return;
				}
				requestingFlags[2] = true;
				showLoading();
				netErrorLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				lastContent = content;
				com.a.a.e.a.b sendParams = new com.a.a.e.a.b();
				sendParams.a("fuid", myUserId);
				sendParams.a("tuid", otherUserId);
				sendParams.a("type", "1");
				sendParams.a("content", content);
				httpClient.post("http://chat.example/v4/talk/im_sendmsg", sendParams, responseHandler, 2);
			}
			break;
		}
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		// Fills the peer from the intent. When not logged in it returns before creating the
		// recorder, adapter and list, and onCreate then finishes.
		relationId = intent.getStringExtra("rid");
		otherUserId = intent.getStringExtra("uid");
		otherUserName = intent.getStringExtra("uname");
		unreadCount = getIntent().getIntExtra("hasNew", 0);
		app = (ZYSApplication) getApplication();
		if (!app.loggedIn) {
			ToastUtils2.show(getApplicationContext(), "请先登录");
			return;
		}

		myUserId = app.userInfo.uid;
		// The recorder and the adapter both use "myId_peerId" as the cache scope for this pair's
		// voice files.
		voiceRecorder = new VoiceRecorder(this, myUserId + "_" + otherUserId,
				this, this);
		messages = new ArrayList<ChatMessage>();

		messageAdapter = new MessageAdapter(httpClient, this, messages,
				myUserId, myUserId + "_" + otherUserId,
				voiceRecorder.getCacheKey(), this, this, this);

		emojiAdapter = new EmojiAdapter(this);
	}

	@Override
	protected final void initViews() {
		titleText.setText(getString(R.string.msg_detail_to, otherUserName));
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleRightIcon.setImageResource(R.drawable.zys_icon_attention);

	}

	@Override
	public final void onResendRequested(Object message) {
		// Confirmation is needed before resending; the resend itself happens in the dialog's
		// listener.
		ChatMessage entry = (ChatMessage) message;
		DialogUtils.showConfirm(this, "确认重发该消息？", "确认", "取消",
				new ResendClickListener(this, entry));
	}

	@Override
	public final void onVoiceMessageReady(String voiceFileName, String time) {
		if (app == null || !app.loggedIn) {
			ToastUtils2.show(getApplicationContext(), "请先登录");
			return;
		}
		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);

		// The voice message is added and stored at once with status -1 and the voiceId taken from
		// createVoiceId. The upload reply, or an error, later updates that record by voiceId.
		ChatMessage entry = new ChatMessage();
		entry.setContent(voiceFileName);
		entry.setSoundTime(time);
		entry.setStatus(-1);
		entry.setType(2);
		entry.setVoiceId(voiceId);
		// Provisional message id built from the current time in ten-second units, until the server
		// reply supplies the real reply_id.
		entry.setMessageId("d" + ((System.currentTimeMillis() / 10000)));
		entry.setFromId(myUserId);
		String nickname = app.userInfo.getNickname();
		entry.setFromName(TextUtils.isEmpty(nickname) ? app.userInfo
				.getUserName() : nickname);
		if (!TextUtils.isEmpty(relationId))
			entry.setRelationId(relationId);
		entry.setToId(otherUserId);
		entry.setSendTime((System.currentTimeMillis() / 1000) + "");
		messages.add(entry);
		messageAdapter.notifyDataSetChanged();

		long ret = messageStore.saveRecord(entry, myUserId);
		String logText = "-- ret = " + ret;

		com.a.a.e.a.b params = new com.a.a.e.a.b();
		try {
			params.a("fuid", myUserId);
			params.a("tuid", otherUserId);
			params.a("type", "2");
			params.a("sound", new File(voiceFileName));
			params.a("sound_id", voiceId + "");
			params.a("time", time);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 语音消息的请求码为 voiceId + 100
		httpClient.post("http://chat.example/v4/talk/im_sendmsg", params, voiceSendCallback, voiceId + 100);
	}

	@Override
	public final void onRecordReset() {
		recording = false;
		btn_msgdetail_audio
				.setBackgroundResource(R.drawable.zys_btn_hold_to_talk);
		// Resets the hold-to-talk button to idle and re-arms the recorder.
		voiceRecorder.startRecording();
		btn_msgdetail_audio.setText("按住 开始");
	}

	private void saveLastConversation() {
		// Nothing is written for an empty chat. For a voice message the summary text is "[语音]"
		// instead of the file path, and direction is 1 when this user sent the last message.
		if (messages.size() > 0) {
			ChatMessage lastMessage = messages.get(messages.size() - 1);
			ConversationStore store = ConversationStore
					.getInstance(getApplicationContext());
			Conversation entry = new Conversation();
			entry.setId(relationId);
			entry.setTime(lastMessage.getTime());
			entry.setHasNew(false);
			if (lastMessage.getType() == 2)
				entry.setContent("[语音]");
			else
				entry.setContent(lastMessage.getContent());
			entry.setUid(otherUserId);
			entry.setUname(otherUserName);
			String fid = lastMessage.getFromId();
			if (myUserId.equals(fid)) {
				entry.setDirection(1);
			} else {
				entry.setDirection(0);
			}
			store.save(myUserId, entry);
		}
	}

	private void loadMessages(String idPosition) {
		// Only one server fetch runs at a time. A non-empty idPosition asks for messages after
		// that id, while null or empty requests the latest 50 and switches load-more to server
		// paging.
		if (requestingFlags[1])
			return;
		if (app == null || !app.loggedIn) {
			ToastUtils2.show(getApplicationContext(), "请先登录");
			return;
		}
		requestingFlags[1] = true;
		showLoading();
		ToastUtils2.show(getApplicationContext(), "正在加载记录，请稍候...");
		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		com.a.a.e.a.b params = new com.a.a.e.a.b();
		params.a("userid", myUserId);
		params.a("rid", relationId);
		if (!TextUtils.isEmpty(idPosition)) {
			params.a("lastid", idPosition);
			httpClient.get("http://chat.example/v4/talk/talk_detail_has_new", params, responseHandler, 1);
		} else {
			fetchingHistory = true;
			reloadAll = true;
			params.a("limit", "50");
			httpClient.get("http://chat.example/v4/talk/talk_detail", params, responseHandler, 1);
		}
	}

	final void refreshMessages() {
		// Rebuilds the whole list from the store rather than patching single rows, then scrolls to
		// the newest message.
		messages.clear();
		messageAdapter.notifyDataSetChanged();
		messages.addAll(messageStore.queryRecords(myUserId, otherUserId,
				Integer.MAX_VALUE));
		messageAdapter.notifyDataSetChanged();
		lv_msgdetail_list.setSelection(messages.size() - 1);
	}

	final void hideEmojiPanel() {
		iv_msgdetail_emoji.setImageResource(R.drawable.zys_selector_chat_emoji_normal);
		iv_msgdetail_emoji.setTag(null);
		gv_msgdetail_emoji.setVisibility(View.GONE);
	}

	private void markAsRead() {
		com.a.a.e.a.b params = new com.a.a.e.a.b();
		params.a("rid", relationId);
		params.a("userid", myUserId);
		// No handler is given, so the read-mark result is not processed here.
		httpClient.get("http://chat.example/v4/talk/mark_read", params, null, 4);
	}

	@Override
	public final void onDownloadState(int result) {
		// 1 means the download finished and needs no message, -1 a failed download, and 2 one
		// already in progress.
		if (result == 1) {
		} else if (result == -1) {
			ToastUtils2.show(getApplicationContext(), "语音下载失败，请检查网络后重试");
		} else if (result == 2) {
			ToastUtils2.show(getApplicationContext(), "语音正在下载，请稍候");
		}
	}

	@Override
	protected final void finishWithAnim() {
		// Back first closes an open emoji grid; only a second back runs the same exit steps as the
		// title back button.
		if (iv_msgdetail_emoji.getTag() != null) {
			hideEmojiPanel();
		} else {
			voiceRecorder.stopRecording();
			saveLastConversation();
			setResult(RESULT_OK);
			super.finishWithAnim();
		}
	}

}
