/*
 * Runs a search screen for posts, doctors, medicines and hospitals: a search box with a history or
 * suggestion popup, voice input, and a result area whose layout depends on the type code the
 * server returns. Typing or tapping in the box asks for suggestions (flag 2). Submitting calls
 * sendRequest4search, which sends the main search (flag 0) and an ad list request (flag 5) at the
 * same time. handleSuccessData parses the reply by type, and showResult inflates the matching
 * ViewStub once and fills it. Later pages come through loadMore (flag 1), votes go out as flag 3
 * and a video play count as flag 4, all returned through base class callbacks keyed by those flag
 * numbers. Reading an answer aloud is split into slices by computeSegment and driven by
 * SpeakStateHandler messages, while PopupHandler delays showing the tips popup.
 */
package com.ts.zys.ui.index.search;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ClickUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ValidateUtils;
import com.ixvivel.libs.views.NOScrollListView;
import com.ixvivel.libs.views.pullableview.PullToRefreshLayout;
import com.ixvivel.libs.views.pullableview.PullableScrollView;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.SearchTipsAdapter;
import com.ts.zys.adapter.search.HospitalRankAdapter;
import com.ts.zys.adapter.search.RelatedDoctorAdapter;
import com.ts.zys.adapter.search.SearchDoctorAdapter;
import com.ts.zys.adapter.search.SearchMedicineAdapter;
import com.ts.zys.adapter.search.SearchPostAdapter;
import com.ts.zys.bean.SearchRecord;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.bean.index.AdVideo;
import com.ts.zys.bean.index.HospitalRankResult;
import com.ts.zys.bean.index.RelatedDoctor;
import com.ts.zys.bean.index.SearchAd;
import com.ts.zys.bean.index.SearchBanner;
import com.ts.zys.bean.index.SearchDoctor;
import com.ts.zys.bean.index.SearchMedicine;
import com.ts.zys.bean.index.SearchMixResult;
import com.ts.zys.bean.index.SearchPost;
import com.ts.zys.bean.index.SearchResult2;
import com.ts.zys.db.ImUserDao;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.ImChatActivity;
import com.ts.zys.utils.PermissionUtils;
import com.ts.zys.utils.SpeechHelper;
import com.ts.zys.utils.jkyplayer.VideoPlayerView;
import com.ts.zys.views.TipsEditText;
import com.ts.zys.views.scrollablelayout.ScrollableLayout;
import com.ts.zys.views.voicewave.BottomVoiceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends BaseFragmentActivity implements VideoPlayerView.VideoPlayCallback {
    /*-----------------------------------------常量----------------------------------------*/
    private final byte typeMix = 0;
    /**
     * Result type codes that match the integer "type" field of a search reply; handleSuccessData
     * and showResult switch on the same values. 2 parses medicines, 3 doctors, 6 related doctors
     * and 7 a hospital ranking, while 1 and 5 share the message-and-ask layout. Codes 4 and 8 are
     * handled by navigation and never reach showResult from a first-page reply.
     */
    private final byte typeMsgAsk = 1;
    private final byte typeMedicine = 2;
    private final byte typeDoctor = 3;
    private final byte typeUrl = 4;
    private final byte typeAd = 5;
    private final byte typeDoctorList = 6;
    private final byte typeHospital = 7;
    private final byte typeRobot = 8;

    /*-----------------------------------------变量----------------------------------------*/
    private SearchMixResult searchSummary;
    /**
     * Parsed reply for types 1 and 5. Load more of type 1 appends posts into its post list, and
     * onPrepared reads its ad video id when searchSummary is null.
     */
    private SearchResult2 searchResult2;
    HospitalRankResult hospitalRank;
    /**
     * First banner from the ad list reply (flag 5), or null when that list is empty; showAdBanner
     * hides the banner view in the null case.
     */
    SearchBanner bannerAd;
    /**
     * Set from the first entry of a mixed reply's ad list each time the mixed layout is drawn;
     * left as it was when that list is empty.
     */
    SearchAd searchAd;
    private SearchMedicineAdapter medicineAdapter;
    /**
     * Player and cover of the mixed layout's video ad. Both are looked up only when an ad video is
     * shown and stay null until then, which is why onResume, onPause and onDestroy check for null
     * first.
     */
    VideoPlayerView videoPlayer;
    FrameLayout coverLayout;

    private TextView speakText;
    private ImageView speakIcon;
    private ProgressBar speakProgress;
    private String speakContent;
    /**
     * Half-open range [segmentStart, segmentEnd) of speakContent that speakSegment reads next,
     * advanced by computeSegment. sendRequest4search sets segmentEnd to Integer.MAX_VALUE, so a
     * late completion message (what 5) takes the restart branch instead of reading a next slice.
     */
    private int segmentStart;
    private int segmentEnd;

    // 朗读状态：0 停止，1 朗读中，2 暂停
    int speakStatus;
    /**
     * Created in initData; it receives reading state codes and updates speakText, speakIcon and
     * speakProgress, which showMsgAndAsk assigns.
     */
    SpeakStateHandler speakHandler;
    private TextView defaultText;
    TextView askDoctorBtn;
    TipsEditText searchEdit;
    LinearLayout defaultLayout, resultLayout;
    View cancelLayout;
    private PullableScrollView scrollView;
    private FrameLayout inputLayout;
    private View mixLayout, msgAskLayout, medicineLayout;
    private View netErrorView, noDataView, doctorListLayout, hospitalRankLayout, askDoctorLayout;
    private PullToRefreshLayout refreshLayout;
    FrameLayout voiceLayout;
    BottomVoiceView bottomVoiceView;
    boolean voiceShowing;
    /**
     * Dropdown under the input box listing either saved history or server suggestions. It is built
     * once in initListener and nulled in onDestroy, hence the null checks before each dismiss.
     */
    PopupWindow tipsPopup;
    /**
     * True from initData until a search is sent, answered or fails. showTipsPopup does nothing
     * once it is false, and nothing sets it true again, so the popup can appear only before the
     * first search.
     */
    boolean showInitial;
    boolean showDefault;
    boolean suggestBlocked;
    /**
     * Cleared when a suggestion request goes out and set when a main search reply arrives. A
     * suggestion reply that comes back after a search reply is then dropped instead of reopening
     * the popup over the results.
     */
    private boolean resultReady;
    /**
     * Two-arrival latch for the banner. sendRequest4search clears it, the first showAdBanner call
     * (from the ad reply or from showMsgAndAsk) only sets it, and the second call draws the
     * banner. The banner therefore appears only after both the ad list and the message layout are
     * in place.
     */
    private boolean adReady;
    Button clearButton;
    SearchTipsAdapter tipsAdapter;
    private PageChangeListener pageChangeListener;
    private ImageView imageViewLike, imageViewUnLike;
    /**
     * 1 for like, 2 for unlike, -1 for none. Together with feedbackDone it limits each answer to
     * one vote; showMsgAndAsk resets both for a new answer, and a failed vote request resets them
     * as well.
     */
    private int feedbackAction;
    private boolean feedbackDone;
    /**
     * Total from the latest reply. For list types a total below 10 turns pull-to-load-more off,
     * and a total of 0 shows the no-data view.
     */
    private int totalCount;
    /**
     * Page of the latest request; set back to 1 for each new search and incremented by loadMore
     * before sending.
     */
    int pageNum = 1;

    /**
     * Raw list of the latest list-type reply. Its element class depends on the reply type (posts,
     * medicines, doctors or related doctors), so the casts in showResult and in the load-more
     * branch must agree with the type code. Load more appends into it through an ArrayList cast.
     */
    private List<?> resultList;
    private List<ScrollAbleFragment> pagerFragments;
    /**
     * Incremented each time showMsgAndAsk rebuilds pagerFragments; TabPagerAdapter folds it into
     * the item ids.
     */
    private int pagerGeneration;

    public String keyword;
    /**
     * Sent as is_yuyin: "1" when the screen opens with a keyword, "2" for typed, tapped or tag
     * searches.
     */
    String isVoice = "2";

    int doctorIndex = 0;
    private boolean paused = false;
    /**
     * Set in onPrepared. onPause (API 19 and up) stops only a player whose video is not prepared,
     * and onResume resumes only a prepared one that was paused.
     */
    private boolean videoPrepared = false;
    boolean resultEmpty = false;
    int[] tmpPos = new int[2];
    /**
     * Registered in onCreate for the new-ask close action and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new NewAskCloseReceiver(this);
    PopupHandler popupHandler = new PopupHandler(this);
    /**
     * Search history, newest first. initListener replaces it with the stored list, and
     * addSearchHistory and the clear button keep it in step with the JSON stored under
     * search_record_list.
     */
    List<SearchRecord> searchRecords = new ArrayList<>();
    TipsEditText.OnTipsListener tipsListener = new TipsListener(this);
    /**
     * Titles of the two pager tabs; their count also fixes the pager size and the id stride in
     * TabPagerAdapter.
     */
    private String[] tabTitles = new String[]{"相关服务", "相关问题"};

    /*-----------------------------------------生命周期----------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentLayout(R.layout.act_search);
        // initListener finds its views in the layout set just above and reads keyword, which
        // initData assigns. A null or empty keyword takes the manual-entry branch.
        initListener();
        registerReceiver(closeReceiver, new IntentFilter("intent_action_newask2close_curchat"));
        String cureent_date = ClickUtils.getCurrentTime("yyyy.MM.dd");
        // The daily ask counter is keyed by user id plus the date in yyyy.MM.dd form, so each day
        // starts again from zero. When today's count has reached the user's ask limit and an
        // alternate label is set, the ask button shows that label; the click handler applies the
        // same limit.
        int times = dataStore.getIntData("system_ask_doctor_today_times_" + app.userInfo.getUid() + "_"
                + cureent_date, 0);
        if (times >= app.userInfo.getAskTimes() && !TextUtils.isEmpty(app.userInfo.getAskBtn()))
            askDoctorBtn.setText(app.userInfo.getAskBtn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a player that onPause paused and whose video was prepared; an unprepared
        // one was stopped in onPause and its cover shown instead.
        if (videoPlayer != null && paused && videoPrepared)
            videoPlayer.onResume();
        paused = false;
    }

    /**
     * 初始化数据
     */
    @Override
    protected final void initData() {
        // When the keyWord extra is non-empty, initListener runs a search with it straight away.
        Intent intent = getIntent();
        if (intent != null)
            keyword = intent.getStringExtra("keyWord");
        else
            keyword = "";
        showInitial = true;
        showDefault = true;
        // The speech handler is created before any view can start reading aloud.
        speakHandler = new SpeakStateHandler(this);
    }

    @Override
    protected final void initView() {
        titleText.setText(R.string.title_activity_search);
        titleRightNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化控件事件
     */
    @Override
    protected final void initListener() {
        cancelLayout = findViewById(R.id.act_search_rl_cancel);
        scrollView = (PullableScrollView) findViewById(R.id.act_search_scrollview);
        defaultText = (TextView) findViewById(R.id.act_search_default_tv);
        searchEdit = (TipsEditText) findViewById(R.id.act_search_et);
        defaultLayout = (LinearLayout) findViewById(R.id.act_search_default_layout);
        resultLayout = (LinearLayout) findViewById(R.id.act_search_result_layout);
        askDoctorLayout = findViewById(R.id.act_search_rl_ask_to_doctor);
        askDoctorBtn = (TextView) findViewById(R.id.act_search_ask_to_doctor);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.act_search_refresh_view);
        inputLayout = (FrameLayout) findViewById(R.id.act_search_input_rl_layout);
        // Taps on the root view dismiss the tips popup through handleViewClick.
        findViewById(R.id.act_search_root).setOnClickListener(this);

        askDoctorLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        defaultText.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setClickListener(new SearchEditClickListener(this));
        // Pull-to-refresh and load-more start off; showResult turns load-more on only for list
        // replies with a total of at least 10.
        scrollView.setRefresh(false);
        scrollView.setLoad(false);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // The popup is built only once. Its list shows records with a footer that holds the
        // history switch and the clear button.
        if (tipsPopup == null) {
            View ll = View.inflate(this, R.layout.pop_search_tips_layout, null);
            View footer = View.inflate(this, R.layout.view_pop_search_tips_footer, null);
            ListView listView = (ListView) ll.findViewById(R.id.pop_search_tips_lv_list);
            listView.addFooterView(footer);
            tipsPopup = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsPopup.setTouchInterceptor(new PopupTouchListener(this));
            // PopupWindow needs a background drawable before touches outside it and the back key
            // will dismiss it on older platform versions.
            tipsPopup.setBackgroundDrawable(new BitmapDrawable());
            // INPUT_METHOD_NEEDED keeps the soft keyboard usable while the dropdown is open under
            // the input box.
            tipsPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            tipsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ToggleButton tb = (ToggleButton) footer.findViewById(R.id.pop_search_tips_tb_switch);
            clearButton = (Button) footer.findViewById(R.id.pop_search_tips_btn_clear);
            clearButton.setOnClickListener(this);

            // The adapter is created on the still-empty list; when history is restored, the field
            // is replaced and the new list is passed in again through setData.
            tipsAdapter = new SearchTipsAdapter(this, searchRecords, true);
            listView.setAdapter(tipsAdapter);

            // Stored history is loaded only while the record switch is on; with it off the popup
            // starts empty.
            boolean check = dataStore.getBooleanData("record_search", true);
            tb.setChecked(check);
            tb.setOnCheckedChangeListener(new RecordSwitchListener(this));
            if (check) {
                String temp = dataStore.getStringData("search_record_list", "");
                Logger.d("temp:" + temp);
                // An empty stored string means there is no history, so parseArray is skipped and
                // the empty list stays.
                if (!TextUtils.isEmpty(temp))
                    searchRecords = JSONArray.parseArray(temp, SearchRecord.class);
                tipsAdapter.setData(searchRecords, true);
            }
            tipsAdapter.setOnSearchListener(new TipsSearchListener(this));
            tipsPopup.setOnDismissListener(new PopupDismissListener(this));
        }

        // A keyword from the intent starts a search at once with the keyboard hidden. Otherwise
        // the placeholder is clicked so the box takes focus and the keyboard comes up.
        if (!TextUtils.isEmpty(keyword)) {
            isVoice = "1";
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            defaultText.setVisibility(View.GONE);
            searchEdit.setText(keyword);
            searchEdit.requestFocus();
            // The cursor goes at most 20 characters in: a 35-character keyword puts it at 20, a
            // 6-character one at its end.
            searchEdit.setSelection(keyword.length() > 20 ? 20 : keyword.length());
            sendRequest4search();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            defaultText.performClick();
        }
        searchEdit.setOnTipsListener(tipsListener);
        searchEdit.post(new FocusSearchRunnable(this));
        voiceLayout = (FrameLayout) findViewById(R.id.act_search_fl_voice);
        bottomVoiceView = (BottomVoiceView) findViewById(R.id.act_search_bottomvoice);

        voiceLayout.setOnClickListener(this);
        bottomVoiceView.setOnRecognitionResultListener(new RecognitionResultListener(this));
    }

    /*-----------------------------------------回调----------------------------------------*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key searches the current box text as a manual search; the event
        // still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            keyword = searchEdit.getText().toString().trim();
            isVoice = "2";//手动搜索
            sendRequest4search();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // paused is set first so onResume knows whether the player was paused here.
        paused = true;
        super.onPause();
        // Reading is paused, not stopped, so it can resume within the same slice.
        if (speakStatus == 1)
            SpeechHelper.getInstance(this).speakPause();
        // Below API 19 the player is always stopped and its cover shown. From 19 on it is paused,
        // and stopped only if it never got prepared.
        if (Build.VERSION.SDK_INT < 19) {
            if (videoPlayer != null && coverLayout != null) {
                videoPlayer.onStop();
                coverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoPlayer != null)
                videoPlayer.pause();
            if (!videoPrepared && videoPlayer != null && coverLayout != null) {
                videoPlayer.onStop();
                coverLayout.setVisibility(View.VISIBLE);
            }
        }
        bottomVoiceView.onStop();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = false;
        // The popup is dismissed before the window goes away, and the field is cleared so later
        // calls skip it.
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        SpeechHelper.getInstance(this).cancel();
        if (videoPlayer != null)
            videoPlayer.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is printed
        // and teardown goes on.
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (popupHandler != null) {
            popupHandler.removeCallbacks(null);
        }
        if (speakHandler != null) {
            speakHandler.removeCallbacks(null);
        }
    }

    @Override
    protected final void handleViewClick(int id) {
        super.handleViewClick(id);
        switch (id) {
            // Back arrow: hides the keyboard, then finishes with the slide-right animation.
            case R.id.title_iv_left:
                ApkInstaller.hideKeyBoard(this, searchEdit);
                finish();
                ActivityAnim.pushRightInAndOut(this);
                break;
            case R.id.act_search_rl_cancel:
                if (tipsPopup != null)
                    tipsPopup.dismiss();
                break;
            case R.id.act_search_fl_voice:
                if (tipsPopup != null && tipsPopup.isShowing())
                    tipsPopup.dismiss();
                // Voice search needs the record-audio permission. The tips popup is closed first,
                // and the callback decides what follows.
                PermissionUtils.hiPermissionRecordAudio(this, "语音搜索", new PermissionCallback(this));
                break;
            case R.id.act_search_default_tv:
                // Tapping the placeholder hides it and hands focus and the keyboard to the real
                // edit box; act_search_default_layout reverses this.
                defaultText.setVisibility(View.GONE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                searchEdit.findFocus();
                ApkInstaller.showKeyBoard(this, searchEdit);
                break;
            case R.id.pop_search_tips_btn_clear:
                // Clearing history wipes the stored JSON, the adapter rows and the in-memory list
                // together; the adapter is cleared only when it has rows.
                dataStore.setStringData("search_record_list", "");
                clearButton.setVisibility(View.GONE);
                if (tipsAdapter.getCount() > 0)
                    tipsAdapter.clear();
                searchRecords.clear();
                break;
            case R.id.act_search_default_layout:
                defaultText.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(false);
                ApkInstaller.hideKeyBoard(this, searchEdit);
                break;
            case R.id.act_search_et:
                // With text in the box a suggestion request goes out. With an empty box, history
                // is loaded into the adapter and shown after 500 ms through PopupHandler message
                // 0, which also shows the clear button.
                if (searchEdit.getText().toString().trim().length() > 0) {
                    sendRequest4tips(searchEdit.getText().toString());
                } else {
                    tipsAdapter.setData(searchRecords, true);
                    popupHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            case R.id.act_search_rl_ask_to_doctor:
                // A logged-in user gets the latest team-chat message looked up (one message, older
                // than now, in the user's group session) when under today's ask limit, when there
                // is no alternate link, or when the link is system_doctor. Otherwise the
                // configured link opens in the web view; guests go to login.
                if (app.loggedIn) {//登录
                    String cureent_date = ClickUtils.getCurrentTime("yyyy.MM.dd");
                    int times = dataStore.getIntData("system_ask_doctor_today_times_" + app.userInfo.getUid()
                            + "_" + cureent_date, 0);
                    String askLink = app.userInfo.getAskLink();
                    if (times < app.userInfo.getAskTimes() || TextUtils.isEmpty(askLink) ||
                            askLink.equals("system_doctor")) {
                        IMMessage message = MessageBuilder.createEmptyMessage(app.userInfo.groupId,
                                SessionTypeEnum.Team, System.currentTimeMillis());
                        NIMClient.getService(MsgService.class).queryMessageListEx(message,
                                QueryDirectionEnum.QUERY_OLD, 1, true)
                                .setCallback(new QueryCallback(this));
                    } else {
                        // tel_from=app_search is added once, joined with & or ? depending on
                        // whether a query string exists. For example, page?a=1 becomes
                        // page?a=1&tel_from=app_search, and page becomes page?tel_from=app_search.
                        if (!askLink.contains("tel_from")) {
                            if (askLink.contains("?"))
                                askLink += "&tel_from=app_search";
                            else
                                askLink += "?tel_from=app_search";
                        }
                        Navigator.toAPPWeb(this, askLink, null);
                    }
                } else {//未登录，提醒登录
                    Navigator.toLogin(this);
                }
                break;
            // The retry text inside the network error view reruns the same search.
            case R.id.view_net_error_tv:
                sendRequest4search();
                break;
            // A vote is sent only while none has succeeded; after that a toast names the earlier
            // choice. While a vote is in flight feedbackDone is still false, but the flag 3 check
            // in sendFeedback blocks a second request.
            case R.id.act_search_type1_tv_like:
                if (!feedbackDone)
                    sendFeedback(1);
                else if (feedbackAction == 1)
                    showToast("您已赞过");
                else if (feedbackAction == 2)
                    showToast("您已踩过");
                break;
            case R.id.act_search_type1_tv_unlike:
                if (!feedbackDone)
                    sendFeedback(2);
                else if (feedbackAction == 1)
                    showToast("您已赞过");
                else if (feedbackAction == 2)
                    showToast("您已踩过");
                break;
            case R.id.act_search_root:
                if (tipsPopup != null)
                    tipsPopup.dismiss();
                break;
        }
    }

    /**
     * 联想词
     */
    public void sendRequest4tips(String keyword) {
        Logger.e("tips");
        // Empty text sends nothing, and while a suggestion request is pending on flag 2 another
        // one is skipped.
        if (TextUtils.isEmpty(keyword))
            return;
        if (requestFlags[2])
            return;
        // Clearing resultReady lets this suggestion reply be shown unless a search reply arrives
        // first.
        resultReady = false;
        requestFlags[2] = true;
        HttpParams params = new HttpParams();
        params.put("kw", keyword);
        HttpClient2.post("https://api.search.example/v8/search/suggest", params, 2, this);
    }

    /**
     * 发起搜索
     */
    public void sendRequest4search() {
        // Blank input stops here, with the message passed to ValidateUtils. keyword must be
        // non-null because trim runs first.
        if (ValidateUtils.isEmpty(this, keyword.trim(), "您还没有输入搜索内容"))
            return;
        // One search at a time: flag 0 is set here and nothing in this class clears it.
        if (requestFlags[0])
            return;
        requestFlags[0] = true;
        showLoading();
        segmentEnd = Integer.MAX_VALUE;
        // Reading of the previous answer stops before the new result replaces it.
        SpeechHelper.getInstance(this).speakStop();
        // Each new search starts at page 1. showInitial false keeps showTipsPopup from opening
        // again, and adReady false rearms the banner latch.
        pageNum = 1;
        showInitial = false;
        adReady = false;
        // The keyword is added to history only while the record switch is on.
        if (dataStore.getBooleanData("record_search", true))
            addSearchHistory(keyword);
        if (tipsPopup != null)
            tipsPopup.dismiss();
        ApkInstaller.hideKeyBoard(this, searchEdit);
        showDefault = false;
        defaultLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        // Location parameters are added only when available, and uid falls back to "0" for guests
        // or a missing id.
        HttpParams params = new HttpParams();
        params.put("kw", keyword);
        params.put("page", pageNum + "");
        params.put("is_yuyin", isVoice);
        if (app.locationSuccess) {
            params.put("city", dataStore.getStringData("myCity", ""));
            params.put("province", dataStore.getStringData("province", ""));
        }
        if (app.location != null) {
            params.put("latitude", app.location.latitude + "");
            params.put("longitude", app.location.longitude + "");
        }
        params.put("zhineng", app.userInfo.getZhineng());
        if (app.loggedIn && app.userInfo.uid != null)
            params.put("uid", app.userInfo.uid);
        else
            params.put("uid", "0");
        // The main search goes out as flag 0 and the ad list as flag 5. The two replies arrive
        // independently and meet in showAdBanner.
        HttpClient2.get("https://api.search.example/v8/search", params, 0, this);

        //拉取广告
        HttpParams adParams = new HttpParams();
        adParams.put("kw", keyword);
        adParams.put("type", "2");
        HttpClient2.post("https://api.search.example/v8/search/soadslist", adParams, 5, this);
    }

    /**
     * Sends a like (1) or unlike (2) for the current keyword as flag 3. feedbackAction is recorded
     * before sending, so the success branch knows which icon to highlight and the failure branch
     * can reset it.
     */
    private void sendFeedback(int action) {
        if (requestFlags[3])
            return;
        requestFlags[3] = true;
        showLoading();
        feedbackAction = action;
        HttpParams params = new HttpParams();
        params.put("kw", keyword);
        params.put("is_yuyin", isVoice);
        if (app.locationSuccess) {
            params.put("city", dataStore.getStringData("myCity", ""));
            params.put("province", dataStore.getStringData("province", ""));
        }
        params.put("action", String.valueOf(action));
        if (app.location != null) {
            params.put("latitude", app.location.latitude + "");
            params.put("longitude", app.location.longitude + "");
        }
        if (app.loggedIn && app.userInfo.uid != null)
            params.put("uid", app.userInfo.uid);
        else
            params.put("uid", "0");
        HttpClient2.get("https://api.search.example/v8/search/feedback", params, 3, this);
    }

    /**
     * Takes the clicked TextView's text as the keyword, mirrors it into the box with the cursor at
     * its end, and runs it as a manual search.
     */
    public void sampleSearch(View view) {
        defaultText.setVisibility(View.GONE);
        keyword = ((TextView) view).getText().toString();
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.findFocus();
        isVoice = "2";//手动搜索
        sendRequest4search();
    }

    /**
     * Every result container is hidden first, so only the one chosen below becomes visible.
     * Containers are ViewStubs inflated on first use and shown again afterwards.
     */
    private void showResult(int type) {
        if (mixLayout != null)
            mixLayout.setVisibility(View.GONE);
        if (msgAskLayout != null)
            msgAskLayout.setVisibility(View.GONE);
        if (medicineLayout != null)
            medicineLayout.setVisibility(View.GONE);
        if (doctorListLayout != null)
            doctorListLayout.setVisibility(View.GONE);
        if (hospitalRankLayout != null)
            hospitalRankLayout.setVisibility(View.GONE);
        if (noDataView != null)
            noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                //综合类型
                if (totalCount != 0) {
                    if (totalCount < 10)
                        scrollView.setLoad(false);
                    else
                        scrollView.setLoad(true);
                    if (mixLayout == null) {
                        ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_stub0_postlist);
                        mixLayout = ws.inflate();//动态添加到父布局
                    } else {
                        mixLayout.setVisibility(View.VISIBLE);
                    }
                    View adView = mixLayout;
                    List<AdVideo> ads = searchSummary.getAd_video();

                    // Only the first ad video is used. A player left from an earlier search is
                    // stopped and covered before the views are looked up again.
                    if (ads.size() != 0) {
                        AdVideo home_ad = ads.get(0);
                        if (home_ad != null) {
                            if (videoPlayer != null) {
                                videoPlayer.onStop();
                                coverLayout.setVisibility(View.VISIBLE);
                            }
                            adView.findViewById(R.id.layout_search_type1_mv_layout).setVisibility(View.VISIBLE);

                            videoPlayer = (VideoPlayerView) adView.findViewById(R.id.act_mv_notice_details_jkyvideoplayer);
                            videoPlayer.setVideoPlayCallback(this);
                            coverLayout = (FrameLayout) adView.findViewById(R.id.act_mv_notice_details_flay_cover);
                            FrameLayout player_layout = (FrameLayout) adView.findViewById(R.id.act_mv_notice_details_flay_player);

                            // Player and cover take the screen width and a 480:855 height. For
                            // example, 1080 px wide gives 1080 * 480 / 855 = 606 px high.
                            int screen_width = DensityUtil.getScreenWidth(this);
                            ViewGroup.LayoutParams params = player_layout.getLayoutParams();
                            params.width = screen_width;
                            params.height = screen_width * 480 / 855;
                            player_layout.setLayoutParams(params);
                            ViewGroup.LayoutParams coverParams = coverLayout.getLayoutParams();
                            coverParams.width = screen_width;
                            coverParams.height = params.height;
                            coverLayout.setLayoutParams(coverParams);

                            JImageView iv_cover = (JImageView) adView.findViewById(R.id.act_mv_notice_details_iv_cover);
                            iv_cover.display(home_ad.getVideo_img());
                            ((TextView) adView.findViewById(R.id.act_mv_notice_details_tv_title)).setText(home_ad.getTitle());
                            ((TextView) adView.findViewById(R.id.act_mv_notice_details_tv_title1)).setText(home_ad.getTitle1());
                            ((TextView) adView.findViewById(R.id.act_mv_notice_details_tv_title2)).setText(home_ad.getTitle2());
                            View iv_start = adView.findViewById(R.id.act_mv_notice_details_iv_play);
                            iv_start.setOnClickListener(new AdPlayClickListener(this, home_ad));
                            View btn_learnmore = adView.findViewById(R.id.act_mv_notice_details_tv_title2);
                            btn_learnmore.setOnClickListener(new AdTitleClickListener(this, home_ad));
                        } else {
                            adView.findViewById(R.id.layout_search_type1_mv_layout).setVisibility(View.GONE);
                        }
                    } else {
                        adView.findViewById(R.id.layout_search_type1_mv_layout).setVisibility(View.GONE);
                    }
                    adView = mixLayout;
                    // Only the first image ad is shown. Its aspect ratio comes from the ad's width
                    // and height, or 2 when either is not positive.
                    List<SearchAd> home_adv = searchSummary.getAd();
                    if (home_adv != null && home_adv.size() > 0) {
                        searchAd = home_adv.get(0);
                        adView.findViewById(R.id.act_search_ll_ad).setVisibility(View.VISIBLE);
                        JImageView iv_ad = (JImageView) adView.findViewById(R.id.act_search_iv_ad);
                        if (searchAd.getWidth() > 0 && searchAd.getHeight() > 0) {
                            float ratio = searchAd.getWidth() / searchAd.getHeight();
                            iv_ad.setAspectRatio(ratio);
                        } else {
                            iv_ad.setAspectRatio(2);
                        }
                        iv_ad.display(searchAd.getImg());
                        iv_ad.setOnClickListener(new AdBannerClickListener(this));
                    } else {
                        adView.findViewById(R.id.act_search_ll_ad).setVisibility(View.GONE);
                    }
                    // With private doctors present, the post list is cut to the first four and
                    // load-more is switched off at the end of this branch. For example, 9 posts
                    // show as 4. Without doctors, the whole list is shown and the doctor card
                    // hidden.
                    if (searchSummary.getDoctor().size() > 0) {
                        View postView = ((LinearLayout) mixLayout).getChildAt(0);
                        List<SearchPost> post_list = (List<SearchPost>) resultList.subList(0,
                                resultList.size() <= 4 ? resultList.size() : 4);
                        ((ListView) postView).setAdapter(new SearchPostAdapter(this, post_list));
                        mixLayout.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.VISIBLE);
                        adView = mixLayout;
                        List<SearchDoctor> doctors = searchSummary.getDoctor();
                        doctorIndex = 0;
                        JImageView iv_avatar = (JImageView) adView.findViewById(R.id.act_search_iv_avatar);
                        TextView tv_realname = (TextView) adView.findViewById(R.id.act_search_tv_realname);
                        TextView tv_clinic = (TextView) adView.findViewById(R.id.act_search_tv_clinic);
                        TextView tv_wait = (TextView) adView.findViewById(R.id.act_search_tv_wait);
                        TextView tv_price = (TextView) adView.findViewById(R.id.act_search_tv_price);
                        TextView tv_good_at = (TextView) adView.findViewById(R.id.act_search_tv_good_at);
                        TextView tv_number = (TextView) adView.findViewById(R.id.act_search_tv_number);
                        TextView tv_patient_num = (TextView) adView.findViewById(R.id.act_search_tv_patient_num);
                        TextView ask_btn = (TextView) adView.findViewById(R.id.act_search_btn_askdoctor);
                        RelativeLayout rl_top = (RelativeLayout) adView.findViewById(R.id.act_search_rl_personal_doctor_topcard);
                        RelativeLayout rl_bottom = (RelativeLayout) adView.findViewById(R.id.act_search_rl_personal_doctor_bottomcard);
                        TextView tv_change = (TextView) adView.findViewById(R.id.act_search_tv_doctor_change);
                        TextView doctor_title = (TextView) adView.findViewById(R.id.act_search_tv_personaldr);
                        // The header counts doctors up to three: 2 doctors reads 2 online, 5 reads
                        // 3.
                        if (doctors.size() < 3)
                            doctor_title.setText(String.format(Locale.getDefault(), "私人医生(%d位在线)", doctors.size()));
                        else
                            doctor_title.setText("私人医生(3位在线)");
                        // bindDoctor fills the card from doctorIndex, reset to 0 above. The change
                        // listener is given the same list and views.
                        bindDoctor(doctors, iv_avatar, tv_realname, tv_clinic, tv_price, tv_wait, tv_good_at, tv_number, tv_patient_num);
                        ask_btn.setOnClickListener(new AskDoctorClickListener(this, doctors));
                        rl_top.setOnClickListener(new DoctorTopCardClickListener(this, doctors));
                        rl_bottom.setOnClickListener(new DoctorBottomCardClickListener(this, doctors));
                        tv_change.setOnClickListener(new DoctorChangeClickListener(this, doctors, iv_avatar, tv_realname, tv_clinic, tv_price, tv_wait, tv_good_at, tv_number, tv_patient_num));
                        scrollView.setLoad(false);
                    } else {//没有私人医生
                        View postView = ((LinearLayout) mixLayout).getChildAt(0);
                        ((ListView) postView).setAdapter(new SearchPostAdapter(this, (List) resultList));
                        mixLayout.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.GONE);
                    }
                    askDoctorLayout.setVisibility(View.GONE);
                } else {
                    noData();
                }
                break;
            case typeMsgAsk:
                showMsgAndAsk(type);
                break;
            case typeMedicine://相关药品
                if (totalCount == 0) {
                    noData();
                } else {
                    if (totalCount < 10)
                        scrollView.setLoad(false);
                    else
                        scrollView.setLoad(true);
                    if (medicineLayout == null) {
                        ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_stub2_medicinelist);
                        medicineLayout = ws.inflate();//动态添加到父布局
                    } else {
                        medicineLayout.setVisibility(View.VISIBLE);
                    }
                    // The medicine adapter is kept and given new data on later searches and pages,
                    // whereas the doctor lists get a new adapter each time.
                    if (medicineAdapter == null) {
                        medicineAdapter = new SearchMedicineAdapter(this, (List) resultList);
                        View v = ((LinearLayout) medicineLayout).getChildAt(0);
                        ((ListView) v).setAdapter(medicineAdapter);
                    } else {
                        medicineAdapter.setData((List) resultList);
                    }
                }
                askDoctorLayout.setVisibility(View.GONE);
                break;
            case typeAd:
                showMsgAndAsk(type);
                break;
            case typeDoctorList://相关医生
                if (totalCount == 0)
                    noData();
                else {
                    if (totalCount < 10)
                        scrollView.setLoad(false);
                    else
                        scrollView.setLoad(true);
                    if (doctorListLayout == null) {
                        ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_stub3_doctor_list);
                        doctorListLayout = ws.inflate();//动态添加到父布局
                    } else {
                        doctorListLayout.setVisibility(View.VISIBLE);
                    }
                    // Types 6 and 3 share one container and differ only in the adapter set on its
                    // list.
                    View v = ((LinearLayout) doctorListLayout).getChildAt(0);
                    ((ListView) v).setAdapter(new RelatedDoctorAdapter(this, (List) resultList));
                }
                askDoctorLayout.setVisibility(View.GONE);
                break;
            case typeDoctor://相关医生
                // Type 3 also shows no data when the list is missing or empty, even with a
                // non-zero total.
                if (totalCount == 0 || resultList == null || resultList.size() == 0) {
                    noData();
                } else {
                    if (totalCount < 10)
                        scrollView.setLoad(false);
                    else
                        scrollView.setLoad(true);
                    if (doctorListLayout == null) {
                        ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_stub3_doctor_list);
                        doctorListLayout = ws.inflate();//动态添加到父布局
                    } else {
                        doctorListLayout.setVisibility(View.VISIBLE);
                    }
                    View v = ((LinearLayout) doctorListLayout).getChildAt(0);
                    ((ListView) v).setAdapter(new SearchDoctorAdapter(this, (List) resultList));
                }
                askDoctorLayout.setVisibility(View.GONE);
                break;
            case typeHospital:
                // The hospital ranking is shown whenever it was parsed. It has no paging, so
                // load-more stays off, and its tip field is rendered as HTML.
                if (hospitalRank == null) {
                    noData();
                } else {
                    scrollView.setLoad(false);
                    if (hospitalRankLayout == null) {
                        ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_stub7_hospital_rank);
                        hospitalRankLayout = ws.inflate();//动态添加到父布局
                    } else {
                        hospitalRankLayout.setVisibility(View.VISIBLE);
                    }
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_head)).setText(hospitalRank.head);
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_tip)).setText(Html.fromHtml(hospitalRank.tip));
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_name)).setText(hospitalRank.hospital.name);
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_level)).setText(hospitalRank.hospital.level);
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_address)).setText(hospitalRank.hospital.address);
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_intro)).setText(hospitalRank.hospital.intro);
                    ((TextView) hospitalRankLayout.findViewById(R.id.layout_search_type7_hospital_rank_distance)).setText(hospitalRank.hospital.distance);
                    // These lookups search the whole window, which finds the views because the
                    // hospital stub has been inflated into it.
                    findViewById(R.id.layout_search_type7_hospital_rank_check_more).setOnClickListener(new HospitalRankMoreListener(this));
                    ((JImageView) findViewById(R.id.layout_search_type7_hospital_rank_face)).display(hospitalRank.hospital.face);
                    NOScrollListView listView = (NOScrollListView) findViewById(R.id.layout_search_type7_hospital_rank_other_list);
                    HospitalRankAdapter adapter = new HospitalRankAdapter(this, hospitalRank.others);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new OtherRankItemClickListener(this));
                }
                askDoctorLayout.setVisibility(View.GONE);
                break;
            default:
                noData();
                break;
        }
    }

    /**
     * Types 1 and 5 share this layout, and it hides the pull-to-load container. Nothing is shown
     * only when the total is 0 and there is no text piece. Otherwise the piece or a fallback
     * prompt is shown, the votes are reset, reading goes back to the first slice and the two-tab
     * pager is rebuilt.
     */
    private void showMsgAndAsk(int type) {
        refreshLayout.setVisibility(View.GONE);//不显示底部刷新加载更多
        // searchResult2 must be set; handleSuccessData parses it for types 1 and 5 before calling
        // showResult.
        if (totalCount == 0 && TextUtils.isEmpty(searchResult2.getPiece())) {
            noData();
        } else {
            if (msgAskLayout == null) {
                ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_stub1_msg_and_ask_list);
                msgAskLayout = ws.inflate();//动态添加到父布局
            } else {
                msgAskLayout.setVisibility(View.VISIBLE);
            }
            TextView tv_piece = (TextView) msgAskLayout.findViewById(R.id.tv_resutl_1_piece);
            imageViewLike = (ImageView) msgAskLayout.findViewById(R.id.act_search_type1_tv_like);
            imageViewUnLike = (ImageView) msgAskLayout.findViewById(R.id.act_search_type1_tv_unlike);
            imageViewLike.setImageResource(R.drawable.ic_like_normal);
            imageViewUnLike.setImageResource(R.drawable.ic_unlike_normal);
            feedbackAction = -1;
            feedbackDone = false;
            imageViewLike.setOnClickListener(this);
            imageViewUnLike.setOnClickListener(this);
            String content = TextUtils.isEmpty(searchResult2.getPiece()) ?
                    "哎呀，找不到相关数据，不如咨询一下在线医生吧" : searchResult2.getPiece();
            // Max lines are lifted so the full text lays out first; EllipsizeRunnable is posted so
            // it runs after the view has had a chance to lay out.
            tv_piece.setMaxLines(Integer.MAX_VALUE);
            tv_piece.setText(content);
            tv_piece.post(new EllipsizeRunnable(this, tv_piece, content));
            //语音
            speakText = (TextView) msgAskLayout.findViewById(R.id.tv_resutl_1_voice);
            speakIcon = (ImageView) msgAskLayout.findViewById(R.id.iv_resutl_1_piece_more_voice);
            speakProgress = (ProgressBar) msgAskLayout.findViewById(R.id.pb_resutl_1_piece_more_voice_playing);
            speakContent = content;
            // Segments restart at 0, and computeSegment picks the first slice of the new text.
            segmentStart = 0;
            segmentEnd = 0;
            computeSegment();
            speakProgress.setOnClickListener(new VoicePlayClickListener(this));
            speakIcon.setOnClickListener(new VoicePauseClickListener(this));
            speakText.setOnClickListener(new VoiceTextClickListener(this));
            View resultPage1 = msgAskLayout;
            if (pagerFragments == null)
                pagerFragments = new ArrayList<>();
            pagerFragments.clear();
            // The fragments are rebuilt for each result and the generation bumped, so
            // TabPagerAdapter's item ids change and the pager does not reuse fragments from the
            // previous search.
            pagerGeneration++;
            pagerFragments.add(SearchServerFragment.newInstance(searchResult2, type, keyword));
            pagerFragments.add(SearchAskListFragment.newInstance(keyword, isVoice, searchResult2));
            ScrollableLayout scrollableLayout = (ScrollableLayout) resultPage1.findViewById(R.id.act_search_result1_msg_and_ask_list);
            ViewPager pager = (ViewPager) resultPage1.findViewById(R.id.layout_search_type1_vp);
            JkySlidingTabLayout indicator = (JkySlidingTabLayout) resultPage1.findViewById(R.id.layout_search_type1_indicator);
            scrollableLayout.scrollTo(0, 0);
            // The scroll container starts on the first fragment at page 0; PageChangeListener
            // switches it as the user swipes.
            scrollableLayout.getHelper().setCurrentScrollableContainer(pagerFragments.get(0));
            pager.setCurrentItem(0);
            pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
            indicator.setViewPager(pager);
            // The listener is added once. It keeps the first scrollable layout, which stays the
            // right one because msgAskLayout is inflated only once.
            if (pageChangeListener == null)
                pager.addOnPageChangeListener(pageChangeListener = new PageChangeListener(scrollableLayout));
            askDoctorLayout.setVisibility(View.GONE);
        }
        askDoctorLayout.setVisibility(View.GONE);
        // Second or first arrival for the banner latch described at adReady.
        showAdBanner();
    }

    /**
     * An existing equal keyword is moved to the top instead of being duplicated. The list is
     * trimmed to ten before the new entry is prepended, so at most eleven remain; for example, 12
     * records become 10, then 11 with the new one first. The result is written back as JSON.
     */
    public void addSearchHistory(String keyWord) {
        if (searchRecords == null || TextUtils.isEmpty(keyWord))
            return;
        for (SearchRecord record : searchRecords)
            if (record.keyword.equals(keyWord)) {
                // The removal inside the for-each is followed by break, so the iterator is not
                // used after the list changes.
                searchRecords.remove(record);
                break;
            }
        while (searchRecords.size() > 10)
            searchRecords.remove(10);
        searchRecords.add(0, new SearchRecord("", keyWord));
        String temp = JSONArray.toJSONString(searchRecords);
        Logger.json("添加搜索记录", temp);
        dataStore.setStringData("search_record_list", temp);
        if (tipsAdapter != null)
            tipsAdapter.notifyDataSetChanged();
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws
            IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    final void bindDoctor(List<SearchDoctor> list, JImageView iv_avatar, TextView tv_realname, TextView tv_clinic,
                          TextView tv_price, TextView tv_wait, TextView tv_good_at, TextView tv_number, TextView tv_patient_num) {

        // Fills the card from list[doctorIndex], hiding each optional field that is empty;
        // doctorIndex must be within the list.
        iv_avatar.display(list.get(doctorIndex).getFace());
        tv_realname.setText(list.get(doctorIndex).getRealname());
        if (!TextUtils.isEmpty(list.get(doctorIndex).getClinic())) {
            tv_clinic.setVisibility(View.VISIBLE);
            tv_clinic.setText(list.get(doctorIndex).getClinic());
        } else {
            tv_clinic.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getWait())) {
            tv_wait.setVisibility(View.VISIBLE);
            tv_wait.setText(String.format(Locale.getDefault(), "平均应答时间：%s", list.get(doctorIndex).getWait()));
        } else {
            tv_wait.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getPrice())) {
            tv_price.setVisibility(View.VISIBLE);
            String price = list.get(doctorIndex).getPrice() + "元/次";
            SpannableString spannableString = new SpannableString(price);
            // Bold and 1.8x size cover the price plus the following 元, and red covers the whole
            // label. For example, a price of 50 gives 50元/次 with indices 0 to 3 enlarged.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, list.get(doctorIndex).getPrice().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.8f), 0, list.get(doctorIndex).getPrice().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red_e94d4d)), 0, price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_price.setText(spannableString);
        } else {
            tv_price.setVisibility(View.GONE);
        }
        // Department and specialty: with both the text is "dept: good_at", with only one it shows
        // just that one, and with neither the view is hidden.
        if (!TextUtils.isEmpty(list.get(doctorIndex).getDept()) && !TextUtils.isEmpty(list.get(doctorIndex).getGood_at())) {
            tv_good_at.setVisibility(View.VISIBLE);
            tv_good_at.setText(String.format(Locale.getDefault(), "%s: %s", list.get(doctorIndex).getDept(), list.get(doctorIndex).getGood_at()));
        } else if (TextUtils.isEmpty(list.get(doctorIndex).getDept()) && !TextUtils.isEmpty(list.get(doctorIndex).getGood_at())) {
            tv_good_at.setVisibility(View.VISIBLE);
            tv_good_at.setText(list.get(doctorIndex).getGood_at());
        } else if (!TextUtils.isEmpty(list.get(doctorIndex).getDept()) && TextUtils.isEmpty(list.get(doctorIndex).getGood_at())) {
            tv_good_at.setVisibility(View.VISIBLE);
            tv_good_at.setText(list.get(doctorIndex).getDept());
        } else {
            tv_good_at.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(list.get(doctorIndex).getNumber())) {
            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText(String.format(Locale.getDefault(), "执业编号：%s", list.get(doctorIndex).getNumber()));

        } else {
            tv_number.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getPatient_num())) {
            tv_patient_num.setVisibility(View.VISIBLE);
            tv_patient_num.setText(String.format(Locale.getDefault(), "已帮助%s人", list.get(doctorIndex).getPatient_num()));
        } else {
            tv_patient_num.setVisibility(View.GONE);
        }
    }

    public void noData() {
        // The no-data stub is inflated once, with its hint text set; later calls only make it
        // visible.
        if (noDataView == null) {
            ViewStub ws = (ViewStub) findViewById(R.id.act_search_result_not_data);
            noDataView = ws.inflate();//动态添加到父布局
            TextView tv = (TextView) findViewById(R.id.page_tv_hint);
            tv.setText("抱歉\n没有搜索到相关数据");
            tv.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAfter(String url, Exception e, int flag) {
        super.onAfter(url, e, flag);
        // When a main search request ends, a visible voice overlay is hidden and the keyboard mode
        // is reset.
        if (flag == 0 && voiceLayout.getVisibility() == View.VISIBLE) {
            voiceLayout.setVisibility(View.GONE);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected final void handleSuccessData(int flag, String result) {
        super.handleSuccessData(flag, result);
        // The ad list reply only records its first banner. A parse error is printed and leaves the
        // previous banner in place.
        if (flag == 5) {//获取搜索页面广告
            try {
                JSONObject object = JSONObject.parseObject(result);
                String data = object.getString("adslist");
                List<SearchBanner> list = JSONArray.parseArray(data, SearchBanner.class);
                if (ObjectUtils.noEmptyList(list))
                    bannerAd = list.get(0);
                else
                    bannerAd = null;
                showAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            switch (flag) {
                case 0://搜索结果
                    // A main search reply clears any network error view, marks the search as
                    // answered and resets resultEmpty before parsing.
                    if (netErrorView != null && netErrorView.getVisibility() == View.VISIBLE)
                        netErrorView.setVisibility(View.GONE);
                    showInitial = false;
                    resultReady = true;
                    resultEmpty = false;
                    try {
                        JSONObject object = JSONObject.parseObject(result);
                        int type = object.getIntValue("type");
                        totalCount = object.getIntValue("total");
                        switch (type) {
                            // Type 8 stores the next-content keys, saves the returned id and name
                            // as a chat contact for the current user, opens a one-to-one chat with
                            // the keyword as its starting content, and finishes this screen.
                            case 8:
                                String uid = object.getString("id");
                                String name = object.getString("name");
                                PreferenceStore.make(getApplicationContext()).setStringData("ext_robot_content_type",
                                        object.getString("next-content-type"));
                                PreferenceStore.make(getApplicationContext()).setStringData("ext_robot_content_name",
                                        object.getString("next-content-name"));
                                FriendInfo user = new FriendInfo();
                                user.setAccount(uid);
                                user.setName(name);
                                user.setIcon("-10");
                                user.setType(0);
                                ImUserDao.getInstance(app.getApplicationContext())
                                        .addorUpdateUser(app.userInfo.uid, user);
                                app.setUserFriendsInfo();
                                Intent intent = new Intent(getApplicationContext(), ImChatActivity.class);
                                intent.putExtra("account", uid);
                                intent.putExtra("type", SessionTypeEnum.P2P);
                                intent.putExtra("title", name);
                                intent.putExtra("content", keyword);
                                intent.putExtra("can_input", true);
                                startActivity(intent);
                                finish();
                                ActivityAnim.pushLeftInAndOut(this);
                                break;
                            case 6://相关医生
                                JSONArray array4 = object.getJSONArray("list");
                                resultList = new ArrayList<>();
                                resultList = JSONArray.parseArray(array4.toJSONString(), RelatedDoctor.class);
                                break;
                            case 5:
                                searchResult2 = JSONObject.parseObject(result, SearchResult2.class);
                                break;
                            case 4://网址导航
                                // Type 4 opens the returned address in the web view with the
                                // keyword; a blank address shows no data.
                                String url = object.getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    Navigator.toAPPWeb(this, url, keyword);
                                } else {
                                    noData();
                                }
                                break;
                            case 3://相关医生
                                JSONArray array3 = object.getJSONArray("list");
                                resultList = new ArrayList<>();
                                resultList = JSONArray.parseArray(array3.toJSONString(), SearchDoctor.class);
                                break;
                            case 2://相关药品
                                JSONArray array2 = object.getJSONArray("list");
                                resultList = new ArrayList<>();
                                resultList = JSONArray.parseArray(array2.toJSONString(), SearchMedicine.class);
                                break;
                            case 1:
                                searchResult2 = JSONObject.parseObject(result, SearchResult2.class);
                                break;
                            case 0://综合类型
                                searchSummary = JSONObject.parseObject(result, SearchMixResult.class);
                                resultList = searchSummary.getList();
                                break;
                            case 7:
                                hospitalRank = JSONObject.parseObject(result, HospitalRankResult.class);
                                break;
                        }
                        // Types 4 and 8 have already navigated or shown no data, so only the other
                        // types reset the scroll and draw.
                        if (type != 4 && type != 8) {
                            scrollView.scrollTo(0, 0);
                            showResult(type);

                            if (tipsPopup != null && tipsPopup.isShowing())
                                tipsPopup.dismiss();
                        }
                    } catch (Exception e) {
                        // Any parse error, including a missing list, shows a toast and the no-data
                        // view.
                        showToast("数据解析失败，您可以反馈给我们解决这个问题");
                        noData();
                    }
                    break;
                // Load more appends to the lists that the first page created, so the casts assume
                // this reply's type matches the first page's type. Types 4 and 5 have nothing to
                // append. The whole result is redrawn and the pull view told 0 on success or 1 on
                // failure.
                case 1://加载更多
                    try {
                        JSONObject object = JSONObject.parseObject(result);
                        int type = object.getIntValue("type");
                        totalCount = object.getIntValue("total");
                        switch (type) {
                            case 6:
                                JSONArray array4 = object.getJSONArray("list");
                                ((ArrayList<RelatedDoctor>) resultList).addAll(JSONArray.parseArray(array4.toJSONString(), RelatedDoctor.class));
                                break;
                            case 5:
                                break;
                            case 4:
                                break;
                            case 3:
                                JSONArray array3 = object.getJSONArray("list");
                                ((ArrayList<SearchDoctor>) resultList).addAll(JSONArray.parseArray(array3.toJSONString(), SearchDoctor.class));
                                break;
                            case 2:
                                JSONArray array2 = object.getJSONArray("list");
                                ((ArrayList<SearchMedicine>) resultList).addAll(JSONArray.parseArray(array2.toJSONString(), SearchMedicine.class));
                                break;
                            case 1:
                                searchResult2.getPost().addAll(JSONObject.parseObject(result,
                                        SearchResult2.class).getPost());
                                break;
                            case 0://综合类型
                                JSONArray array1 = object.getJSONArray("list");
                                ((ArrayList<SearchPost>) resultList).addAll(JSONArray.parseArray(array1.toJSONString(), SearchPost.class));
                                break;
                        }
                        showResult(type);
                        refreshLayout.loadmoreFinish(0);
                        if (tipsPopup != null && tipsPopup.isShowing())
                            tipsPopup.dismiss();
                    } catch (Exception e) {
                        showToast("数据解析失败，您可以反馈给我们解决这个问题");
                        refreshLayout.loadmoreFinish(1);
                    }
                    break;
                case 2:
                    // While the main search is pending the loading view is shown again. Replies
                    // that arrive after a search reply, or while suggestBlocked is set, are
                    // dropped; otherwise suggestions replace history in the adapter, and
                    // PopupHandler message 1 shows them after 500 ms without the clear button.
                    if (requestFlags[0])
                        showLoading();
                    if (suggestBlocked || resultReady)
                        return;
                    List<SearchRecord> records = JSONArray.parseArray(result, SearchRecord.class);
                    tipsAdapter.setData(records, false);
                    popupHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                case 3:
                    // A successful vote highlights the matching icon and locks further votes for
                    // this answer.
                    if (feedbackAction == 1)
                        imageViewLike.setImageResource(R.drawable.ic_like_selected);
                    else if (feedbackAction == 2)
                        imageViewUnLike.setImageResource(R.drawable.ic_unlike_selected);
                    feedbackDone = true;
                    break;
            }
        }
    }

    @Override
    protected final void showResultError(int flag, String result) {
        // Main search errors end the initial state so the popup stays closed, load-more errors
        // only end the pull view with failure, the video count (flag 4) stays silent, and all
        // other flags go to the base class.
        if (flag == 0) {
            showInitial = false;
            super.showResultError(flag, result);
        } else if (flag == 1)
            refreshLayout.loadmoreFinish(1);
        else if (flag != 4)
            super.showResultError(flag, result);
    }

    @Override
    protected final void showLoadFailed(okhttp3.Response request, int flag) {
        // A network failure of the main search shows a retry view inflated on first use. Load-more
        // and vote failures use the base handling and reset their own state; other flags have no
        // handling here.
        if (flag == 0) {
            showInitial = false;
            if (netErrorView == null) {
                ViewStub ws = (ViewStub) findViewById(R.id.act_search_net_error_vs);
                ws.setOnInflateListener(new NetErrorInflateListener(this));
                netErrorView = ws.inflate();
            } else
                netErrorView.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            super.showLoadFailed(request, flag);
            refreshLayout.loadmoreFinish(1);
        } else if (flag == 3) {
            super.showLoadFailed(request, flag);
            feedbackDone = false;
            feedbackAction = -1;
        }
    }

    /*-----------------------------------------自定义类----------------------------------------*/

    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        private ScrollableLayout scrollableLayout;

        /**
         * Holds the scroll layout so the fragment of each selected page becomes its scroll
         * container. pagerFragments is read at selection time, so it points at the current
         * search's fragments.
         */
        public PageChangeListener(ScrollableLayout scrollableLayout) {
            this.scrollableLayout = scrollableLayout;
        }

        @Override
        public final void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public final void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public final void onPageSelected(int arg0) {
            //viewPager切换tab时，切换对应的ScrollAbleFragment
            scrollableLayout.getHelper().setCurrentScrollableContainer(pagerFragments.get(arg0));
        }
    }

    /**
     * Click target for the more or collapse link in an answer. With expanded true a click shows
     * the whole text, with false the seven-line preview, and each state installs spans of the
     * opposite state so the link toggles. Newlines become <br> because Html.fromHtml ignores plain
     * line breaks, and each URLSpan is replaced, so its href is never opened.
     */
    private final class UrlClickSpan extends ClickableSpan {

        private String content;
        private boolean expanded;

        UrlClickSpan(String content, boolean expanded) {
            this.content = content;
            this.expanded = expanded;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // Links are drawn in a fixed blue without underline.
            ds.setColor(0xff33a0f4);
            ds.setUnderlineText(false);
        }

        @Override
        @Instrumented
        public final void onClick(View widget) {
            VdsAgent.onClick(this, widget);

            TextView tv = (TextView) widget;
            if (expanded) {
                tv.setText(Html.fromHtml((content + "<a href=\"随便\">[点击收起]</a>").replaceAll("\n",
                        "<br>")));
                CharSequence text = tv.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) tv.getText();
                    URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // clearSpans drops every span, including the HTML URLSpans, before the click
                    // spans are placed on the same ranges.
                    style.clearSpans();
                    for (URLSpan urlSpan : urlSpans) {
                        style.setSpan(new UrlClickSpan(content, false), sp.getSpanStart(urlSpan),
                                sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(style);
                }
            } else {
                // getSubString keeps the first seven laid-out lines and shortens the last one,
                // then the ellipsis and the more link follow.
                tv.setText(Html.fromHtml((getSubString(tv, content, 7) +
                        "…<a href=\"随便\">[查看更多]</a>").replaceAll("\n",
                        "<br>")));
                CharSequence text = tv.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) tv.getText();
                    URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.clearSpans();
                    for (URLSpan urlSpan : urlSpans) {
                        style.setSpan(new UrlClickSpan(content, true), sp.getSpanStart(urlSpan),
                                sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(style);
                }
            }
        }
    }

    /**
     * Holds the activity weakly so a delayed message cannot keep a finished screen alive. Message
     * 0 shows history with the clear button, and message 1 shows suggestions without it.
     */
    static final class PopupHandler extends Handler {
        private final WeakReference<SearchActivity> activityRef;

        PopupHandler(SearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SearchActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
                return;
            if (msg.what == 0) {
                showTipsPopup(activity, true);
            } else if (msg.what == 1) {
                showTipsPopup(activity, false);
            }
        }
    }

    /**
     * 根据朗读状态消息刷新朗读控件
     */
    static final class SpeakStateHandler extends Handler {
        private WeakReference<SearchActivity> activityRef;

        SpeakStateHandler(SearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SearchActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing())
                return;
            // Codes 1 and 4 mark reading in progress, 2 only refreshes the views, 3 pauses, 5 ends
            // a slice and 6 reports a conversion error. 7 and 8 return to stopped with the start
            // label, and any other code is ignored.
            if (msg.what == 1) {
                activity.speakStatus = 1;
                activity.speakProgress.setVisibility(View.VISIBLE);
                activity.speakIcon.setVisibility(View.GONE);
                activity.speakText.setText("停止朗诵");
                return;
            } else if (msg.what == 2) {
                activity.speakProgress.setVisibility(View.VISIBLE);
                activity.speakIcon.setVisibility(View.GONE);
                activity.speakText.setText("停止朗诵");
                return;
            } else if (msg.what == 3) {//暂停
                activity.speakStatus = 2;
                activity.speakProgress.setVisibility(View.GONE);
                activity.speakIcon.setVisibility(View.VISIBLE);
                activity.speakText.setText("继续朗诵");
                return;
            } else if (msg.what == 4) {
                activity.speakStatus = 1;
                activity.speakProgress.setVisibility(View.VISIBLE);
                activity.speakIcon.setVisibility(View.GONE);
                activity.speakText.setText("停止朗诵");
                return;
            } else if (msg.what == 5) {
                activity.speakStatus = 0;
                activity.speakProgress.setVisibility(View.GONE);
                activity.speakIcon.setVisibility(View.VISIBLE);
                // When text remains past segmentEnd, the next slice is computed and read at once;
                // otherwise the range resets to the first slice and waits for the user. For
                // example, 120 characters with segmentEnd 50 read on, while segmentEnd 120 resets.
                if (activity.speakContent.length() > activity.segmentEnd) {//继续朗读下一段
                    activity.computeSegment();
                    activity.speakText.setText("停止朗诵");
                    activity.speakSegment();
                } else {//重新开始
                    activity.segmentStart = 0;
                    activity.segmentEnd = 0;
                    activity.computeSegment();
                    activity.speakText.setText("开始朗诵");
                }
                return;
            } else if (msg.what == 6) {
                activity.speakStatus = 0;
                activity.speakProgress.setVisibility(View.GONE);
                activity.speakIcon.setVisibility(View.VISIBLE);
                activity.speakText.setText("转换错误");
                return;
            } else if (msg.what == 7) {
                activity.speakStatus = 0;
                Logger.e("msg 7 ");
                activity.speakProgress.setVisibility(View.GONE);
                activity.speakIcon.setVisibility(View.VISIBLE);
            } else if (msg.what == 8) {
                activity.speakStatus = 0;
                activity.speakProgress.setVisibility(View.GONE);
                activity.speakIcon.setVisibility(View.VISIBLE);
                // An end of zero means no slice has been computed yet, so the first one is
                // prepared for the next start.
                if (activity.segmentEnd == 0) {
                    activity.computeSegment();
                }
            } else {
                return;
            }
            activity.speakText.setText("开始朗读");
        }
    }

    /**
     * Builds the text of the first maxLines lines from the view's current layout, so the TextView
     * must be laid out with text matching content. Full lines are copied. On the last line,
     * copying stops at the first character whose horizontal position reaches half the screen width
     * minus four 16 dp units, or before that line's final character. For example, 1080 px wide
     * where dip2px(16) is 48 gives a cutoff of 540 - 192 = 348 px.
     */
    public String getSubString(TextView tv, String content, int maxLines) {
        Layout layout = tv.getLayout();
        int end = 0;
        int start = 0;
        Rect bounds = new Rect();
        StringBuilder buffer = new StringBuilder();
        for (int line = 0; line < maxLines; line++) {
            if (line == maxLines - 1) {
                int lineEndIndex = layout.getLineEnd(line);
                String lineStr = content.substring(start, lineEndIndex);
                end = lineEndIndex;
                // i runs over absolute indices of this line; lineStr is used only for its length.
                for (int i = start; i < lineStr.length() + start; i++) {
                    layout.getLineBounds(line, bounds);
                    if (layout.getSecondaryHorizontal(i) >= (DeviceUtil.getInstance(this).screenWidth / 2 - 4 * DensityUtil.dip2px(this,
                            16))) {
                        end = i;
                        break;
                    } else if (i == lineStr.length() + start - 1) {
                        end = i;
                        break;
                    }
                }
                buffer.append(content.substring(start, end));
            } else {
                end = layout.getLineEnd(line);
                buffer.append(content.substring(start, end));
            }
            start = end;
        }
        return buffer.toString();
    }

    /**
     * 判断语音识别结果是否已结束
     */
    static boolean isRecognitionEnd(String result) {
        // Returns true only for a type 0 message whose data.op field is itself a JSON string with
        // key "end". A missing data object or any parse error ends in the catch and counts as not
        // finished.
        try {
            org.json.JSONObject object = new org.json.JSONObject(result);
            if (object.optInt("type") == 0) {
                String op = object.optJSONObject("data").optString("op");
                if (op != null && "end".equals(new org.json.JSONObject(op).optString("key")))
                    return true;
            }
        } catch (Exception e) {
            // 解析失败视为未结束
        }
        return false;
    }

    @Override
    public void onPlayClick() {
        // Starting the video pauses reading aloud if it is in progress.
        if (speakStatus == 1)
            SpeechHelper.getInstance(SearchActivity.this).speakPause();
    }

    @Override
    public void onCompletion() {
        // On completion the player is stopped and its cover shown again, ready for another tap.
        videoPlayer.onStop();
        coverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        coverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared() {
        if (speakStatus == 1)
            SpeechHelper.getInstance(SearchActivity.this).speakPause();
        // Marks the video as prepared for onPause and onResume, and uncovers it.
        videoPrepared = true;
        coverLayout.setVisibility(View.GONE);
        // At most one play count per activity: flag 4 is set only after an id is found, and
        // nothing here clears it. The id comes from the mixed reply's first ad video, or from
        // searchResult2 when no mixed reply was parsed; a missing list returns without sending.
        if (!requestFlags[4]) {
            HttpParams params = new HttpParams();
            try {
                String kw;
                if (searchSummary != null)
                    kw = searchSummary.getAd_video().get(0).getId();
                else
                    kw = searchResult2.getAd_video().get(0).getId();
                Logger.e("video play statistics id = " + kw);
                params.put("kw", kw);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            requestFlags[4] = true;
            params.put("type", "video_play");
            if (app.locationSuccess) {
                params.put("city", dataStore.getStringData("myCity", ""));
                params.put("province", dataStore.getStringData("province", ""));
            }
            if (app.location != null) {
                params.put("latitude", app.location.latitude + "");
                params.put("longitude", app.location.longitude + "");
            }
            HttpClient2.get("https://api.search.example/v8/search/count", params, 4, this);
        }
    }

    /**
     * 计算下一段朗读内容的起止位置
     */
    private void computeSegment() {
        // Picks the next slice, starting at the old end. When more than 50 characters remain, the
        // slice ends just after the next 。 if that is within 100 characters. If the 。 is further
        // or missing and more than 100 remain, it takes 50; otherwise it runs to the end. For
        // example, 200 characters with 。 at index 30 give 0 to 31, with no 。 give 0 to 50, and 80
        // characters with no 。 give 0 to 80.
        int length = speakContent.length();
        segmentStart = segmentEnd;
        if (length - segmentEnd > 50) {
            int splitIndex = speakContent.substring(segmentStart).indexOf("。") + 1;
            if (splitIndex > 0) {
                if (splitIndex > 100)
                    segmentEnd = segmentStart + 50;
                else
                    segmentEnd = segmentStart + splitIndex;
            } else if (length > segmentStart + 100)
                segmentEnd = segmentStart + 50;
            else
                segmentEnd = length;
        } else
            segmentEnd = length;
    }

    final void speakSegment() {
        // Reads the current slice aloud with a new callback attached to the speech helper.
        String content = speakContent.substring(segmentStart, segmentEnd);
        SpeechHelper.getInstance(this).setText2VoiceCallback(new Text2VoiceCallback(this)).speak(content);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While the voice panel is shown, back is consumed. The panel hides unless
        // ClickUtils.invalidClickInterval(1000) reports true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && bottomVoiceView.isShow()) {
            if (!ClickUtils.invalidClickInterval(1000))
                bottomVoiceView.hide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showAdBanner() {
        // The banner is looked up inside msgAskLayout, so results without that layout do not show
        // it.
        if (adReady) {
            if (msgAskLayout != null) {
                JImageView adBanner = (JImageView) msgAskLayout.findViewById(R.id.layout_search_type1_mother_advertisement);
                if (bannerAd == null) {
                    adBanner.setVisibility(View.GONE);
                } else {
                    adBanner.setVisibility(View.VISIBLE);
                    adBanner.display(bannerAd.getImg());
                    adBanner.setOnClickListener(new MotherAdClickListener(this));
                }
            }
        } else {
            adReady = true;
        }
    }

    /**
     * 点了相关内容的标签：按手动搜索搜它
     */
    public void onTagClick(String tag, int type) {
        // Runs the tag as a manual search after putting it in the box with the cursor at its end.
        keyword = tag;
        searchEdit.setText(tag);
        searchEdit.setSelection(tag.length());
        isVoice = "2";//手动搜索
        sendRequest4search();
    }

    public int getSpeakStatus() {
        return speakStatus;
    }

    /**
     * 加载下一页搜索结果
     */
    static void loadMore(SearchActivity activity) {
        // pageNum is incremented before sending, so the first call asks for page 2. The reply
        // comes back as flag 1 and is appended by handleSuccessData.
        activity.pageNum++;
        HttpParams params = new HttpParams();
        params.put("kw", activity.keyword);
        params.put("page", activity.pageNum + "");
        params.put("is_yuyin", activity.isVoice);
        if (activity.app.location != null) {
            params.put("latitude", activity.app.location.latitude + "");
            params.put("longitude", activity.app.location.longitude + "");
        }
        if (activity.app.loggedIn && activity.app.userInfo.uid != null)
            params.put("uid", activity.app.userInfo.uid);
        else
            params.put("uid", "0");
        HttpClient2.get("https://api.search.example/v8/search", params, 1, activity);
    }

    /**
     * 将文本中的链接替换为展开/收起的点击区域
     */
    static void replaceUrlSpans(SearchActivity activity, TextView tv, String content, boolean expanded) {
        // The same span swap UrlClickSpan performs on click: each HTML URLSpan range gets a
        // UrlClickSpan with the given state, and every other span is cleared. Text that is not
        // Spannable is left as it is.
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                style.setSpan(activity.new UrlClickSpan(content, expanded), sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }

    /**
     * 切换朗读状态
     */
    static void toggleSpeak(SearchActivity activity) {
        // A playing video is paused first. Then a stopped reader starts the current slice, a
        // reading one pauses and a paused one resumes.
        if (activity.videoPlayer != null && activity.videoPlayer.isPlaying()) {
            activity.videoPlayer.pause();
        }
        if (activity.speakStatus == 0) {
            activity.speakSegment();
            return;
        }
        if (activity.speakStatus == 1) {
            SpeechHelper.getInstance(activity).speakPause();
            return;
        }
        if (activity.speakStatus == 2) {
            SpeechHelper.getInstance(activity).speakResume();
        }
    }

    /**
     * 有群聊记录时进入群聊，否则进入离线咨询
     */
    static void toAskDoctor(SearchActivity activity, boolean hasMessage) {
        if (hasMessage) {
            // The group chat opens with input enabled and the user's groupId as the team account.
            Intent intent = new Intent(activity, ImChatActivity.class);
            intent.putExtra("account", activity.app.userInfo.groupId);
            intent.putExtra("type", SessionTypeEnum.Team);
            intent.putExtra("can_input", true);
            activity.startActivity(intent);
            ActivityAnim.pushLeftInAndOut(activity);
            return;
        }
        Navigator.toAskOfflineActivity(activity);
    }

    /**
     * 在输入框下方显示搜索提示弹窗
     */
    static void showTipsPopup(SearchActivity activity, boolean showClear) {
        // Shown only while the activity is alive, before the first search and once the popup is
        // built. The clear button is hidden for suggestions or empty history, and the default and
        // result areas are hidden while the cancel area shows. VdsAgent is told about the same
        // showAsDropDown call.
        if (!activity.isFinishing() && activity.showInitial && activity.tipsPopup != null) {
            if (showClear)
                activity.clearButton.setVisibility(View.VISIBLE);
            else
                activity.clearButton.setVisibility(View.INVISIBLE);
            if (activity.searchRecords.size() <= 0)
                activity.clearButton.setVisibility(View.INVISIBLE);
            activity.cancelLayout.setVisibility(View.VISIBLE);
            activity.defaultLayout.setVisibility(View.INVISIBLE);
            activity.resultLayout.setVisibility(View.INVISIBLE);
            PopupWindow popup = activity.tipsPopup;
            FrameLayout anchor = activity.inputLayout;
            popup.showAsDropDown(anchor);
            VdsAgent.showAsDropDown(popup, anchor);
        }
    }

    /**
     * Serves the stored fragments of pagerFragments under the fixed tab titles; showMsgAndAsk
     * fills that list before setting this adapter.
     */
    public final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public final int getCount() {
            return tabTitles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            return pagerFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags and reuses fragments by item id, so the ids include the
            // generation. Generation 3 gives ids 6 and 7 and generation 4 gives 8 and 9, so a
            // rebuilt list is never matched with old fragments.
            return (long) pagerGeneration * tabTitles.length + position;
        }
    }
}
