/*
 * Runs the user's online consultation chat screen: it shows messages kept in a local chat
 * database, sends typed text and picked or captured images to a chat service, and updates each
 * message's send state from the replies. Every outgoing message is first inserted locally with
 * state 2 and shown at once. The HTTP request id then records which message the reply is for: 100
 * plus its pk for text, or 0 together with pendingId for an image. The shared success and failure
 * callbacks use it to set state 0 with the server time, or state 1. Older history is paged in when
 * the list is scrolled to the top, and newer rows are appended from the database on a broadcast or
 * when the screen resumes with unread chats.
 */
package com.ts.zys.ui.ask;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechSynthesizer;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.http.callback.ResponseCallback;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.LegacyResponseHandler;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.chat.ChatAdapter;
import com.ts.zys.adapter.emoji.EmojiAdapter;
import com.ts.zys.adapter.listener.ChatActionListener;
import com.ts.zys.bean.chat.ChatMessage;
import com.ts.zys.config.AppState;
import com.ts.zys.db.chat.ChatDatabase;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ifly.SpeechDialog;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.codec.Base64Util;
import com.ts.zys.utils.speech.SpeechCallback;
import com.ts.zys.utils.speech.SpeechConstants;
import com.ts.zys.utils.speech.SpeechHelper;
import com.ts.zys.utils.voice.VoiceDownloadListener;
import com.ts.zys.utils.voice.VoicePlayListener;
import com.ts.zys.utils.voice.VoiceRecordListener;
import com.ts.zys.utils.voice.VoiceRecorder;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the scroll, chat-action and voice callbacks itself, so the list, the adapter and the
 * recorder call straight back into this activity.
 */
public class ChatRecordActivity extends BaseActivity implements
AbsListView.OnScrollListener, ChatActionListener,
VoiceDownloadListener, VoiceRecordListener, VoicePlayListener {

	/**
	 * Request id of the first-chat greeting call; the reply to it is turned into a chat message
	 * and stored.
	 */
	private static final int FIRST_SEND_TIPS = 1;
	private static final int QUERY_KEYWORDS = 2;

	VoiceRecorder recorder = null;
	private SpeechSynthesizer speechSynthesizer;
	private SpeechHelper speechHelper;

	AutoCompleteTextView inputEdit;

	private EmojiAdapter emojiAdapter;
	private InputMethodManager inputMethodManager;

	ListView chatList;
	ChatAdapter adapter;
	private ImageLoader imageLoader;

	/**
	 * Local file path of the image being uploaded, set from the camera or gallery result, or
	 * recovered from a message's content on retry.
	 */
	private Uri imageUri;
	/**
	 * Target file of the pending camera capture. It is cleared once its path is taken, so a camera
	 * result with no capture armed gets the failure toast.
	 */
	private static File cameraFile;
	private String imagePath;
	private String pendingText;
	/**
	 * pk of the image message whose upload is in flight. It is read when request 0 ends, because
	 * upload requests carry no pk in their id.
	 */
	private int pendingId;
	private final int cameraRequestCode = 6666, pickImageRequestCode = 8888;
	String collectTitle;

	private ImageView voiceButton;
	ImageView moreButton, faceButton;
	TextView sendButton;
	private View overlayView;
	private LinearLayout menuPanel;
	private RelativeLayout inputBar;
	LinearLayout moreLayout;
	Button talkButton;
	private GridView faceGrid;

	/**
	 * noMoreHistory is set once a page of history returns fewer than 20 rows, and it stops further
	 * paging; atTop records whether row 0 is the first visible row.
	 */
	private boolean menuShown, firstLoad, noMoreHistory, atTop;
	private int mode = 1;

	/**
	 * Time of the last voice-input tap, used to ignore taps less than 300 ms apart.
	 */
	private long lastClickTime;
	List<ChatMessage> messages;
	String[] docNames;

	ChatDatabase chatDb;
	/**
	 * scrollTop holds the pixel top of the first visible row before a history page is prepended,
	 * so the view can be put back where it was.
	 */
	float touchStartY = 0f;
	int scrollTop, voiceId;
	boolean recording;

	/**
	 * When false, the talk button consumes every touch without recording.
	 */
	private boolean enabled = true;

	/**
	 * Used only for text sends. After the base handler's own success handling, it refreshes the
	 * list so the new send state shows.
	 */
	private ResponseCallback sendCallback = new LegacyResponseHandler(this) {

		@Override
		public void upProgress(long total, long current, float progress, long speed, int id) {
		}

		@Override
		public void onSuccess(String result, int id) {
			super.onSuccess(result, id);
			adapter.notifyDataSetChanged();
		}

		// 发送不占 requestingFlags（请求号为 100 加消息的 pk），结束时无须清除
		@Override
		public void onAfter(String json, Exception e, int id) {
		}
	};

	/**
	 * Given to the adapter; tapping a message's content hides the keyboard and the emoji grid.
	 */
	private View.OnClickListener contentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			hideFaceGrid();
		}
	};

	/**
	 * The view's tag holds the failed message. Content starting with "[img]" is re-uploaded as an
	 * image, and anything else is resent as text.
	 */
	private View.OnClickListener resendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ChatMessage message = (ChatMessage) v.getTag();
			if (message == null) {
				return;
			}
			String content = message.getContent();
			if (content != null && content.startsWith("[img]")) {
				uploadImage(message);
			} else {
				sendMessage(message);
			}
		}
	};

	/**
	 * Given to the adapter as its play handler; here a tap only stops the recorder.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (recorder != null) {
				recorder.stop();
			}
		}
	};

	/**
	 * Appends what the database returns after the last shown pk, then jumps to the bottom. An
	 * empty list queries from pk 0, and if chatDb is not set yet, the broadcast is ignored.
	 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (chatDb == null) {
					return;
				}
				int pk = 0;
				if (messages.size() > 0)
					pk = messages.get(messages.size() - 1).getPk();
				messages.addAll(chatDb.queryAfter(application.userInfo.getUid(), pk));
				adapter.notifyDataSetChanged();
				chatList.setSelection(messages.size() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The speech callbacks are no-ops; the listener exists because SpeechHelper is built with one.
	 */
	private SpeechCallback voiceResultListener = new SpeechCallback() {

		@Override
		public void onSuccess() {
		}

		public void onSpeakProgress(int progress) {
		}

		public void onSpeakStop(String uttid, SpeechError error) {
		}

		@Override
		public void onError() {
		}
	};

	/**
	 * @param item
	 *            如果item参数不为空代表重发消息
	 */
	private void sendMessage(ChatMessage item) {
		// With no item, builds a new message from the input, stores it and appends it. With an
		// item, it is a resend: the message is moved to the end. Both paths post the text with
		// request id pk + 100, so the result callbacks can find the message again.
		String content;
		if (item == null) {
			// The emptiness check trims the text, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
				ToastUtils2.show(getApplicationContext(), "请输入内容");
				return;
			}
			content = inputEdit.getText().toString();
			// Login is checked only after the text is found non-empty, so an empty box never opens
			// the login screen.
			if (!checkLogin())
				return;
			pendingText = content;
			item = new ChatMessage();
			item.setUid(application.userInfo.getUid());
			item.setContent(pendingText);
			long time = System.currentTimeMillis() / 1000;
			item.setTime(time + "");
			// State 2 marks the message as sending until a reply sets 0 (sent) or 1 (failed).
			item.setSendState(2);
			item.setDocId(null);
			item.setRealName(null);
			item.setType(1);
			item.setFace(application.userInfo.face);
			// A negative local id taken from the seconds clock and folded into int range, e.g.
			// time 2147483650 gives -2147483650 % 2147483645 = -5.
			item.setId((int) (-time % 2147483645L));
			chatDb.insert(item);
			// The pk is read back by send time and uid, because it is needed for the request id.
			int pk = chatDb.queryPk(time + "", application.userInfo.getUid());
			item.setPk(pk);
			messages.add(item);
		} else {
			content = item.getContent();
			// A resend takes the message out of its old position and re-adds it, so it shows as
			// the newest entry.
			int index = messages.indexOf(item);
			if (index >= 0) {
				item = messages.remove(index);
			}
			item.setSendState(2);
			messages.add(item);
		}
		HttpParams params = new HttpParams();
		params.put("uid", application.userInfo.getUid());
		params.put("content", content);
		if (!TextUtils.isEmpty(AppState.LOCATION)) {
			params.put("location", URLEncoder.encode(AppState.LOCATION));
		}
		params.put("type", "1");
		// request ids from 100 upward carry the pk of the sent message
		httpClient.post("http://api.service.example/v6/chat/send", params,
				sendCallback, item.getPk() + 100);
		adapter.notifyDataSetChanged();
		chatList.setSelection(messages.size() - 1);
		// Clearing the input also fires the text watcher, which swaps the send button back to the
		// more button.
		inputEdit.setText(null);
	}

	@Override
	public final void onVoiceResult(String method, String result) {
	}

	/**
	 * Network errors mark the matching message failed (state 1) in both the database and the list.
	 * Send requests (id ≥ 100) locate it by pk = id - 100, and the upload (id 0) locates it by
	 * pendingId.
	 */
	@Override
	protected final void onRequestError(int what, int code) {
		if (what == QUERY_KEYWORDS) {
			return;
		}
		if (what >= 100) {
			ToastUtils2.show(getApplicationContext(), "内容发送失败，请检测网络");
			try {
				chatDb.updateState(what - 100, 1, null);
				ChatMessage message = new ChatMessage();
				message.setPk(what - 100);
				// The lookup uses a probe message with only its pk set.
				int index = messages.indexOf(message);
				if (index >= 0) {
					messages.get(index).setSendState(1);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (what == 0) {
			ToastUtils2.show(getApplicationContext(), "图片上传失败，请检测网络");
			try {
				chatDb.updateState(pendingId, 1, null);
				ChatMessage message = new ChatMessage();
				message.setPk(pendingId);
				int index = messages.indexOf(message);
				if (index >= 0) {
					messages.get(index).setSendState(1);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads imagePath, or re-uploads the image path inside a failed message. requestingFlags[0]
	 * allows only one upload at a time, and while it is set, further calls return without doing
	 * anything.
	 */
	private void uploadImage(ChatMessage message) {
		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
		} else {
			return;
		}
		if (message == null) {
			message = new ChatMessage();
			message.setUid(application.userInfo.getUid());
			// Image messages store their path as "[img]path[/img]", which is how the resend
			// listener recognises them.
			String content = "[img]" + imagePath + "[/img]";
			String s = "上传的图片地址:" + content;
			message.setContent(content);
			long time = System.currentTimeMillis() / 1000;
			message.setTime(time + "");
			message.setDocId(null);
			message.setRealName(null);
			message.setType(1);
			message.setFace(application.userInfo.face);
			message.setId((int) (-time % 2147483645L));
			message.setSendState(2);
			chatDb.insert(message);
			pendingId = chatDb.queryPk(time + "", application.userInfo.getUid());
			message.setPk(pendingId);
			messages.add(message);
		} else {
			int index = messages.indexOf(message);
			if (index >= 0) {
				message = messages.remove(index);
			}
			message.setSendState(2);
			messages.add(message);
			pendingId = message.getPk();
			String content = message.getContent();
			// Strips the 5-character "[img]" prefix and the closing tag, e.g.
			// "[img]/sdcard/a.jpg[/img]" gives "/sdcard/a.jpg".
			imagePath = content.substring(5).replace("[/img]", "");
		}
		adapter.notifyDataSetChanged();
		chatList.setSelection(messages.size() - 1);
		HttpParams params = new HttpParams();
		params.put("uid", application.userInfo.getUid());
		// The image is decoded at a size bounded by 800×800 and compressed before it is attached.
		params.putFile("img", BitmapUtils.compress(BitmapUtils.decode(800, 800, imagePath)), imagePath);
		// Request id 0 marks an upload; pendingId says which message it belongs to.
		httpClient.post("http://api.service.example/v6/chat/uploadimg", params, responseHandler, 0);
	}

	/**
	 * Slides the title menu up by its own height and restores the add icon; it does nothing when
	 * the menu is already hidden.
	 */
	private void hideMenu() {
		if (!menuShown) {
			return;
		}
		menuShown = false;
		overlayView.setVisibility(View.GONE);
		Animation closeMenuAnim = ActivityTransition.createCloseAnimation(
				-menuPanel.getHeight(), menuPanel);
		titleRightIcon.setImageResource(R.drawable.b_add);
		menuPanel.startAnimation(closeMenuAnim);
	}

	/**
	 * The face button's tag is the marker for whether the emoji grid is open; null means closed.
	 */
	final void hideFaceGrid() {
		faceButton.setTag(null);
		faceGrid.setVisibility(View.GONE);
	}

	/**
	 * The voice id is the current time in whole seconds, so two recordings started within the same
	 * second share an id.
	 */
	private String createVoiceId() {
		voiceId = (int) (System.currentTimeMillis() / 1000);
		String log = "voice id = " + voiceId;
		return voiceId + "";
	}

	/**
	 * Asks the service for the greeting message. onCreate calls this only while the per-user
	 * "first_chat" preference is still true.
	 */
	final void requestFirstChat() {
		HttpParams params = new HttpParams();
		params.put("uid", application.userInfo.getUid());
		httpClient.post("http://api.service.example/v6/chat/first_send", params, responseHandler, FIRST_SEND_TIPS);
	}

	/**
	 * Mode 2 means the voice is still downloading and -1 means the download failed; other modes
	 * show nothing.
	 */
	@Override
	public final void onDownloadState(int mode) {
		switch (mode) {
		case 2:
			ToastUtils2.show(getApplicationContext(), "语音正在下载，请稍候");
			break;
		case -1:
			ToastUtils2.show(getApplicationContext(), "语音下载失败，请检查网络后重试");
			break;
		}
	}

	/**
	 * Back first closes the emoji grid, then the menu, and finishes only when neither is open.
	 */
	@Override
	protected final void finishWithAnim() {
		if (faceButton.getTag() != null) {
			hideFaceGrid();
		} else if (menuShown) {
			hideMenu();
		} else {
			super.finishWithAnim();
		}
	}

	/**
	 * When not logged in, opens LoginActivity with request code 1, which onActivityResult accepts
	 * without action.
	 */
	final boolean checkLogin() {
		if (application == null || !application.loggedIn) {
			ToastUtils2.show(getApplicationContext(), "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The first tap only builds the speech helper and synthesizer. Once the helper reports it is
	 * initialized, a later tap stops any speech and opens SpeechDialog for result 200.
	 */
	final void startVoiceInput() {
		if (System.currentTimeMillis() - lastClickTime < 300) {
			return;
		}
		lastClickTime = System.currentTimeMillis();
		if (speechSynthesizer != null && speechHelper != null
				&& speechHelper.isInitialized()) {
			speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
			Intent in = new Intent(this, SpeechDialog.class);
			startActivityForResult(in, 200);
		} else {
			speechHelper = new SpeechHelper(this, voiceResultListener);
			speechSynthesizer = new SpeechSynthesizer(this, speechHelper);
		}
	}

	/**
	 * Every result other than RESULT_OK is ignored. Code 200 appends recognised speech to the
	 * input, and the camera and gallery codes resolve a file path and upload it.
	 */
	@TargetApi(19)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			break;
		case 200:
			// The dialog returns its text in the "result" extra; it is appended at the cursor end,
			// so typed text is kept.
			String resultVoice = data.getStringExtra("result");
			inputEdit.append(resultVoice);
			inputEdit.setSelection(inputEdit.length());
			break;
		default:
			try {
				if (requestCode == cameraRequestCode) {
					if (null == cameraFile) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
					imagePath = cameraFile.getPath();
					// Clearing the camera file means a repeated result cannot upload the same
					// capture twice.
					cameraFile = null;
				} else if (requestCode == pickImageRequestCode) {
					if (null == data) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
					imageUri = data.getData();
					Cursor cursor = null;
					ContentResolver resolver = getContentResolver();
					String imageName = "";
					if (Build.VERSION.SDK_INT >= 19) {
						// On API 19 and later, document URIs with a "type:id" id are resolved by
						// looking up the id after the colon in the external images table.
						if (DocumentsContract.isDocumentUri(this, imageUri)
								&& DocumentsContract.getDocumentId(imageUri).indexOf(':') >= 0) {
							String wholeID = DocumentsContract
									.getDocumentId(imageUri);
							String id = wholeID.split(":")[1];
							String[] column = {MediaStore.Images.Media.DATA};
							String sel = MediaStore.Images.Media._ID + "=?";
							cursor = resolver
									.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											column, sel, new String[]{id}, null);
							int columnIndex = cursor
									.getColumnIndex(column[0]);
							if (cursor.moveToFirst()) {
								imageName = cursor.getString(columnIndex);
							}
							cursor.close();
						} else {
							// Other URIs are queried directly for their data column.
							String[] proj = {MediaStore.Images.Media.DATA};
							cursor = resolver.query(imageUri, proj, null, null,
									null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							imageName = cursor.getString(column_index);
						}

						if (TextUtils.isEmpty(imageName)) {
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
					} else {
						// Before API 19, the MIME type must be known and accepted by
						// NumberUtils.isImageType, otherwise the pick is rejected.
						try {
							if (null == resolver.getType(imageUri)
									|| !NumberUtils.isImageType(resolver
											.getType(imageUri))) {
								ToastUtils2.show(this, "操作失败,请重试...");
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
						imageName = imageUri.getPath();
						if (null == imageName) {
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
						// A path that already ends in .jpg, .png or .jpeg, or starts with /mnt/,
						// is used as is; anything else is resolved through the media data column.
						if (!imageName.endsWith(".jpg")
								&& !imageName.endsWith(".png")
								&& !imageName.endsWith(".jpeg")
								&& !imageName.startsWith("/mnt/")) {
							String[] proj = {MediaStore.Images.Media.DATA};
							cursor = managedQuery(imageUri, proj, null, null,
									null);
							if (null == cursor) {
								ToastUtils2.show(this, "操作失败,请重试...");
								return;
							}
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							imageName = cursor.getString(column_index);
						}
					}
					imagePath = imageName;
				} else {
					imagePath = null;
				}
				// Called with null, so uploadImage creates a new message from imagePath.
				uploadImage(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Loads the page of stored messages before the oldest shown pk and puts it at the top. pk -1
	 * is used when the list is empty, and that first load scrolls to the bottom.
	 */
	private void loadHistory() {
		int pk = -1;
		boolean sended = false;
		if (messages.size() > 0) {
			pk = messages.get(0).getPk();
		} else {
			sended = true;
		}
		List<ChatMessage> chatHistory = chatDb.queryBefore(application.userInfo.getUid(), pk);
		int clSize = chatHistory.size();
		// A page shorter than 20 rows is taken to mean the start of history has been reached.
		if (clSize < 20) {
			noMoreHistory = true;
		}
		messages.addAll(0, chatHistory);
		// Re-setting the adapter rebuilds the list after the prepend.
		chatList.setAdapter(adapter);
		String log = "clSize = " + clSize;
		if (sended) {
			chatList.setSelection(messages.size() - 1);
		} else {
			// Keeps the formerly top row in place: after 20 rows are prepended it sits at index
			// 20, and it is put back at its old pixel offset scrollTop.
			chatList.setSelectionFromTop(clSize, scrollTop);
		}
	}

	/**
	 * Only records whether the first row is visible; paging waits until scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		atTop = firstVisibleItem == 0;
		String numPos = "firstPos = " + firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts once the list comes to rest at the top and more history is available. The
		// lock on chatDb serialises the history loads.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atTop
				&& !noMoreHistory) {
			synchronized (chatDb) {
				if (messages != null && messages.size() > 0) {
					View item = chatList.getChildAt(0);
					// The top of child 0 is captured before the prepend, so loadHistory can
					// restore it.
					scrollTop = item == null ? 0 : item.getTop();
				}
				loadHistory();
			}
		}
	}

	/**
	 * Same marking as onRequestError, but the server's error text is shown; the keyword request is
	 * again ignored.
	 */
	@Override
	protected final void onRequestFailed(int requestId, String errorString) {
		if (requestId != QUERY_KEYWORDS) {
			ToastUtils2.show(getApplicationContext(), errorString);
			if (requestId >= 100) {
				try {
					chatDb.updateState(requestId - 100, 1, null);
					ChatMessage message = new ChatMessage();
					message.setPk(requestId - 100);
					int index = messages.indexOf(message);
					if (index >= 0) {
						messages.get(index).setSendState(1);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestId == 0) {
				try {
					chatDb.updateState(pendingId, 1, null);
					ChatMessage message = new ChatMessage();
					message.setPk(pendingId);
					int index = messages.indexOf(message);
					if (index >= 0) {
						messages.get(index).setSendState(1);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Dispatches on request id. 0 is an image upload, 1 the greeting, 2 the doctor list for
	 * suggestions, and 100 and above a text send.
	 */
	@Override
	protected final void onRequestSuccess(int requestId, String result) {
		super.onRequestSuccess(requestId, result);
		if (requestId == 0) {
			try {
				JSONObject json = new JSONObject(result);
				// The server's "addtime" becomes the message time in both the database and the
				// list.
				String time = json.optString("addtime");
				chatDb.updateState(pendingId, 0, time);
				ChatMessage message = new ChatMessage();
				message.setPk(pendingId);
				int index = messages.indexOf(message);
				if (index >= 0) {
					messages.get(index).setSendState(0);
					messages.get(index).setTime(time);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestId == 1) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				ChatMessage message = new ChatMessage();
				message.setId(jsonObject.optInt("id"));
				message.setUid(jsonObject.optString("uid"));
				message.setContent((jsonObject.optString("content")));
				message.setTime((jsonObject.optString("time")));
				message.setLink((jsonObject.optString("link")));
				message.setDocId((jsonObject.optString("docid")));
				message.setRealName((jsonObject.optString("realname")));
				message.setType(jsonObject.optInt("type"));
				message.setFace((jsonObject.optString("face")));
				messages.add(message);
				adapter.notifyDataSetChanged();
				chatDb.insert(message);
				PreferenceHelper.getInstance(this).putBoolean(
						"first_chat" + application.userInfo.getUid(), false);
				Notification notification = new Notification();
				notification.icon = R.drawable.icon;
				// Vibration and sound are added only when "notified" is on, each under its own
				// preference; all three default to true.
				if (PreferenceHelper.getInstance(this)
						.getBoolean("notified", true)) {
					if (PreferenceHelper.getInstance(this)
							.getBoolean("openVibrate", true)) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					if (PreferenceHelper.getInstance(this)
							.getBoolean("openSound", true)) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Notification id 1 is reused, so each greeting replaces the previous one.
				manager.notify(1, notification);
			} catch (Exception e) {
				String s = e.toString();
			}
		} else if (requestId == 2) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				int length = jsonArray.length();
				if (length > 0) {
					docNames = new String[length];
					for (int i = 0; i < length; i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						String docId = json.optString("doc_id");
						String docName = json.optString("doc_name");
						// Each suggestion has the form "@<doc_id> <doc_name>", and the list is
						// attached to the input's autocomplete. An empty array leaves the old
						// adapter in place.
						docNames[i] = "@" + docId + " " + docName;
					}
					ArrayAdapter<String> docAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_dropdown_item_1line,
							docNames);
					inputEdit.setAdapter(docAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestId >= 100) {
			try {
				JSONObject json = new JSONObject(result);
				String time = json.optString("addtime");
				chatDb.updateState(requestId - 100, 0, time);
				ChatMessage message = new ChatMessage();
				message.setPk(requestId - 100);
				int index = messages.indexOf(message);
				if (index >= 0) {
					messages.get(index).setSendState(0);
					messages.get(index).setTime(time);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When not logged in, the activity is finished. Otherwise it creates the message list,
	 * adapter, recorder and emoji adapter that onCreate wires into the views.
	 */
	@Override
	protected final void initData() {
		if (!checkLogin()) {
			finish();
		} else {
			collectTitle = application.appDir + "我的收藏/";
			messages = new ArrayList<ChatMessage>();
			imageLoader = ImageLoaderManager.getInstance(this)
					.getLoader("img_corner");
			adapter = new ChatAdapter(imageLoader, this, messages,
					contentClickListener, playClickListener,
					resendClickListener);
			recorder = new VoiceRecorder(this, "", this, this);
			emojiAdapter = new EmojiAdapter(this);
		}
	}

	/**
	 * Inflates the layout, wires every click and touch handler, sets the initial input-bar state,
	 * and loads the first history page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.chat_record_activity);
		// The receiver is registered before the login check, so onDestroy unregisters it even when
		// the activity finishes straight away.
		registerReceiver(chatReceiver, new IntentFilter(AppState.ACTION_PREFIX
				+ "atChatRecordIng"));
		if (null == application || !application.loggedIn) {
			finish();
			return;
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		titleRightText.setVisibility(View.GONE);
		titleLeftIcon.setVisibility(View.GONE);
		chatList = (ListView) findViewById(R.id.chat_list);
		voiceButton = (ImageView) findViewById(R.id.voice_button);
		sendButton = (TextView) findViewById(R.id.send_button);
		moreButton = (ImageView) findViewById(R.id.more_button);
		inputBar = (RelativeLayout) findViewById(R.id.input_bar);
		talkButton = (Button) findViewById(R.id.talk_button);
		inputEdit = (AutoCompleteTextView) findViewById(R.id.input_edit);
		faceButton = (ImageView) findViewById(R.id.face_button);
		faceGrid = (GridView) findViewById(R.id.face_grid);
		moreLayout = (LinearLayout) findViewById(R.id.more_layout);
		menuPanel = (LinearLayout) findViewById(R.id.menu_panel);
		overlayView = findViewById(R.id.overlay_view);
		overlayView.setVisibility(View.GONE);
		findViewById(R.id.chat_title).setOnClickListener(this);
		findViewById(R.id.more_action_takephoto).setOnClickListener(this);
		findViewById(R.id.more_action_picture).setOnClickListener(this);
		findViewById(R.id.more_action_voicein).setOnClickListener(this);
		findViewById(R.id.more_action_consult_doctor).setOnClickListener(this);
		findViewById(R.id.more_action_follow).setOnClickListener(this);
		findViewById(R.id.more_action_record).setOnClickListener(this);
		NumberUtils.initListView(chatList);
		chatList.setAdapter(adapter);
		chatList.setOnScrollListener(this);
		voiceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		overlayView.setOnClickListener(this);
		// Pressing the talk button starts a recording with a new voice id; releasing it stops the
		// recording.
		talkButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!enabled) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getY();
					recording = true;
					createVoiceId();
					break;
				case MotionEvent.ACTION_UP:
					onRecordStop();
					break;
				}
				return true;
			}
		});
		faceGrid.setAdapter(emojiAdapter);
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Touching the input closes the emoji grid and the more panel, and returns false so the
		// text field still handles the touch.
		inputEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (faceButton.getTag() != null) {
					hideFaceGrid();
				}
				if (moreLayout.getVisibility() == View.VISIBLE) {
					moreLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// Shows the send button whenever the input has text, and the more button when it is empty.
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.toString().length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					moreButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (faceButton.getTag() != null) {
						hideFaceGrid();
					}
					if (moreLayout.getVisibility() == View.VISIBLE) {
						moreLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		NumberUtils.initEditText(this, inputEdit);
		voiceButton.setVisibility(View.VISIBLE);
		talkButton.setVisibility(View.GONE);
		inputBar.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the menu laid out, so its height is known for the open
		// and close animations.
		menuPanel.setVisibility(View.INVISIBLE);
		if (PreferenceHelper.getInstance(this).getBoolean("first_chat"
				+ application.userInfo.getUid(), true)) {
			requestFirstChat();
		}
		// firstLoad lets the first onResume skip the new-message query, since loadHistory below
		// already reads the latest rows.
		firstLoad = true;
		chatDb = ChatDatabase.getInstance(this);
		// chatDb must be assigned before loadHistory, which queries it.
		loadHistory();
	}

	/**
	 * Stops and releases the synthesizer, then unregisters the chat receiver; failures in either
	 * step are only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (speechSynthesizer != null) {
				speechSynthesizer.stopSpeaking(SpeechConstants.synthesizerListener);
				speechSynthesizer.destory();
			}
			unregisterReceiver(chatReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the chat as visible. On a later resume with unread chats it appends newer rows, then
	 * resets the unread counters and starts the suggestion request unless one is already running.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		application.chatVisible = true;
		if (application.loggedIn) {
			imageLoader.resume();
			if (!firstLoad && application.newChatCount > 0) {
				int pk = 0;
				if (messages.size() > 0)
					pk = messages.get(messages.size() - 1).getPk();
				List<ChatMessage> clList = chatDb.queryAfter(
						application.userInfo.getUid(), pk);
				messages.addAll(clList);
				adapter.notifyDataSetChanged();
				chatList.setSelection(messages.size() - 1);
			}
			application.newChatCount = 0;
			PreferenceHelper.getInstance(this).putInt(
					"newChatRecord" + application.userInfo.getUid(), 0);
			Intent intent = new Intent(AppState.ACTION_LOGOUT);
			sendBroadcast(intent);
			if (!requestingFlags[QUERY_KEYWORDS]) {
				requestingFlags[QUERY_KEYWORDS] = true;
				HttpParams param = new HttpParams();
				param.put("uid", application.userInfo.getUid());
				httpClient.post("http://api.service.example/v7/index/buy_record", param, responseHandler, QUERY_KEYWORDS);
			}
		} else {
			ToastUtils2.show(getApplicationContext(), "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
		// Cleared on every resume, so only the resume right after onCreate skips the new-message
		// query.
		firstLoad = false;
	}

	/**
	 * Marks the chat as not visible and pauses image loading while the screen is in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		application.chatVisible = false;
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	protected final void initTitle() {
		titleText.setText("在线咨询");
		titleRightIcon.setImageResource(R.drawable.b_add);
	}

	/**
	 * Routes all click ids from the views wired in onCreate; the base class handles each click
	 * first.
	 */
	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.overlay_view:
			hideMenu();
			break;
		case R.id.ic_back:
			super.finishWithAnim();
			break;
		// The title icon toggles the menu. Opening it first hides the more panel, the keyboard and
		// the emoji grid, and switches the icon to close.
		case R.id.title_iv_right:
			if (menuShown) {
				hideMenu();
				break;
			}
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
			}
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			hideFaceGrid();
			if (!menuShown) {
				menuShown = true;
				overlayView.setVisibility(View.VISIBLE);
				Animation openMenuAnim = ActivityTransition.createOpenAnimation(
						-menuPanel.getHeight(), menuPanel);
				titleRightIcon.setImageResource(R.drawable.b_close);
				menuPanel.startAnimation(openMenuAnim);
			}
			break;
		case R.id.voice_button:
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
			}
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			hideFaceGrid();
			startVoiceInput();
			break;
		case R.id.more_button:
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			hideFaceGrid();
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
			} else {
				moreLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_button:
			sendMessage(null);
			break;
		case R.id.face_button:
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
			}
			// Opening the grid hides the keyboard. Closing it returns focus to the input and shows
			// the keyboard again.
			if (faceButton.getTag() == null) {
				inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				faceButton.setTag(1);
				faceGrid.setVisibility(View.VISIBLE);
			} else {
				hideFaceGrid();
				inputEdit.requestFocus();
				inputMethodManager.showSoftInput(inputEdit, 0);
			}
			break;
		case R.id.more_action_takephoto:
			if (checkLogin()) {
				if (moreLayout.getVisibility() == View.VISIBLE) {
					moreLayout.setVisibility(View.GONE);
				}
				try {
					// Taking a photo needs mounted external storage. The capture goes to
					// DCIM/Camera under a timestamped name, and the camera app is told to write it
					// there.
					if (!Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						ToastUtils2.show(this, "请插入存储卡");
						return;
					}
					File externalDir = Environment
							.getExternalStorageDirectory();
					new File(externalDir, "/DCIM/Camera").mkdirs();
					String filePath = externalDir.toString() + "/DCIM/Camera";
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
					cameraFile = new File(filePath, formatter
							.format(new Date()) + ".jpg");
					// Any existing file with the same name is deleted before capture.
					if (cameraFile.isFile()) {
						cameraFile.delete();
					}
					Uri uri = Uri.fromFile(cameraFile);
					Intent photoLaunch = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					photoLaunch.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(photoLaunch, cameraRequestCode);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils2.show(this, "拍照程序启动失败");
				}
			}
			break;
		case R.id.more_action_picture:
			if (checkLogin()) {
				if (moreLayout.getVisibility() == View.VISIBLE) {
					moreLayout.setVisibility(View.GONE);
				}
				try {
					// Opens a picker for openable image content, and the chosen URI comes back
					// under pickImageRequestCode.
					Intent picturePick = new Intent("android.intent.action.GET_CONTENT");
					picturePick.setType("image/*");
					picturePick.addCategory("android.intent.category.OPENABLE");
					startActivityForResult(picturePick, pickImageRequestCode);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils2.show(this, "图片文件查看程序启动失败");
				}
			}
			break;
		case R.id.more_action_voicein:
			if (checkLogin()) {
				startVoiceInput();
			}
			break;
		case R.id.more_action_consult_doctor:
			if (checkLogin()) {
				hideMenu();
				Intent servicing = new Intent(this, SearchWebViewActivity.class);
				String url = "http://m.consult.example";
				try {
					// The page is identified by openid, the Base64 encoding of "app" followed by
					// the uid. If building it throws, the bare site address is used instead.
					url = "http://m.consult.example/kuaiwen/site/doctor/list_online?auto=1&openid="
							+ Base64Util.encode("app" + application.userInfo.getUid())
							+ "&wechat_id=android";
				} catch (Exception e) {
					url = "http://m.consult.example";
					e.printStackTrace();
				}
				String title = "权威专家:" + url;
				servicing.putExtra("link", url);
				servicing.putExtra("type", 4);
				startActivity(servicing);
				ActivityTransition.enterAnimation(this);
			}
			break;
		case R.id.more_action_follow:
			if (checkLogin()) {
				hideMenu();
				Intent servicing = new Intent(this, SearchWebViewActivity.class);
				String url = "http://m.consult.example";
				try {
					url = "http://m.consult.example/kuaiwen/site/doctor/list_my_attention?openid="
							+ Base64Util.encode("app" + application.userInfo.getUid())
							+ "&wechat_id=android";
				} catch (Exception e) {
					url = "http://m.consult.example";
					e.printStackTrace();
				}
				String title = "关注:" + url;
				servicing.putExtra("link", url);
				servicing.putExtra("type", 4);
				startActivity(servicing);
				ActivityTransition.enterAnimation(this);
			}
			break;
		case R.id.more_action_record:
			if (checkLogin()) {
				hideMenu();
				Intent servicing = new Intent(this, SearchWebViewActivity.class);
				String url = "http://m.consult.example";
				try {
					url = "http://m.consult.example/kuaiwen/site/doctor/list_my_doctor?auto=1&openid="
							+ Base64Util.encode("app" + application.userInfo.getUid())
							+ "&wechat_id=android";
				} catch (Exception e) {
					url = "http://m.consult.example";
					e.printStackTrace();
				}
				String title = "记录:" + url;
				servicing.putExtra("link", url);
				servicing.putExtra("type", 4);
				startActivity(servicing);
				ActivityTransition.enterAnimation(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the talk button's background and label and stops the recorder; called on touch
	 * release and by the recorder listener.
	 */
	@Override
	public final void onRecordStop() {
		recording = false;
		talkButton.setBackgroundResource(R.drawable.ccom_btn_eb);
		recorder.stop();
		talkButton.setText("按住 开始");
	}

}
