/*
 * Shows the signed-in user's private chats in two swipeable tabs, conversations and friends, with
 * a long-press edit mode for picking and deleting several rows at once. Both tabs are filled from
 * the local ConversationStore: a conversation appears in the first tab unless its status is "del",
 * and in the second when it is marked attentive, so one record can appear in both. Network replies
 * arrive by request code in onRequestSuccess or onRequestError. Each reply writes to the store,
 * and refreshList then rebuilds both lists from it. The two adapters share one checkedItems map,
 * keyed by row index in whichever tab is showing.
 */
package com.ts.zys.ui.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.http.callback.ResponseCallback;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.search.ViewPagerAdapter;
import com.ts.zys.adapter.talk.ConversationAdapter;
import com.ts.zys.adapter.talk.ConversationViewHolder;
import com.ts.zys.bean.personcenter.Conversation;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.ConversationStore;
import com.ts.zys.db.dao.TalkRecordDao;
import com.ts.zys.parser.talk.MessageParser;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.viewpager.ViewPagerManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewPagerManage.OnViewPagerSelectedListener {

	/**
	 * Tag values kept on the select-all button; the tag records which action the next press
	 * performs.
	 */
	private static final String SELECT_ALL_BUTTON_TAG = "selectAll";
	private static final String UN_SELECT_ALL_BUTTON_TAG = "unSelectAll";
	/**
	 * Preference flag that defaults to true, so the first visit always loads the full list from
	 * the server. A successful full load sets it to false.
	 */
	private static final String PREF_REFRESHED_TALK_LIST = "refreshedtalkList";

	private static final int REQUEST_MESSAGE_DETAIL = 0;

	/**
	 * Request codes 1 to 4 serve three purposes: they index requestingFlags to block duplicate
	 * requests, they are passed as the request tag when posting, and they route the reply in
	 * onRequestSuccess and onRequestError.
	 */
	private static final int REQUEST_TALK_LIST_HAS_NEW = 1;
	private static final int REQUEST_TALK_LIST = 2;
	private static final int REQUEST_DELETE_MESSAGE = 3;
	private static final int REQUEST_ADD_FRIEND = 4;

	String userId;

	TextView selectAllButton;
	TextView deleteButton;

	private ViewPagerManage viewPagerManage;

	protected List<View> pageViews;
	protected List<String> pageTitles;

	private TextView talkEmptyView;
	private TextView friendEmptyView;

	private ListView talkListView;
	private ListView friendListView;

	private ConversationAdapter talkAdapter;
	private ConversationAdapter friendAdapter;
	private List<Conversation> talkList;
	private List<Conversation> friendList;

	private List<Conversation> selectedList;
	/**
	 * 0 means the conversation tab and 1 the friend tab; it selects which list, adapter and empty
	 * view the edit actions work on.
	 */
	private int currentTab;
	/**
	 * Maps a row index to its checked state. Indices are only meaningful for the current tab, so
	 * the map is cleared whenever edit mode is entered or left, or the tab changes.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedItems = new HashMap<>();

	private View.OnClickListener adapterClickListener = new AdapterClickListener(this);
	protected ResponseCallback httpCallback = responseHandler;
	private View.OnClickListener retryClickListener = new RetryClickListener(this);
	private BroadcastReceiver receiver = new MessageReceiver(this);
	ZYSApplication app;
	ConversationStore messageDao;
	View editBar;
	/**
	 * Remembered because the success handler receives only the request code and the body, and it
	 * needs this uid to mark the friend locally.
	 */
	private String pendingFriendUid;

	final void addFriend(String friendUid, String friendName) {
		if (!requestingFlags[REQUEST_ADD_FRIEND]) {
			if (!app.loggedIn) {
				ToastUtils2.show(getApplicationContext(), "请先登录");
				return;
			}
			requestingFlags[REQUEST_ADD_FRIEND] = true;
			showLoading();
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			params.a("uid", userId);
			// The current user's own name is sent along with the target's uid and name.
			String nickname = app.userInfo.getNickname();
			// fall back to the account name when no nickname is set
			params.a("uname", TextUtils.isEmpty(nickname) ? app.userInfo.getUserName() : nickname);
			params.a("tuid", friendUid);
			pendingFriendUid = friendUid;
			params.a("tuname", friendName);
			httpClient.post("http://talk-api.example/v4/talk/friend_add", params, responseHandler, REQUEST_ADD_FRIEND);
		}
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.refreshButton:
			loadTalkList();
			break;
		case R.id.backButton:
			finish();
			break;
		case R.id.deleteButton:
			if (!requestingFlags[REQUEST_DELETE_MESSAGE]) {
				if (!app.loggedIn) {
					ToastUtils2.show(getApplicationContext(), "请先登录");
					return;
				}
				// The selection is rebuilt from checkedItems on each press, so rows unchecked
				// since the last attempt are not sent.
				selectedList.clear();
				String idList = "";
				boolean empty = true;
				Iterator<Map.Entry<Integer, Boolean>> it = checkedItems.entrySet().iterator();
				Map.Entry<Integer, Boolean> entry;
				if (currentTab == 0) {
					while (it.hasNext()) {
						entry = it.next();
						if (entry.getValue()) {
							// Builds a comma-led string in map iteration order, for example
							// ",5,9", and keeps each matching Conversation so the success handler
							// knows what to remove locally.
							idList += "," + talkList.get(entry.getKey()).getId();
							selectedList.add(talkList.get(entry.getKey()));
							empty = false;
						}
					}
				} else {
					while (it.hasNext()) {
						entry = it.next();
						if (entry.getValue()) {
							// The friend tab sends uids instead of conversation ids.
							idList += "," + friendList.get(entry.getKey()).getUid();
							selectedList.add(friendList.get(entry.getKey()));
							empty = false;
						}
					}
				}
				if (empty) {
					ToastUtils2.show(getApplicationContext(), "请选择您要删除的条目");
				} else {
					requestingFlags[REQUEST_DELETE_MESSAGE] = true;
					showLoading();
					// Drops the leading comma: ",5,9" becomes "5,9". It runs only when at least
					// one row was checked, so the string is never empty here.
					idList = idList.substring(idList.indexOf(",") + 1, idList.length());
					com.a.a.e.a.b params = new com.a.a.e.a.b();
					if (currentTab == 0) {
						params.a("rid", idList);
						params.a("userid", userId);
						httpClient.post("http://talk-api.example/v4/talk/talk_delete", params, responseHandler, REQUEST_DELETE_MESSAGE);
					} else {
						params.a("tuid", idList);
						params.a("uid", userId);
						httpClient.post("http://talk-api.example/v4/talk/friend_del", params, responseHandler, REQUEST_DELETE_MESSAGE);
					}
				}
			}
			break;

		case R.id.selectAllButton:
			// The tag starts as SELECT_ALL_BUTTON_TAG, which exitEditMode and onItemLongClick both
			// reset, so the first press selects everything.
			if (SELECT_ALL_BUTTON_TAG.equals(selectAllButton.getTag())) {
				selectAll();
			} else {
				deselectAll();
			}
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("我的私聊");
	}

	/**
	 * Marks every index from 0 to size-1 of the current tab's list as checked. It then flips the
	 * button's look and tag so that the next press clears the selection.
	 */
	private void selectAll() {
		if (currentTab == 0) {
			if (talkAdapter != null) {
				int size = talkList.size();
				for (int i = 0; i < size; i++) {
					checkedItems.put(i, true);
				}
				selectAllButton.setBackgroundResource(R.drawable.un_select_all_bg_selector);
				selectAllButton.setTag(UN_SELECT_ALL_BUTTON_TAG);
				talkAdapter.notifyDataSetChanged();
			}
		} else {
			if (friendAdapter != null) {
				int size = friendList.size();
				for (int i = 0; i < size; i++) {
					checkedItems.put(i, true);
				}
				selectAllButton.setBackgroundResource(R.drawable.un_select_all_bg_selector);
				selectAllButton.setTag(UN_SELECT_ALL_BUTTON_TAG);
				friendAdapter.notifyDataSetChanged();
			}
		}
	}

	private void deselectAll() {
		if (currentTab == 0) {
			if (talkAdapter != null) {
				int size = talkList.size();
				for (int i = 0; i < size; i++) {
					checkedItems.put(i, false);
				}
				selectAllButton.setBackgroundResource(R.drawable.select_all_bg_selector);
				selectAllButton.setTag(SELECT_ALL_BUTTON_TAG);
				talkAdapter.notifyDataSetChanged();
			}
		} else {
			if (friendAdapter != null) {
				int size = friendList.size();
				for (int i = 0; i < size; i++) {
					checkedItems.put(i, false);
				}
				selectAllButton.setBackgroundResource(R.drawable.select_all_bg_selector);
				selectAllButton.setTag(SELECT_ALL_BUTTON_TAG);
				friendAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen is opened with startActivityForResult, and only a RESULT_OK return
		// reloads both lists from the store.
		if (resultCode == RESULT_OK) {
			refreshList();
		}
	}

	@Override
	protected final void onRequestError(int requestCode, int errorCode) {
		// Codes below 3 are the list loads (and the detail request code 0), and their failure
		// offers a retry dialog. Delete and add-friend failures show only a toast.
		if (requestCode < REQUEST_DELETE_MESSAGE) {
			DialogUtils.showConfirmDialog(this, "加载私聊列表失败，是否重新加载？", "加载",
					"取消", retryClickListener);
		} else if (requestCode == REQUEST_DELETE_MESSAGE) {
			ToastUtils2.show(getApplicationContext(), "删除失败，请检查网络");
		} else if (requestCode == REQUEST_ADD_FRIEND) {
			ToastUtils2.show(getApplicationContext(), "添加好友失败，请检查网络");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ZYSApplication) getApplication();
		// Returns before the layout and receiver are set up, so onDestroy must tolerate a receiver
		// that was never registered.
		if (!app.loggedIn) {
			ToastUtils2.show(getApplicationContext(), "请先登录");
			return;
		}
		userId = app.userInfo.uid;
		setContentLayout(R.layout.activity_message_center);
		editBar = findViewById(R.id.editBar);
		initViews();
		// Application-wide flag raised while this screen exists; onDestroy lowers it.
		app.inMessageCenter = true;
		registerReceiver(receiver, new IntentFilter(AppState.ACTION_PREFIX + "atMsgListIng"));
		int layout = R.layout.talk_list_item;
		// Both pages inflate the same layout, and each copy provides its own list view and empty
		// view.
		View p1 = layoutInflater.inflate(layout, null);
		View p2 = layoutInflater.inflate(layout, null);

		talkListView = (ListView) p1.findViewById(R.id.talkList);
		talkEmptyView = (TextView) p1.findViewById(R.id.emptyView);
		talkEmptyView.setText("暂无会话");
		NumberUtils.setupListView(talkListView);

		talkListView.setOnItemLongClickListener(this);
		talkListView.setOnItemClickListener(this);

		friendListView = (ListView) p2.findViewById(R.id.talkList);
		friendEmptyView = (TextView) p2.findViewById(R.id.emptyView);
		friendEmptyView.setText("暂无好友");
		NumberUtils.setupListView(friendListView);
		friendListView.setOnItemLongClickListener(this);
		friendListView.setOnItemClickListener(this);
		pageViews.add(p1);
		pageViews.add(p2);

		pageTitles.add("会话");
		pageTitles.add("好友");

		viewPagerManage = new ViewPagerManage(this);
		viewPagerManage.setViewPagerTitleNames(pageTitles, 16, getResources().getColor(R.color.textColor), getResources().getColor(
				R.color.ztColor));
		viewPagerManage.setOnViewPageSelectListener(this);
		viewPagerManage.getMyViewPager().setAdapter(new ViewPagerAdapter(pageViews, pageTitles));

		selectAllButton = (TextView) findViewById(R.id.selectAllButton);
		deleteButton = (TextView) findViewById(R.id.deleteButton);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// Fills both tabs from the local store before any network reply, so cached chats show at
		// once.
		messageDao = ConversationStore.getInstance(this);
		List<Conversation> list = messageDao.getConversations(userId);
		if (list != null) {
			for (Conversation c : list) {
				if (c.getAttentive() == 1) {
					friendList.add(c);
				}
				if (!"del".equals(c.getStatus())) {
					talkList.add(c);
				}
			}
		}
		talkAdapter = new ConversationAdapter(this, talkList, checkedItems, 0, adapterClickListener);
		friendAdapter = new ConversationAdapter(this, friendList, checkedItems, 1, null);
		talkListView.setAdapter(talkAdapter);
		friendListView.setAdapter(friendAdapter);
		// Needs both adapters assigned first, because it notifies the current tab's adapter.
		exitEditMode();
		// Chooses the first load. On the first visit it fetches the full list. Otherwise, with
		// unread talks (talkCount > 0), it fetches only new ones. Otherwise it keeps local talks
		// if any exist, switches to the friend tab if only friends exist, and fetches the full
		// list when both are empty. talkCount is read here before onResume resets it.
		if (PreferenceHelper.getInstance(this).getBoolean(PREF_REFRESHED_TALK_LIST, true)) {
			loadTalkList();
		} else {
			if (app.talkCount > 0) {
				if (!requestingFlags[REQUEST_TALK_LIST_HAS_NEW]) {
					if (!app.loggedIn) {
						ToastUtils2.show(getApplicationContext(), "请先登录");
					} else {
						requestingFlags[REQUEST_TALK_LIST_HAS_NEW] = true;
						showLoading();
						ToastUtils2.show(getApplicationContext(), "正在加载私聊列表，请稍候...");
						netErrorLayout.setVisibility(View.GONE);
						hintText.setVisibility(View.GONE);
						com.a.a.e.a.b params = new com.a.a.e.a.b();
						params.a("userid", userId);
						httpClient.post("http://talk-api.example/v4/talk/talk_list_has_new", params, responseHandler, REQUEST_TALK_LIST_HAS_NEW);
					}
				}
			} else {
				if (talkList.size() > 0) {

				} else if (friendList.size() > 0) {
					viewPagerManage.getMyViewPager().setCurrentItem(1);
				} else {
					loadTalkList();
				}
			}

		}

		// A caller can pass friend=1 to open on the friend tab, overriding the tab chosen above.
		int friend = getIntent().getIntExtra("friend", 0);
		if (friend == 1) {
			viewPagerManage.getMyViewPager().setCurrentItem(1);
		}

	}

	final void loadTalkList() {
		if (!requestingFlags[REQUEST_TALK_LIST]) {
			if (!app.loggedIn) {
				ToastUtils2.show(getApplicationContext(), "请先登录");
				return;
			}
			requestingFlags[REQUEST_TALK_LIST] = true;
			showLoading();
			ToastUtils2.show(getApplicationContext(), "正在加载私聊列表，请稍候...");
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			params.a("userid", userId);
			// A very large limit so the server returns the whole conversation list in one reply.
			params.a("limit", "10000");
			httpClient.post("http://talk-api.example/v4/talk/talk_list", params, responseHandler, REQUEST_TALK_LIST);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver was never registered, which happens when
		// onCreate returned early for a logged-out user.
		try {
			app.inMessageCenter = false;
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions are offset by one for the header view
		position = position - 1;
		// editMode is a static on the view holder, so it is shared with the adapters that draw
		// checkboxes.
		if (ConversationViewHolder.editMode) {
			ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
			if (holder == null || position < 0)
				return;
			holder.checkBox.toggle();
			// Stores the toggled state under the row index, which is the same key the delete and
			// select-all code read.
			checkedItems.put(position, holder.checkBox.isChecked());
		} else {
			if (position < 0)
				return;
			Intent intent = new Intent(getApplicationContext(), MessageDetailActivity.class);
			Conversation conversation;
			if (currentTab == 0) {
				conversation = talkList.get(position);
			} else {
				conversation = friendList.get(position);
			}
			intent.putExtra("from", 1);
			intent.putExtra("rid", conversation.getId());
			intent.putExtra("isAttentive", conversation.getAttentive());
			// The detail screen receives 1 or -1 rather than a boolean.
			if (conversation.isHasNew())
				intent.putExtra("hasNew", 1);
			else
				intent.putExtra("hasNew", -1);
			// Conversations store both parties, and the detail screen is given whichever party is
			// not the current user.
			if (app.loggedIn && userId.equals(conversation.getUid())) {
				intent.putExtra("uid", conversation.getTuid());
				intent.putExtra("uname", conversation.getTuname());
			} else {
				intent.putExtra("uid", conversation.getUid());
				intent.putExtra("uname", conversation.getUname());

			}

			startActivityForResult(intent, REQUEST_MESSAGE_DETAIL);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Every long press resets the select-all button, so it always starts in the "select all"
		// state.
		selectAllButton.setBackgroundResource(R.drawable.select_all_bg_selector);
		selectAllButton.setTag(SELECT_ALL_BUTTON_TAG);
		// A long press toggles edit mode: entering it shows the edit bar and clears earlier
		// selections, and leaving it does the same in reverse through exitEditMode.
		if (ConversationViewHolder.editMode) {
			exitEditMode();
		} else {
			editBar.setVisibility(View.VISIBLE);
			ConversationViewHolder.editMode = true;
			checkedItems.clear();
			if (currentTab == 0) {
				talkAdapter.notifyDataSetChanged();
			} else {
				friendAdapter.notifyDataSetChanged();
			}
		}
		return true;
	}

	private void exitEditMode() {
		editBar.setVisibility(View.GONE);
		ConversationViewHolder.editMode = false;
		checkedItems.clear();
		if (currentTab == 0) {
			talkAdapter.notifyDataSetChanged();
		} else {
			friendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		if (app == null) {
			finish();
			return;
		}
		super.onResume();
		// Clears the application-wide unread counters once the list is visible.
		app.newFriendCount = 0;
		app.talkCount = 0;
	}

	@Override
	public void onViewPageSelected(int index) {
		// Leaves edit mode before changing tabs, because checked indices from one tab would point
		// at unrelated rows in the other.
		exitEditMode();
		currentTab = index;
		updateEmptyView();
	}

	/**
	 * Rebuilds both lists in place from the store, so the adapters, which hold these same list
	 * objects, only need a notify.
	 */
	final void refreshList() {
		exitEditMode();
		talkList.clear();
		friendList.clear();
		List<Conversation> list = messageDao.getConversations(userId);
		// Uses the same split rule as onCreate: status "del" hides a conversation from the talk
		// tab, and attentive == 1 adds it to the friend tab.
		for (Conversation c : list) {
			if (!"del".equals(c.getStatus())) {
				talkList.add(c);
			}
			if (c.getAttentive() == 1) {
				friendList.add(c);
			}
		}

		talkAdapter.notifyDataSetChanged();
		friendAdapter.notifyDataSetChanged();
		updateEmptyView();
	}

	/**
	 * Only the current tab's empty view is updated, so onViewPageSelected calls this again after
	 * each tab switch.
	 */
	private void updateEmptyView() {
		if (currentTab == 0) {
			if (talkList.size() > 0) {
				talkEmptyView.setVisibility(View.GONE);
				talkListView.setVisibility(View.VISIBLE);
			} else {
				talkEmptyView.setVisibility(View.VISIBLE);
				talkListView.setVisibility(View.GONE);
			}
		} else {
			if (friendList.size() > 0) {
				friendEmptyView.setVisibility(View.GONE);
				friendListView.setVisibility(View.VISIBLE);
			} else {
				friendEmptyView.setVisibility(View.VISIBLE);
				friendListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void initData() {
		talkList = new ArrayList<>();
		friendList = new ArrayList<>();
		// onCreate adds to these lists, so they must exist before onCreate reaches that point.
		selectedList = new ArrayList<Conversation>();
		pageViews = new ArrayList<>();
		pageTitles = new ArrayList<>();
	}

	@Override
	protected final void onRequestSuccess(int requestCode, String response) {
		super.onRequestSuccess(requestCode, response);
		TalkRecordDao talkRecordMessageDao = TalkRecordDao.getInstance(this);
		try {
			switch (requestCode) {
			case REQUEST_TALK_LIST_HAS_NEW:
				// The parser is reset before each parse.
				MessageParser.init();
				List<Conversation> list = MessageParser.parse(response).getConversations();
				if (list != null) {
					int listSize = list.size();
					for (int i = 0; i < listSize; i++) {
						Conversation conversationOri = list.get(i);
						Conversation conversation = new Conversation();
						// Normalises each record so that uid and uname are always the other party.
						// When the server lists the current user as uid, a copy is made with the
						// two sides swapped.
						if (userId.equals(conversationOri.getUid())) {
							conversation.setUid(conversationOri.getTuid());
							conversation.setUname(conversationOri.getTuname());
							conversation.setTuid(conversationOri.getUid());
							conversation.setTuname(conversationOri.getUname());
							conversation.setContent(conversationOri.getContent());
							conversation.setHasNew(conversationOri.isHasNew());
							conversation.setId(conversationOri.getId());
							conversation.setTime(conversationOri.getTime());
							conversation.setAttentive(conversationOri.getAttentive());
							conversationOri = conversation;
						}
						// Each record from the has-new reply is saved as an incoming (direction 0)
						// unread message.
						conversationOri.setDirection(0);
						conversationOri.setHasNew(true);
						messageDao.saveConversation(userId, conversationOri);
					}
					refreshList();
				}
				break;
			case REQUEST_TALK_LIST:
				// Cleared before parsing, so later visits rely on the local cache even if parsing
				// then fails.
				PreferenceHelper.getInstance(this).put(PREF_REFRESHED_TALK_LIST, false);
				MessageParser.init();
				List<Conversation> list2 = MessageParser.parse(response).getConversations();
				if (list2 != null) {
					int listSize = list2.size();
					for (int i = 0; i < listSize; i++) {
						Conversation conversationSource = list2.get(i);
						Conversation conversation = new Conversation();
						String content = conversationSource.getContent();
						if (content == null)
							content = "";
						// Only the other party is kept here, in uid and uname; tuid and tuname are
						// left unset.
						if (userId.equals(conversationSource.getUid())) {
							conversation.setUid(conversationSource.getTuid());
							conversation.setUname(conversationSource.getTuname());
						} else {
							conversation.setUname(conversationSource.getUname());
							conversation.setUid(conversationSource.getUid());
						}
						// strip the sender prefix and remember the message direction
						if (content.startsWith("我:")) {
							content = content.substring(2);
							conversation.setDirection(1);
						} else if (content.startsWith("对方:")) {
							content = content.substring(3);
							conversation.setDirection(0);
						}
						conversation.setContent(content);
						conversation.setHasNew(conversationSource.isHasNew());
						conversation.setId(conversationSource.getId());
						conversation.setTime(conversationSource.getTime());
						conversation.setAttentive(conversationSource.getAttentive());
						messageDao.saveConversation(userId, conversation);
						// Saves a per-conversation preference keyed by user and conversation id,
						// set to "-1" for every conversation in the full list.
						PreferenceHelper.getInstance(getApplicationContext()).put(
								"talk_" + userId + "_" + conversation.getId(), "-1");
					}
					refreshList();
				}
				break;
			case REQUEST_DELETE_MESSAGE:
				// currentTab is read at reply time, so the branch follows the tab that is showing
				// when the reply arrives.
				if (currentTab == 0) {
					for (Conversation c : selectedList) {
						// On the talk tab, both the conversation and its stored talk records are
						// removed for the other party's uid.
						String tuid = c.getUid();
						messageDao.deleteConversation(tuid, userId);
						talkRecordMessageDao.deleteRecord(userId, tuid);
					}
				} else {
					for (Conversation c : selectedList) {
						String tuid = c.getUid();
						// On the friend tab, the conversation is kept and only its status is set
						// to 0.
						messageDao.setStatus(userId, tuid, 0);
					}
				}
				// refreshList already leaves edit mode and clears checkedItems. The following
				// lines then empty selectedList so a later delete starts fresh.
				refreshList();
				ConversationViewHolder.editMode = false;
				checkedItems.clear();
				selectedList.clear();
				break;
			case REQUEST_ADD_FRIEND:
				ToastUtils2.show(getApplicationContext(), "添加好友成功");
				// Status 1 marks the pending uid's conversation in the store, and refreshList then
				// redraws both tabs from it.
				messageDao.setStatus(userId, pendingFriendUid, 1);
				refreshList();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onRequestFailed(int what, String message) {
		// The message from the failure callback is shown to the user as it is.
		ToastUtils2.show(getApplicationContext(), message);
	}
}
