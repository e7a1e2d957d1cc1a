/*
 * Shows one NIM chat session, either a peer account or a team chosen by intent extras, as a
 * pull-to-refresh list, and sends text, voice and image messages into it. History is queried from
 * the SDK and prepended, while live messages arrive through three SDK observers that are
 * registered in onCreate and removed in onDestroy. Both paths pass through checkDataValid, which
 * drops unsupported or hidden messages and lets the last message of a new batch open or close the
 * input area. HTTP replies are dispatched by request index in handleJson, and a Handler drives
 * scrolling, the unseen-message count and a one-second countdown. The messages list is the single
 * model behind the adapter, and outgoing messages are appended to it before the SDK confirms the
 * send.
 */
package com.ts.zys.ui.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.media.AudioPlayHandle;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.StorageUtils;
import com.ixvivel.libs.tools.TimeUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ixvivel.libs.views.jkyrefresh.ZysRefreshHeader;
import com.ixvivel.http.callback.HttpCallback;
import com.ixvivel.http.HttpClient2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.ts.zys.BaseChatActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.im.MessageAdapter;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.BitmapUtils;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.GroupHelper;
import com.ts.zys.utils.SpeechHelper;
import com.ts.zys.utils.YunxinUtils;
import com.ts.zys.view.ResizeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own scroll, resize, pull-to-refresh and user-info listener, so the callbacks below
 * are the ones wired to the list, the root layout and GroupHelper in onCreate.
 */
public class ImChatActivity extends BaseChatActivity implements AbsListView.OnScrollListener,
        ResizeLayout.OnResizeListener, PullableViewListener, GroupHelper.UserInfoRefreshListener {

    /**
     * Seconds left on the countdown shown in timingLayout; handler message 1 decrements it once
     * per second while it is above zero, and setting it to 0 stops the chain.
     */
    int countdownSeconds;
    String doctorId;
    TextView hintView;
    ViewGroup timingLayout;

    /**
     * True when the list is at the end or within one row of it; set in onScroll and read by the
     * receive observer to choose between auto-scrolling and counting unseen messages.
     */
    boolean atBottom = true;
    /**
     * Gates sending in the ext_zhineng session: while false, text and voice input only show a
     * toast instead of sending.
     */
    boolean robotIdle = true;
    private ResizeLayout resizeLayout;
    JKYRefreshListView messageListView;
    MessageAdapter messageAdapter;
    /**
     * SDK session type (P2P or Team) from the "type" extra; the account string itself lives in the
     * inherited sessionType field, so the two names do not match their contents.
     */
    SessionTypeEnum sessionType2;

    /**
     * Messages that arrived while the user was scrolled up; shown in newText by onScroll and reset
     * when the user jumps to the bottom.
     */
    int newMessageCount;
    /**
     * Shared model for the adapter, oldest first: history is inserted at index 0, while sent and
     * received messages are appended.
     */
    List<IMMessage> messages;
    GroupHelper userInfoLoader;
    private String chatTitle;
    private FriendInfo friendInfo;
    /**
     * When "1", the next outgoing message of any kind carries the remote extension yizhen=1; the
     * field is then nulled, so only that first message is tagged.
     */
    private String yizhenValue;
    /**
     * Set on any successful HTTP reply, not on a chat send; together with showToastTip it picks
     * the closed-session label in handleJson index 1.
     */
    private boolean hasSentMessage;
    private boolean showToastTip;
    boolean canInput;
    int pendingCount;
    /**
     * Per request id, true while an audio-to-text request is in flight; the map is created lazily
     * in requestAudioToText.
     */
    Map<Integer, Boolean> audioToTextState;
    /**
     * 发送语音转文字请求的ID，避免重复点击发送请求
     */
    int audioRequestId;
    Map<Integer, String> unusedIdMap;
    /**
     * Service type from the team conversation-status reply (index 0); "zbys" and "jszx" choose the
     * closed-input label and what the closed-input button does.
     */
    private String serviceType;
    /**
     * Server-provided label and target for the closed-input button; a non-empty title overrides
     * every built-in label, and a non-empty url overrides the built-in actions for team sessions.
     */
    private String buttonTitle;
    private String buttonUrl;
    /**
     * Link opened by the right title text for sessions that start with neither "doc" nor
     * "ext_zhineng"; read from the friend's remark01 JSON.
     */
    private String rightLink;
    /**
     * 未登录云信时直接关闭页面，销毁时不再注销监听
     */
    private boolean notLoggedIn = false;
    SimpleDateFormat dateFormat;

    /**
     * Reads the intent extras and builds the adapter over the still-empty messages list; every
     * later change mutates this same list in place and then calls notifyDataSetChanged.
     */
    @Override
    protected void initData() {
        super.initData();
        // The "account" extra (a peer account or team id) becomes the session id used for every
        // SDK call and every prefix check below.
        sessionType = getIntent().getStringExtra("account");
        friendInfo = application.getMyFriendInfo(sessionType);
        sessionType2 = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        chatTitle = getIntent().getStringExtra("title");
        yizhenValue = getIntent().getStringExtra("yizhen");
        Logger.i("yizhen = " + yizhenValue);
        messages = new ArrayList<IMMessage>();
        messageAdapter = new MessageAdapter(this, messages, sessionType, recorder.getRecorderPlayer(), audioPlayListener,
                itemLongClickListener, itemClickListener, resendClickListener);
        // Only the robot session wires the thumbs and recommended-question listeners into the
        // adapter.
        if (sessionType.equals("ext_zhineng")) {
            messageAdapter.setPraiseItemClicked(praiseClickListener);
            messageAdapter.setPraiseRecommondAsk(praiseRecommendClickListener);
        }
        showToastTip = getIntent().getBooleanExtra("toast_tip", false);
    }

    @Override
    protected final void initTitle() {
        super.initTitle();
        if (!TextUtils.isEmpty(chatTitle)) {
            titleText.setText(chatTitle);
        } else if (friendInfo != null) {
            titleText.setText(friendInfo.getName());
        }
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Logger.i("imchat oncreate");
        // If the IM login check fails, the screen closes at once; notLoggedIn tells onDestroy that
        // the observers and receiver were never registered, so it must not remove them.
        if (!YunxinUtils.isYunxinStatusLogined(this)) {
            notLoggedIn = true;
            finish();
            return;
        }
        inflateLayout(R.layout.view_listview_jkyrefreshlistview_default);
        resizeLayout = (ResizeLayout) findViewById(R.id.view_listview_root);
        resizeLayout.setOnResizeListener(this);
        messageListView = (JKYRefreshListView) findViewById(R.id.view_listview_pull2refresh);
        resizeLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        // Pulling down loads older history; pulling up stays off because new messages arrive
        // through the observer.
        messageListView.setPullToRefreshEnable(true);
        messageListView.setPullLoadEnable(false);
        messageListView.setPullableViewListener(this);
        messageListView.setOnScrollListener(this);
        ((ZysRefreshHeader) messageListView.getHeadView()).setRefreshTipsText("加载更多", "松开加载", "正在加载", "加载完成");
        messageListView.setAdapter(messageAdapter);
        // Registers the status, attachment-progress and receive observers; onDestroy passes false
        // to the same method to remove all three.
        observeMessages(true);
        // 注册关闭当前聊天的广播
        registerReceiver(closeChatReceiver, new IntentFilter("intent_action_newask2close_curchat"));
        userInfoLoader = new GroupHelper(application);
        userInfoLoader.setRefreshUserInfo(this);
        // Prefilled content and images from the intent are sent right away; the images are sent
        // only when the text extra is non-empty.
        String chatContent = getIntent().getStringExtra("content");
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // Initial query for the 10 newest messages before now; its callback inserts them at index
        // 0, so messages sent just below stay after the history even when the callback arrives
        // later.
        loadHistoryMessages(10, System.currentTimeMillis(), true);
        if (!TextUtils.isEmpty(chatContent)) {
            if (!TextUtils.isEmpty(chatContent)) {
                sendTextMessage(chatContent);
            }
            if (images != null) {
                for (String image : images) {
                    sendImageMessage(image);
                }
            }
        }
        // Read-only chats hide input entirely and skip the server check; otherwise the "can_input"
        // extra sets the first mode until the server or the last message changes it.
        boolean onlyRead = getIntent().getBooleanExtra("only_read", false);
        if (onlyRead) {
            inputLayout.setVisibility(View.GONE);
        } else {
            canInput = getIntent().getBooleanExtra("can_input", false);
            if (canInput) {
                setInputMode("accept");
            } else {
                setInputMode("close");
            }
            boolean checkServer = getIntent().getBooleanExtra("check_server", true);
            if (checkServer) {
                // Team sessions ask for conversation status (reply index 0); doc-prefixed peers
                // send the account without its first three characters as docid (reply index 1),
                // e.g. "doc123" sends "123". Other sessions get no server check.
                if (sessionType2 == SessionTypeEnum.Team) {
                    HttpParams yiziParams = new HttpParams();
                    yiziParams.put("conv_id", sessionType);
                    yiziParams.put("show_btn", "1");
                    yiziParams.put("unique_id", application.userInfo.getUnique_id());
                    // 获取一句话会话的状态
                    HttpClient2.post("https://app-api.example/kuaiwen/consult/get_conversation_status", yiziParams, 0,
                            this, application);
                } else if (sessionType.startsWith("doc")) {
                    HttpParams params = new HttpParams();
                    params.put("uid", application.userInfo.uid);
                    params.put("yizhen", yizhenValue);
                    params.put("docid", sessionType.substring(3));
                    // 能否预约、询问状态
                    HttpClient2.get("https://app-api.example/v8/im/can_appoint", params, 1, this);
                }
            }
        }
        // Doctor sessions label the right title text as the doctor page; the robot session shows
        // the stored content-type name (default "小医说话"), pads the title with four spaces, and
        // shows the send button instead of the more button.
        if (sessionType.startsWith("doc")) {
            showRightText("医生主页");
        } else if (sessionType.startsWith("ext_zhineng")) {
            titleRightIcon.setVisibility(View.GONE);
            titleRightText.setVisibility(View.VISIBLE);
            String contentName = cacheHelper.getStringData("ext_robot_content_name", "小医说话");
            titleRightText.setText(contentName);
            titleText.setText("    " + titleText.getText().toString());
            sendButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }
        // remark01 is parsed as JSON; the right button appears only when both show_right_btn and
        // link are non-empty, and malformed JSON is logged and ignored.
        if (friendInfo != null) {
            String remark01 = friendInfo.getRemark01();
            if (!TextUtils.isEmpty(remark01)) {
                try {
                    JSONObject json = new JSONObject(remark01);
                    String showRightBtn = json.optString("show_right_btn");
                    rightLink = json.optString("link");
                    if (!TextUtils.isEmpty(showRightBtn) && !TextUtils.isEmpty(rightLink)) {
                        titleRightText.setVisibility(View.VISIBLE);
                        titleRightText.setText(showRightBtn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without cached friend info, GroupHelper fetches it as an account or as a group and
            // reports back through onSuccess or onFail.
            String type = sessionType2 == SessionTypeEnum.P2P ? "account" : "group";
            userInfoLoader.get(sessionType, type);
        }
        Logger.i("imchat oncreate2");
    }

    @Override
    public void onSuccess(boolean success) {
        if (friendInfo == null) {
            friendInfo = application.getMyFriendInfo(sessionType);
            if (friendInfo != null) {
                if (!TextUtils.isEmpty(chatTitle)) {
                    titleText.setText(chatTitle);
                } else {
                    titleText.setText(friendInfo.getName());
                }
                String remark01 = friendInfo.getRemark01();
                if (!TextUtils.isEmpty(remark01)) {
                    try {
                        JSONObject json = new JSONObject(remark01);
                        String showRightBtn = json.optString("show_right_btn");
                        rightLink = json.optString("link");
                        if (!TextUtils.isEmpty(showRightBtn) && !TextUtils.isEmpty(rightLink)) {
                            titleRightText.setVisibility(View.VISIBLE);
                            titleRightText.setText(showRightBtn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (success) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail() {
        Logger.i("call back on fail 获取用户信息");
    }

    /**
     * Passing true registers and false unregisters all three observers with the same listener
     * instances, which is why those observers are fields.
     */
    private void observeMessages(boolean on) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, on);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, on);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver, on);
    }

    /**
     * 拉取历史消息
     */
    private void loadHistoryMessages(int limit, long time, final boolean scrollToBottom) {
        // Uses an empty message stamped with time as the query anchor and asks for up to limit
        // older messages. scrollToBottom doubles as isNewMessage for checkDataValid, so only the
        // initial load can change the input state, while pull-to-refresh loads never do.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionType, sessionType2, time);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> loadedMessages) {
                // Counted before filtering, because checkDataValid removes hidden messages from
                // this same list in place.
                int loadedCount = loadedMessages.size();
                checkDataValid(loadedMessages, scrollToBottom);
                messages.addAll(0, loadedMessages);
                messageAdapter.notifyDataSetChanged();
                if (scrollToBottom) {
                    messageListView.setSelection(messages.size() - 1);
                }
                // Pull-to-refresh stays on only when at least 10 raw messages came back; e.g. a
                // limit-30 refresh returning 12 keeps it on, and one returning 7 turns it off.
                // Failures re-enable it so the user can retry.
                if (loadedCount < 10) {
                    messageListView.setPullToRefreshEnable(false);
                } else {
                    messageListView.setPullToRefreshEnable(true);
                }
            }

            @Override
            public void onFailed(int arg0) {
                messageListView.setPullToRefreshEnable(true);
            }

            @Override
            public void onException(Throwable arg0) {
                messageListView.setPullToRefreshEnable(true);
            }
        });
    }

    /**
     * Returns true when a custom attachment should stay visible and false when checkDataValid
     * should drop it. Only type 0 is examined, and a missing data object or any parse error ends
     * in false. Input-state and countdown side effects run only for the last message of a new
     * batch.
     */
    private boolean shouldSkipCustomMsg(String customMsg, boolean isLastmsg, boolean isnewmsg) {
        Logger.e("getCustomMsg json = " + customMsg);
        Logger.e("isLastmsg = " + isLastmsg + "   isnewmsg = " + isnewmsg);
        try {
            JSONObject json = new JSONObject(customMsg);
            int type = json.optInt("type");
            if (type == 0) {
                JSONObject data = json.optJSONObject("data");
                JSONObject tip = data.optJSONObject("tip");
                Logger.e("data = " + data);
                String op = data.optString("op");
                if (!TextUtils.isEmpty(op)) {
                    JSONObject js = new JSONObject(op);
                    String key = js.optString("key");
                    // "end" hides the message itself and closes input: P2P through handleJson
                    // index 1 with status 0, Team through setInputMode("close").
                    if ("end".equals(key)) {
                        if (isLastmsg && isnewmsg) {
                            if (sessionType2 == SessionTypeEnum.P2P) {
                                handleJson(1, "{\"status\":\"0\"}");
                            } else if (sessionType2 == SessionTypeEnum.Team) {
                                setInputMode("close");
                            }
                        }
                        return false;
                    }// 设置倒计时
                    else if ("delay".equals(key)) {
                        if (isLastmsg && isnewmsg) {
                            countdownSeconds = js.optInt("valid_time");
                        }
                        return true;
                    }// 取消倒计时
                    else if ("cancel_timing".equals(key)) {
                        if (isLastmsg && isnewmsg && timingLayout != null) {
                            countdownSeconds = 0;
                            timingLayout.setVisibility(View.GONE);
                        }
                        return true;
                    } else if ("evaluate".equals(key)) {
                        return true;
                    } else if ("recomment_doctor".equals(key)) {
                        return true;
                    }
                }
                // A tip reopens input for the last new message, and the message is kept only when
                // the tip's "for" text contains "app" plus the current uid, e.g. uid 42 needs
                // "app42"; other tips fall through to false.
                if (tip != null) {
                    if (isLastmsg && isnewmsg) {
                        if (sessionType2 == SessionTypeEnum.P2P) {
                            handleJson(1, "{\"status\":\"1\"}");
                        } else if (sessionType2 == SessionTypeEnum.Team) {
                            setInputMode("accept");
                        }
                    }
                    String forJsonString = tip.optString("for");
                    if (forJsonString != null && forJsonString.contains("app" + application.userInfo.uid)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否为结束会话的自定义消息
     */
    private static boolean isEndMessage(IMMessage message) {
        // True only for a custom message of type 0 whose data.op string parses to JSON with key
        // "end"; a missing object or parse error lands in the empty catch and yields false.
        if (message.getMsgType() == MsgTypeEnum.custom) {
            try {
                String attachJson = message.getAttachment().toJson(false);
                JSONObject json = new JSONObject(attachJson);
                if (json.optInt("type") == 0) {
                    String op = json.optJSONObject("data").optString("op");
                    if (op == null) {
                        return false;
                    }
                    if ("end".equals(new JSONObject(op).optString("key"))) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 发送文字消息
     */
    @Override
    protected final void sendMessage2() {
        String text = inputText.getText().toString();
        if ("ext_zhineng".equals(sessionType)) {
            if (robotIdle) {
                if (!TextUtils.isEmpty(text)) {
                    sendTextMessage(text);
                    inputText.setText("");
                }
            } else {
                showToast("智能小医正在解答中……");
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                sendTextMessage(text);
                inputText.setText("");
            }
        }
    }

    /**
     * Builds and sends a text message, then appends it locally at once; the SDK callbacks are
     * empty, so send progress and failure reach the list only through messageStatusObserver,
     * matched by uuid.
     */
    private void sendTextMessage(String content) {
        // create text message
        IMMessage message = MessageBuilder.createTextMessage(sessionType, // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                sessionType2, // 聊天类型，单聊或群聊
                content); // 文本内容
        if ("1".equals(yizhenValue)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("yizhen", "1");
            message.setRemoteExtension(map);
            yizhenValue = null;
        }
        Logger.e("msg uuid 1 = " + message.getUuid());
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void arg0) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        // The scroll is posted so it runs on a later pass of the UI thread, after the list has
        // taken in the data change.
        messageListView.post(new Runnable() {
            @Override
            public void run() {
                messageListView.setSelection(messageListView.getBottom());
            }
        });
    }

    /**
     * 发送语音消息
     */
    @Override
    public void onSendToNet(String filePath, long audioDurationMillis) {
        // Voice recordings follow the same path as text: tag with yizhen once, send, append
        // locally and scroll.
        super.onSendToNet(filePath, audioDurationMillis);
        // Non-robot sessions always send; the robot session sends only while robotIdle is true.
        if (!"ext_zhineng".equals(sessionType) || robotIdle) {
            // create audio message
            IMMessage message = MessageBuilder.createAudioMessage(sessionType, // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                    sessionType2, // 聊天类型，单聊或群聊
                    new File(filePath), // 音频文件
                    audioDurationMillis); // 音频文件的时长，单位毫秒
            if ("1".equals(yizhenValue)) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("yizhen", "1");
                message.setRemoteExtension(map);
                yizhenValue = null;
            }
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void arg0) {
                }

                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable throwable) {
                }
            });
            messages.add(message);
            messageAdapter.notifyDataSetChanged();
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.setSelection(messageListView.getBottom());
                }
            });
        } else {
            showToast("智能小医正在解答中……");
        }
    }

    @Override
    protected final void sendImage(String imagePath) {
        super.sendImage(imagePath);
        sendImageMessage(imagePath);
    }

    /**
     * 发送图片消息(包括拍照和本地图片)
     */
    @SuppressLint("NewApi")
    private void sendImageMessage(String path) {
        // 压缩图片
        Bitmap bitmap = BitmapUtils.decodeFile(800, 800, path);
        // The image is decoded with 800 and 800 passed as bounds to BitmapUtils.decodeFile; null
        // means decoding failed, and the user is asked to retry.
        if (bitmap == null) {
            ToastUtils.showToastLong(this, "图片可能已经损坏或过大，请重试");
            return;
        }
        // The name keeps its leading slash, e.g. "/sdcard/DCIM/a.jpg" gives "/a.jpg"; the copy
        // written under the cache folder imgcache is what gets uploaded, not the original file.
        String name = path.substring(path.lastIndexOf("/"));
        StorageUtils.saveBmpToSDCard(bitmap, 100, getCacheDir().getPath() + "/imgcache", name);
        // The bitmap is recycled right after writing, since only the saved file is used from here
        // on.
        bitmap.recycle();
        // create image message
        IMMessage message = MessageBuilder.createImageMessage(sessionType, // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                sessionType2, // 聊天类型，单聊或群聊
                new File(getCacheDir().getPath() + "/imgcache/" + name), // 图片文件
                ""); // 文本内容
        if ("1".equals(yizhenValue)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("yizhen", "1");
            message.setRemoteExtension(map);
            yizhenValue = null;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void arg0) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        messageListView.post(new Runnable() {
            @Override
            public void run() {
                messageListView.setSelection(messageListView.getBottom());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept as given, since MainActivity and the receiver compare accounts case-sensitively. While
        // this screen is in front, the SDK is told this session is active; onPause clears both.
        MessageFragment.currentChatAccount = sessionType;
        Logger.i("imchat onresume account = " + sessionType);
        NIMClient.getService(MsgService.class).setChattingAccount(sessionType, sessionType2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageFragment.currentChatAccount = null;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Stops adapter audio playback and text-to-speech so nothing keeps playing once the screen
        // leaves the foreground.
        messageAdapter.getAdapterPlayViewHandle().stopPlaying();
        SpeechHelper.getInstance(this).speakStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try block keeps a failed unregister from stopping the rest of onDestroy.
        if (!notLoggedIn) {
            try {
                observeMessages(false);
                unregisterReceiver(closeChatReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the user was logged in: a local broadcast with toggle=1 is sent when
        // the "robot_alarM_toggle" preference is true, which is also its default.
        boolean robotAlarmButton = PreferenceStore.make(this).getBooleanData("robot_alarM_toggle", true);
        if (robotAlarmButton) {
            Intent intent = new Intent("intent_action_wakeup_button_toogle");
            intent.putExtra("toggle", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        // Closed-input button: P2P opens the doctor page; teams use the server url, then the zbys
        // or jszx rules, and otherwise close the screen with animation.
        if (id == R.id.view_chat_layout_cannot_input) {
            if (sessionType2 == SessionTypeEnum.P2P) {
                // 再次发起一句话跳转到医生主页
                Navigator.toAPPWeb(this, "http://m.health-portal.example/kuaiwen/site/doctor?id=" + sessionType.substring(3) + "&tel_from=app_chat_yhdh", "医生详情");
            } else {
                if (!TextUtils.isEmpty(buttonUrl)) {
                    if (buttonUrl.startsWith("zys://")) {
                        Navigator.toAPPWeb(this, buttonUrl + "____jump", null);
                    } else {
                        Navigator.toAPPWeb(this, buttonUrl, null);
                    }
                } else if ("zbys".equals(serviceType)) {
                    // The key counts asks per user per day, e.g. uid 7 gives
                    // "system_ask_doctor_today_times_7_" plus the yyyy.MM.dd date; below askTimes,
                    // or with an empty or "system_doctor" ask link, the offline ask screen opens.
                    String currentDate = ClickUtils.getCurrentTime("yyyy.MM.dd");
                    String dateKey = "system_ask_doctor_today_times_" + application.userInfo.getUid() + "_" + currentDate;
                    int todayTimes = cacheHelper.getIntData(dateKey, 0);
                    String askLinkAble = application.userInfo.getAskLink();
                    if (todayTimes < application.userInfo.getAskTimes() || TextUtils.isEmpty(askLinkAble) || askLinkAble.equals("system_doctor")) {
                        Navigator.toAskOfflineActivity(this);
                    } else {
                        // tel_from is added only once, joined with "?" when the link has no query
                        // and with "&" otherwise.
                        if (!askLinkAble.contains("tel_from")) {
                            if (askLinkAble.contains("?")) {
                                askLinkAble = askLinkAble + "&tel_from=app_chat_yhdh";
                            } else {
                                askLinkAble = askLinkAble + "?tel_from=app_chat_yhdh";
                            }
                        }
                        Navigator.toAPPWeb(this, askLinkAble, null);
                    }
                } else if ("jszx".equals(serviceType)) {
                    Navigator.toFastAsk(this, doctorId);
                } else {
                    super.finishWithAnim();
                }
            }
        } else if (id == R.id.title_tv_right) {
            if (sessionType.startsWith("doc")) {
                Navigator.toAPPWeb(this, "http://m.health-portal.example/kuaiwen/site/doctor?id=" + sessionType.substring(3) + "&tel_from=app_chat_yhdh", "医生详情");
            } else if (sessionType.startsWith("ext_zhineng")) {
                // requestingFlags[2] blocks repeat taps while a switch is pending; the stored type
                // (default "text") is sent, and reply index 2 stores the next type and name.
                if (!requestingFlags[2]) {
                    requestingFlags[2] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    params.put("type", cacheHelper.getStringData("ext_robot_content_type", "text"));
                    // 切换智能小医回答内容类型
                    HttpClient2.get("https://app-api.example/v8/im/zhineng_type", params, 2, this);
                }
            } else {
                Navigator.toAPPWeb(this, rightLink, null);
            }
        } else if (id == R.id.view_chat_more_gift) {
            // P2P takes the doctor id from the session account; teams walk messages from newest to
            // oldest and use the first sender whose account starts with "doc", toasting and
            // stopping when none is found.
            String id2 = "";
            if (sessionType2 == SessionTypeEnum.P2P) {
                id2 = sessionType.substring(3);
            } else {
                if (messages.size() > 0) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (messages.get(i).getFromAccount().startsWith("doc")) {
                            id2 = messages.get(i).getFromAccount().substring(3);
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(id2)) {
                    ToastUtils.showToastLong(getApplicationContext(), "医生信息获取失败，不能送礼物");
                    return;
                }
            }
            Navigator.toAPPWeb(this, "http://m.health-portal.example/kuaiwen/site/doctor/gift_home?id=" + id2, "送礼物");
        } else if (id == R.id.view_chat_more_clear_history) {
            // After confirmation, both the SDK's stored history and the local list are cleared.
            DialogUtils.showDialog(this, "将清除该会话的咨询记录，确定吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NIMClient.getService(MsgService.class).clearChattingHistory(sessionType, sessionType2);
                    messages.clear();
                    messageAdapter.notifyDataSetChanged();
                }
            });
        } else if (id == R.id.act_basechat_tv_new) {
            // Tapping the new-message badge resets the unseen count and scrolls to the bottom
            // through handler message 0.
            newMessageCount = 0;
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSuccess(String result, int index) {
        // Any successful HTTP reply sets hasSentMessage before the base handling runs.
        hasSentMessage = true;
        super.onSuccess(result, index);
    }

    /**
     * 根据会话状态切换输入区域
     */
    final void setInputMode(String mode) {
        if ("close".equals(mode)) {
            resetInputLayout();
            emojiButton.setVisibility(View.GONE);
            inputShowLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(buttonTitle)) {
                if ("zbys".equals(serviceType)) {
                    String currentDate = ClickUtils.getCurrentTime("yyyy.MM.dd");
                    String dateKey = "system_ask_doctor_today_times_" + application.userInfo.getUid() + "_" + currentDate;
                    int todayTimes = cacheHelper.getIntData(dateKey, 0);
                    if (todayTimes < application.userInfo.getAskTimes() || TextUtils.isEmpty(application.userInfo.getAskBtn())) {
                        cannotInputText.setText("咨询值班医生");
                    } else {
                        cannotInputText.setText(application.userInfo.getAskBtn());
                    }
                } else if ("jszx".equals(serviceType)) {
                    cannotInputText.setText("继续咨询");
                } else {
                    cannotInputText.setText("咨询结束");
                }
            } else {
                cannotInputText.setText(buttonTitle);
            }
            cannotInputText.setVisibility(View.VISIBLE);
            // The keyboard is hidden so it does not stay open over a disabled input.
            ApkInstaller.hideKeyBoard(this, inputText);
            if (timingLayout != null) {
                countdownSeconds = 0;
                timingLayout.setVisibility(View.GONE);
            }
        } else {
            inputShowLayout.setVisibility(View.VISIBLE);
            cannotInputText.setVisibility(View.GONE);
        }
    }

    /**
     * Message codes: 0 scrolls to the bottom and clears the unseen count, 1 is a countdown tick, 2
     * hides the timing bar, 4 shrinks the unseen count by 4 every 1.5 s, and 5 removes queued 5s
     * when pendingCount is 1 to 3.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                messageListView.setSelection(messageListView.getBottom());
                if (newMessageCount > 0) {
                    newMessageCount = 0;
                    uiHandler.removeMessages(4);
                }
            } else if (msg.what == 1) {
                if (countdownSeconds > 0 && timingLayout != null) {
                    timingLayout.setVisibility(View.VISIBLE);
                    countdownSeconds--;
                    // The hasMessages guard keeps a single tick chain even if message 1 is sent
                    // while one is queued; e.g. 3 ticks down to 0 over about three seconds and
                    // then stops, leaving the bar as it is.
                    if (!uiHandler.hasMessages(1)) {
                        uiHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            } else if (msg.what == 2) {
                if (timingLayout != null) {
                    timingLayout.setVisibility(View.GONE);
                }
            } else if (msg.what == 4) {
                // E.g. 10 becomes 6, then 2, then -2, and a new message is posted only while the
                // count is still positive.
                newMessageCount = newMessageCount - 4;
                if (newMessageCount > 0) {
                    uiHandler.sendEmptyMessageDelayed(4, 1500);
                }
            } else if (msg.what == 5) {
                if (pendingCount > 0 && pendingCount < 4) {
                    uiHandler.removeMessages(5);
                }
            }
        }
    };

    @Override
    protected void handleJson(int index, String jsonData) {
        super.handleJson(index, jsonData);
        Logger.i("jsondata = " + jsonData);
        if (index == 0) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // serviceType and the button fields are stored before status is read, so the close
                // branch can use them right away.
                serviceType = json.optString("service_type");
                try {
                    JSONObject btnObject = json.optJSONObject("btn");
                    if (btnObject != null) {
                        buttonTitle = btnObject.optString("title");
                        buttonUrl = btnObject.optString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String status = json.optString("status");
                // Mirrors setInputMode("close") but leaves any running countdown untouched.
                if ("close".equals(status)) {
                    resetInputLayout();
                    emojiButton.setVisibility(View.GONE);
                    inputShowLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(buttonTitle)) {
                        if ("zbys".equals(serviceType)) {
                            String currentDate = ClickUtils.getCurrentTime("yyyy.MM.dd");
                            String dateKey = "system_ask_doctor_today_times_" + application.userInfo.getUid() + "_" + currentDate;
                            int todayTimes = cacheHelper.getIntData(dateKey, 0);
                            if (todayTimes < application.userInfo.getAskTimes() || TextUtils.isEmpty(application.userInfo.getAskBtn())) {
                                cannotInputText.setText("咨询值班医生");
                            } else {
                                cannotInputText.setText(application.userInfo.getAskBtn());
                            }
                        } else if ("jszx".equals(serviceType)) {
                            cannotInputText.setText("继续咨询");
                        } else {
                            cannotInputText.setText("咨询结束");
                        }
                    } else {
                        cannotInputText.setText(buttonTitle);
                    }
                    cannotInputText.setVisibility(View.VISIBLE);
                    ApkInstaller.hideKeyBoard(this, inputText);
                } else {
                    inputShowLayout.setVisibility(View.VISIBLE);
                    cannotInputText.setVisibility(View.GONE);
                }
                String isShow = json.optString("is_show");
                // is_show "1" starts the countdown from has_time and stores docid for the jszx
                // button.
                if ("1".equals(isShow)) {
                    countdownSeconds = json.optInt("has_time");
                    doctorId = json.optString("docid");
                    uiHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (index == 1) {
            // Index 1 comes from the server reply and also from synthetic {"status":"0"} or
            // {"status":"1"} passed by the message filters, so these branches are the P2P close
            // and reopen paths.
            try {
                JSONObject json = new JSONObject(jsonData);
                String status = json.optString("status");
                if ("0".equals(status)) {
                    resetInputLayout();
                    emojiButton.setVisibility(View.GONE);
                    inputShowLayout.setVisibility(View.GONE);
                    cannotInputText.setText("服务已结束，继续签约咨询");
                    cannotInputText.setVisibility(View.VISIBLE);
                    ApkInstaller.hideKeyBoard(this, inputText);
                    // The closed label is replaced when the intent asked for the toast tip and an
                    // HTTP reply has already succeeded.
                    if (showToastTip && hasSentMessage) {
                        cannotInputText.setText("继续咨询，需要添加医生为好友");
                    }
                } else {
                    inputShowLayout.setVisibility(View.VISIBLE);
                    cannotInputText.setVisibility(View.GONE);
                    String showTimes = json.optString("is_show");
                    if ("1".equals(showTimes)) {
                        countdownSeconds = json.optInt("has_time");
                        // The doctor id is the session account without its three-character prefix.
                        doctorId = sessionType.substring(3);
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (index == 2) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // Stores the next content type and name so the next tap sends the new type and the
                // title shows the new name.
                String next_content_type = json.optString("next-content-type");
                cacheHelper.setStringData("ext_robot_content_type", next_content_type);
                String next_content_name = json.optString("next-content-name");
                cacheHelper.setStringData("ext_robot_content_name", next_content_name);
                titleRightText.setText(next_content_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (index == 4) {
            try {
                JSONObject json = new JSONObject(jsonData);
                String status = json.optString("status");
                final String url = json.optString("link");
                // online and busy open the link directly; tel and offline confirm in a dialog and
                // then open the same link; any other status does nothing.
                if (status.equals("online") || status.equals("busy")) {
                    Navigator.toAPPWeb(this, url, null);
                } else if (status.equals("tel")) {
                    DialogUtils.showDialog(this, "医生不在线，您可以电话咨询该医生", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.toAPPWeb(ImChatActivity.this, url, null);
                        }
                    });
                } else if (status.equals("offline")) {
                    DialogUtils.showDialog(this, "医生不在线，您可以咨询其他医生", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Navigator.toAPPWeb(ImChatActivity.this, url, null);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void handleNetError(okhttp3.Response call, int index) {
        // Network errors reach the base handler only for indices 2 and 4; errors for the status
        // checks (0, 1) and for evaluation (3) are dropped here.
        if (index == 2 || index == 4) {
            super.handleNetError(call, index);
        }
    }

    @Override
    protected void handleResult400(int index, String result) {
        // HTTP 400 results follow the same rule: only indices 2 and 4 are passed to the base
        // handler.
        if (index == 2 || index == 4) {
            super.handleResult400(index, result);
        }
    }

    /**
     * 消息状态变化观察者
     */
    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Finds the listed message by uuid and copies send and attachment status onto the
            // instance the list holds; events for messages not in this list are ignored.
            int index = getItemIndex(message.getUuid());
            if (index >= 0 && index < messages.size()) {
                IMMessage item = messages.get(index);
                item.setStatus(message.getStatus());
                item.setAttachStatus(message.getAttachStatus());
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        Logger.i("w = " + w + "  h = " + h + "   oldw = " + oldw + "  oldh = " + oldh);
        // A shrinking height, e.g. from 1800 to 1100 as the keyboard opens, scrolls to the newest
        // message.
        if (oldh > h) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRefresh() {
        // After a one-second delay, queries 30 messages older than the oldest loaded one; with an
        // empty list, pulling is turned off instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messages.size() > 0) {
                    loadHistoryMessages(30, messages.get(0).getTime(), false);
                } else {
                    messageListView.setPullToRefreshEnable(false);
                }
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 消息附件上传/下载进度观察者
     */
    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            // Progress events only trigger a redraw, and only for messages present in this list.
            int index = getItemIndex(progress.getUuid());
            if (index >= 0 && index < messages.size()) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 接收消息监听
     */
    private Observer<List<IMMessage>> receiveMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incomeMessages) {
            Logger.i("incomemessages size = " + incomeMessages.size());
            List<IMMessage> sessionMessages = new ArrayList<IMMessage>();
            for (int i = 0; i < incomeMessages.size(); i++) {
                IMMessage iMMessage = incomeMessages.get(i);
                if (iMMessage.getSessionId().equalsIgnoreCase(sessionType)) {
                    sessionMessages.add(iMMessage);
                }
            }
            checkDataValid(sessionMessages, true);
            messages.addAll(sessionMessages);
            // At the bottom the list follows the new messages; otherwise they are added to the
            // unseen count that onScroll displays.
            if (atBottom) {
                messageAdapter.notifyDataSetChanged();
                messageListView.setSelection(messageListView.getBottom());
            } else {
                newMessageCount = newMessageCount + sessionMessages.size();
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 接收到的消息对应于列表的位置
     */
    private int getItemIndex(String uuid) {
        // Linear scan by uuid, returning -1 when no listed message matches.
        for (int i = 0; i < messages.size(); i++) {
            IMMessage message = messages.get(i);
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // atBottom holds when at most one row lies past the visible ones, e.g. 20 rows with first
        // 10 and 9 visible gives last 19 and true, while first 5 gives last 14 and false.
        int last = firstVisibleItem + visibleItemCount;
        if (totalItemCount > last + 1) {
            atBottom = false;
        } else {
            atBottom = true;
        }

        if (newMessageCount > 0 && !atBottom) {
            // The unseen count is capped at the rows below the last visible position, e.g. 50
            // messages with 45 last visible caps it at 5; 100 or more shows "...".
            int moreCount = messages.size() - messageListView.getLastVisiblePosition();
            if (newMessageCount > moreCount) {
                newMessageCount = moreCount;
            }
            if (newMessageCount < 100) {
                newText.setText(newMessageCount + "");
            } else {
                newText.setText("...");
            }
        } else {
            newText.setVisibility(View.GONE);
        }
    }

    /**
     * 过滤掉不展示的消息，同时根据最后一条消息更新会话状态
     */
    private List<IMMessage> checkDataValid(List<IMMessage> list, boolean isNewMessage) {
        List<IMMessage> invalidMessages = new ArrayList<IMMessage>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            boolean isLastMessage;
            if (i == size - 1) {
                isLastMessage = true;
            } else {
                isLastMessage = false;
            }
            IMMessage message = list.get(i);
            MsgTypeEnum msgType = message.getMsgType();
            if (msgType != MsgTypeEnum.audio && msgType != MsgTypeEnum.text && msgType != MsgTypeEnum.image
                    && msgType != MsgTypeEnum.avchat && msgType != MsgTypeEnum.custom) {
                invalidMessages.add(message);
            } else {
                Logger.i("checkDataValid msgtype  = " + msgType.name() + "\ngetFromAccount = "
                        + message.getFromAccount() + "\ngetContent = " + message.getContent() + "\ngetAttachment = "
                        + message.getAttachment() + "\ntime = "
                        + TimeUtils.getStringFromLongTime(message.getTime()));
                if (message.getMsgType() == MsgTypeEnum.custom) {
                    Logger.e("msg.getAttachment()  = " + message.getAttachment());
                    // A custom message without an attachment is always dropped.
                    if (message.getAttachment() == null
                            || !shouldSkipCustomMsg(message.getAttachment().toJson(false), isLastMessage, isNewMessage)) {
                        invalidMessages.add(message);
                    }
                } else if (isLastMessage && isNewMessage) {
                    if (sessionType2 == SessionTypeEnum.P2P) {
                        handleJson(1, "{\"status\":\"1\"}");
                    } else if (sessionType2 == SessionTypeEnum.Team) {
                        setInputMode("accept");
                    }
                }
            }
        }
        // Removal waits until after the loop so the indices stay valid during iteration.
        list.removeAll(invalidMessages);
        return list;
    }

    /**
     * 查询医生在线状态
     */
    private void requestDoctorStatus(String docId) {
        // requestingFlags[4] blocks repeat requests while one is pending; the reply comes back as
        // index 4 in handleJson.
        if (!requestingFlags[4]) {
            requestingFlags[4] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("docid", docId);
            HttpClient2.get("https://app-api.example/v8/im/doctor_status", params, 4, this);
        }
    }

    /**
     * 智能小医回答评价
     */
    private void sendEvaluate(String sid, String evaluate) {
        // requestingFlags[3] allows one evaluation request at a time; handleJson has no branch for
        // index 3, so the reply goes only through the base handling.
        if (!requestingFlags[3]) {
            requestingFlags[3] = true;
            HttpParams params = new HttpParams();
            params.put("evaluate", evaluate);
            params.put("sid", sid);
            HttpClient2.get("https://app-api.example/v8/im/zhineng_evaluate", params, 3, this);
        }
    }

    /**
     * 语音转文字
     */
    private void requestAudioToText(String url) {
        if (audioToTextState == null) {
            audioToTextState = new HashMap<Integer, Boolean>();
        }
        // A request goes out when this id has never been used or its last request succeeded; the
        // callback clears the in-flight mark only on success.
        if (!audioToTextState.containsKey(audioRequestId) || !audioToTextState.get(audioRequestId).booleanValue()) {
            audioToTextState.put(audioRequestId, true);
            HttpParams params = new HttpParams();
            Logger.i("audio 2 text url = " + url);
            params.put("path", url);
            HttpClient2.get("https://voice-api.example/im/soft/audio_to_text", params, audioRequestId, new HttpCallback() {
                @Override
                public void onSuccess(String result, int requestCode) {
                    audioToTextState.put(requestCode, false);
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 消息重发点击监听
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Converts the tapped view to a list position by subtracting header rows; taps outside
            // the messages range are ignored.
            int position = messageListView.getPositionForView(v) - messageListView.getHeaderViewsCount();
            if (position < 0 || position >= messages.size()) {
                return;
            }
            final IMMessage message = messages.get(position);
            if (message.getStatus() == MsgStatusEnum.fail) {
                DialogUtils.showDialog(ImChatActivity.this, "重发该消息", "确定重发", "放弃重发", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is looked up again inside the dialog, because the list can
                        // change while the dialog is open.
                        int position = messages.indexOf(message);
                        if (position != -1 && position < messages.size()) {
                            // Only outgoing messages are resent, with the resend flag set, but the
                            // message is moved to the end of the list either way.
                            if (message.getDirect() == MsgDirectionEnum.Out) {
                                NIMClient.getService(MsgService.class).sendMessage(message, true);
                            }
                            messages.remove(position);
                            messages.add(message);
                            messageAdapter.notifyDataSetChanged();
                            messageListView.setSelection(messageListView.getBottom());
                        }
                    }
                });
            }
        }
    };

    /**
     * 消息头像点击
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = messageListView.getPositionForView(v) - messageListView.getHeaderViewsCount();
            if (position < 0 || position >= messages.size()) {
                return;
            }
            String fromAccount = messages.get(position).getFromAccount();
            // Avatar taps on doc-prefixed accounts query that doctor's status, using the account
            // without its prefix.
            if (fromAccount != null && fromAccount.startsWith("doc")) {
                requestDoctorStatus(fromAccount.substring(3));
            }
        }
    };

    /**
     * 关闭当前聊天的广播
     */
    BroadcastReceiver closeChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Finishes only for the close-chat action that onCreate registered.
            if ("intent_action_newask2close_curchat".equals(arg1.getAction())) {
                finish();
            }
        }
    };

    /**
     * 播放
     */
    private AudioPlayHandle.OnPlayListener audioPlayListener = new AudioPlayHandle.OnPlayListener() {
        @Override
        public void onPlayStart(Object tag) {
            // Text-to-speech is stopped when a voice message starts playing, so the two never
            // overlap.
            SpeechHelper.getInstance(ImChatActivity.this).speakStop();
        }

        @Override
        public void onPlayOver(Object tag) {
        }
    };

    /**
     * 长按监听
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press without showing anything.
            return true;
        }
    };

    /**
     * 顶踩
     */
    private View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = messageListView.getPositionForView(v) - messageListView.getHeaderViewsCount();
            if (position < 0 || position >= messages.size()) {
                return;
            }
            IMMessage message = messages.get(position);
            // Sends the message uuid as sid and the tapped view's tag as the evaluation value.
            sendEvaluate(message.getUuid(), String.valueOf(v.getTag()));
        }
    };

    /**
     * 相类推荐
     */
    private View.OnClickListener praiseRecommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Sends the recommended question's text as a new message, without the robotIdle check
            // that sendMessage2 applies.
            if (arg0 instanceof TextView) {
                sendTextMessage(((TextView) arg0).getText().toString());
            }
        }
    };

}
