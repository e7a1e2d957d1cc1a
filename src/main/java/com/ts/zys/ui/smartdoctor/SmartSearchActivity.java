/*
 * Runs the smart-doctor question screen. A typed, spoken or passed-in question is posted to a
 * question endpoint and, alongside it, to an ad-list endpoint. Replies reach handleJson by request
 * code: 0 for the answer, 1 for an evaluation, 2 for ads. The answer, search results or doctor
 * lists are drawn into a result layout whose widget mix is chosen by showResultState. The answer's
 * plain text is read aloud in segments through SpeechHelper, whose callbacks become numbered
 * messages for SearchHandler, which updates speechState, the speaker animation and the next
 * segment.
 */
package com.ts.zys.ui.smartdoctor;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.ObjectUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.SpanUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.lzy.okgo.model.HttpParams;
import com.supercwn.picture.tools.ScreenUtils;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.smart.DoctorListAdapter;
import com.ts.zys.adapter.smart.MyDoctorListAdapter;
import com.ts.zys.adapter.smart.SearchListAdapter;
import com.ts.zys.bean.index.AdItem;
import com.ts.zys.bean.smart.DoctorItem;
import com.ts.zys.bean.smart.MyDoctorItem;
import com.ts.zys.bean.smart.SearchItem;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.HtmlUtils;
import com.ts.zys.utils.SpeechHelper;
import com.ts.zys.utils.SpeechHelper.OnText2VoiceCallback;
import com.ts.zys.utils.ViewSlideAnimator;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能搜索
 */
public class SmartSearchActivity extends BaseActivity {

    /**
     * Created in initData and shared by every speech callback that speakSegment registers; each
     * TTS event becomes a message whose what code SearchHandler maps to a speech state and an
     * animation change.
     */
    SmartSearchActivity.SearchHandler handler;
    /**
     * 关键字
     */
    String keyword;
    /**
     * Read from the launching intent together with keyword. When true, the question is posted with
     * type "voice" instead of "text", and a non-doctor answer starts reading aloud as soon as it
     * arrives.
     */
    boolean autoSpeak;
    /**
     * Rendered as HTML into resultText by showResultState and overwritten by the "answer" field of
     * each question response.
     */
    private String answer = "小i医生为您服务";
    /**
     * Each is inflated from its ViewStub at most once and afterwards only toggled between VISIBLE
     * and GONE, so null means that stub has not been inflated yet.
     */
    private View welcomeView,thinkingView,resultView;
    /**
     * Filled only from a question response that carries no search results, which is the case that
     * leaves the good and worse buttons showing; submitEvaluation sends it as qid.
     */
    private String questionId;
    // 1 赞同 0 重置
    private byte likeState;
    /**
     * Opens the voice listening dialog when tapped and is also handed to that dialog.
     */
    private View voiceButtonView;
    private TextView questionText, sampleQuestion1, sampleQuestion2;
    EditText inputEditText;
    private TextView tipText, secondText, thirdText, otherText, resultText;
    private Button goodButton, worseButton, evaluateButton;
    private RecyclerView resultRecycler;
    private JImageView advertisementImage;
    private LinearLayout bottomView,reaskBottomView;// 足部view  重新提问
    private ViewStub netErrorStub;// 网络错误view
    private ViewGroup netErrorView;

    /**
     * ###### 朗读相关 ###### *
     */
    // TTS语音播放的图标
    private ImageView ttsIcon;
    // 当前播放到此段
    private int segmentStart, segmentEnd;
    // 无格式化的原文
    private String plainAnswer;
    // 播放动画
    private AnimationDrawable speakAnimation;
    // 当前朗读的状态 0 未进行 1 播放中 2 已暂停
    private int speechState;
    // 搜索的结果
    private List<SearchItem> searchItems;
    // 我的医生
    private List<MyDoctorItem> myDoctorItems;
    // 其他可以解答的医生
    private List<DoctorItem> doctorItems;
    // 广告图片
    private AdItem advertisement;

    // 回答和广告两个请求都返回后才显示广告
    private boolean adInitialized;

    /**
     * initListeners looks up views and branches on keyword, so it must run after setContentView;
     * an empty keyword at that point shows the welcome screen instead of requesting an answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_smart_search);
        initListeners();
    }

    @Override
    protected final void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_gray_e6edf3), 0);
    }

    /**
     * A new intent delivered to the running screen replaces keyword and autoSpeak and posts the
     * new question at once, without going through initListeners.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        readIntent(intent);
        requestAnswer(true);

    }

    /**
     * The handler must exist before any reading starts, because every TTS callback posts to it.
     */
    @Override
    protected final void initData() {
        readIntent(getIntent());
        handler = new SearchHandler(this);
    }

    /**
     * Missing extras leave keyword null and autoSpeak false.
     */
    private void readIntent(Intent intent) {
        keyword = intent.getStringExtra("keyword");
        autoSpeak = intent.getBooleanExtra("autoSpeak", false);
    }

    /**
     * Besides wiring listeners, this picks the first screen. With no keyword it inflates and
     * animates the welcome panel with its two tappable sample questions; otherwise it posts the
     * keyword right away.
     */
    @Override
    protected final void initListeners() {
        hintStub = (ViewStub) findViewById(R.id.base_hint);
        netErrorStub = (ViewStub) findViewById(R.id.base_net_error);
        bottomView = (LinearLayout) findViewById(R.id.act_smart_search_bottom_view);
        reaskBottomView = (LinearLayout) findViewById(R.id.act_smart_search_bottom_view2);
        findViewById(R.id.act_smart_search_bottom_btn_ask).setOnClickListener(this);
        findViewById(R.id.act_smart_search_return).setOnClickListener(this);
        voiceButtonView = findViewById(R.id.act_smart_search_bottom_voice_iv);
        questionText = (TextView) findViewById(R.id.act_smart_search_question);
        inputEditText = (EditText) findViewById(R.id.act_smart_search_bottom_et);
        voiceButtonView.setOnClickListener(this);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action asks the trimmed input, yet returning true
                // consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    askQuestion(inputEditText.getText().toString()
                            .trim());
                }
                return true;
            }
        });
        if (TextUtils.isEmpty(keyword)) {
            // Listeners on the sample questions are attached only on first inflation, since a
            // ViewStub can be inflated once.
            if (welcomeView == null){
                welcomeView = ((ViewStub) findViewById(R.id.act_smart_search_welcome_view)).inflate();
                sampleQuestion1 = (TextView) welcomeView.findViewById(R.id.layout_smart_search_welcome_txt7);
                sampleQuestion2 = (TextView) welcomeView.findViewById(R.id.layout_smart_search_welcome_txt8);
                sampleQuestion1.setOnClickListener(this);
                sampleQuestion2.setOnClickListener(this);
            }
            welcomeView.setVisibility(View.VISIBLE);
            TextView txt5 = (TextView)welcomeView.findViewById(R.id.layout_smart_search_welcome_txt5);
            txt5.setText(SpanUtils.getString("也可以在APP任意的地方喊“小i医生”唤醒我哦",14,18,ContextCompat.getColor(this,R.color.color_black_333333)));
            // Hands the screen height and the eight welcome views, in display order, to
            // ViewSlideAnimator.
            ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this),
                    welcomeView.findViewById(R.id.layout_smart_search_welcome_txt1),
                    welcomeView.findViewById(R.id.layout_smart_search_welcome_txt2),
                    welcomeView.findViewById(R.id.layout_smart_search_welcome_txt3),
                    welcomeView.findViewById(R.id.layout_smart_search_welcome_txt4),
                    txt5,
                    welcomeView.findViewById(R.id.layout_smart_search_welcome_txt6),
                    sampleQuestion1,
                    sampleQuestion2);
        } else {
            requestAnswer(true);
        }
    }

    /**
     * Shared by the send key, the sample questions and the retry button. It resets likeState and
     * cancels reading first, so the old answer is not read over the new one. The input box is
     * cleared before the check, so an empty question still empties the field and only shows a
     * toast.
     */
    private void askQuestion(String question) {
        likeState = 0;
        stopSpeech();
        keyword = question;
        inputEditText.setText("");
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToastShort(this, "输入问题后我才能给你答案哦");
        } else {
            requestAnswer(true);
        }
    }

    /**
     * Single click dispatcher for every view that registered this activity as listener; ids from
     * the result, welcome and error views only arrive once those views have been inflated.
     */
    @Override
    protected void doClickAction(int viewId) {
        switch (viewId) {
            // Tapping the hint shown after a 400 reply returns to the welcome panel, if it was
            // ever inflated.
            case R.id.page_tv_hint:
                hintLayout.setVisibility(View.GONE);
                if (welcomeView != null) {
                    welcomeView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.act_smart_search_return:
                finish();
                overridePendingTransition(R.anim.alpha0_1, R.anim.push_bottom_out);
                break;
            // The ask button swaps the re-ask bar back to the input bar and opens the keyboard.
            // Playing speech is paused, not cancelled, so the TTS icon can resume it.
            case R.id.act_smart_search_bottom_btn_ask:
                if (speechState == 1){
                    SpeechHelper.getInstance(this).speakPause();
                }
                bottomView.setVisibility(View.VISIBLE);
                reaskBottomView.setVisibility(View.GONE);
                ApkInstaller.openKeyBorad(SmartSearchActivity.this);
                // likeState is 1 only after the good button; the next tap on ask logs one
                // re-ask-after-like event and clears the flag.
                if (likeState == 1) {
                    MobclickAgent.onEvent(this, "v952_smart_doctor_like_reclick");
                    likeState = 0;
                }
                break;
            case R.id.act_smart_search_bottom_voice_iv:
                SmartListenerDialog.showDialog(this, voiceButtonView);
                break;
            case R.id.layout_smart_search_welcome_txt7:
                askQuestion(sampleQuestion1.getText().toString());
                break;
            case R.id.layout_smart_search_welcome_txt8:
                askQuestion(sampleQuestion2.getText().toString());
                break;
            // Level "4" goes with the satisfied event, and likeState 1 marks it for the re-ask
            // event. The worse button below sends "2" and leaves likeState alone.
            case R.id.layout_smart_search_btn_good:
                stopSpeech();
                submitEvaluation("4");
                Map<String, String> map = new HashMap<>(2);
                map.put("type", "满意");
                MobclickAgent.onEvent(this, "v952_smart_doctor_evaluation_click", map);
                likeState = 1;
                break;
            case R.id.layout_smart_search_btn_worse:
                stopSpeech();
                submitEvaluation("2");
                Map<String, String> map1 = new HashMap<>(2);
                map1.put("type", "不满意");
                MobclickAgent.onEvent(this, "v952_smart_doctor_evaluation_click", map1);
                break;
            case R.id.layout_smart_search_tv_other:
                Navigator.toAPPWeb(this, "http://m.example/kuaiwen/site/doctor/list_doctor?tel_from=app_znxy_bmytj", "私人医生");
                break;
            // speechState picks the action. 0 reads the current segment, prepared by setAnswer or
            // by the last finished segment; 1 pauses; 2 resumes.
            case R.id.layout_smart_search_iv_tts: {
                Logger.e("clickSpeak" + speechState);
                if (speechState == 0) {
                        speakSegment();
                } else if (speechState == 1) {
                    SpeechHelper.getInstance(this).speakPause();
                } else if (speechState == 2) {
                    SpeechHelper.getInstance(this).speakResume();
                }
            }
            break;
            // Taps before any ad has been kept do nothing.
            case R.id.layout_smart_search_mother_advertisement:
                if (advertisement != null) {
                    Navigator.toAPPWeb(this, advertisement.getLinks(), advertisement.getTitle());
                }
                break;
            // Retry hides the error view and resends the last keyword through askQuestion, so an
            // empty keyword ends in the toast rather than a request.
            case R.id.view_neterror_tv_btn:
                netErrorView.setVisibility(View.GONE);
                askQuestion(keyword);
                break;
            default:
                break;
        }
    }

    /**
     * true starts a question. It shows the thinking view, hides welcome and result, shows the
     * question text, and posts both the question (code 0) and the ad search (code 2). false only
     * hides the thinking view, which is how showResult and the error handlers call it.
     */
    private void requestAnswer(boolean request) {
        if (request) {
            if (thinkingView == null){
                thinkingView = ((ViewStub) findViewById(R.id.act_smart_search_thinking_view)).inflate();
            }
            if (welcomeView != null && welcomeView.getVisibility() == View.VISIBLE){
                welcomeView.setVisibility(View.GONE);
            }
            thinkingView.setVisibility(View.VISIBLE);
            showResult(false);
            if (questionText.getVisibility() == View.GONE){
                questionText.setVisibility(View.VISIBLE);
            }
            questionText.setText(keyword);
            // requestingFlags[0] blocks a second question while one is outstanding. The repeated
            // request only gets a toast, though the views above have already switched to the
            // thinking state.
            if (requestingFlags[0]) {
                showToast("正在努力思考中，请稍候...");
            } else {
                requestingFlags[0] = true;
                HttpParams params = new HttpParams();
                params.put("content", keyword);
                params.put("type", autoSpeak ? "voice" : "text");
                // unique_id is added only for a logged-in user.
                if (application.loggedIn) {
                    params.put("unique_id", application.userInfo
                            .uniqueId);
                }
                HttpClient2.post("https://app.example/v9/znxy/question", params, 0, this);
                HttpParams params2 = new HttpParams();
                params2.put("kw", keyword);
                params2.put("type", "1");
                // The ad request runs beside the question; showAd waits until both replies have
                // called it before drawing.
                HttpClient2.post("https://app.example/v8/search/soadslist", params2, 2, this);
            }
        } else {
            if (thinkingView != null && thinkingView.getVisibility() != View.GONE){
                thinkingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true inflates the result layout once, hides the thinking view and resets to state 0 with the
     * evaluation buttons. false only hides an existing result view.
     */
    private void showResult(boolean showResult){
        if (showResult) {
            if (resultView == null) {
                resultView = ((ViewStub) findViewById(R.id.act_smart_search_result_view)).inflate();
                initResultViews();
            }
            requestAnswer(false);
            resultView.setVisibility(View.VISIBLE);
            showResultState(0);
        }else {
            if (resultView != null && resultView.getVisibility() != View.GONE){
                resultView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run right after the result stub is inflated, because showResultState touches every
     * field set here. The cast of the TTS icon background requires an AnimationDrawable in the
     * layout; any other drawable makes the cast throw.
     */
    private void initResultViews() {
        // 结果的view
        ttsIcon = (ImageView) findViewById(R.id.layout_smart_search_iv_tts);
        resultRecycler = (RecyclerView) findViewById(R.id.layout_smart_search_recyclerview);
        tipText = (TextView) findViewById(R.id.layout_smart_search_tv_text);
        secondText = (TextView) findViewById(R.id.layout_smart_search_tv_text2);
        thirdText = (TextView) findViewById(R.id.layout_smart_search_tv_text3);
        otherText = (TextView) findViewById(R.id.layout_smart_search_tv_other);
        resultText = (TextView) findViewById(R.id.layout_smart_search_tv_result);
        goodButton = (Button) findViewById(R.id.layout_smart_search_btn_good);
        worseButton = (Button) findViewById(R.id.layout_smart_search_btn_worse);
        evaluateButton = (Button) findViewById(R.id.layout_smart_search_btn_evaluate);
        advertisementImage = (JImageView) find(R.id.layout_smart_search_mother_advertisement);
        click(advertisementImage);
        goodButton.setOnClickListener(this);
        worseButton.setOnClickListener(this);
        otherText.setOnClickListener(this);
        ttsIcon.setOnClickListener(this);
        speakAnimation = (AnimationDrawable) ttsIcon.getBackground();
        resultRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 提交评价
     *
     * @param level 2 不满意 4 满意
     */
    private void submitEvaluation(String level) {
        // requestingFlags[1] blocks a second evaluation while one is pending; the reply arrives as
        // request code 1.
        if (requestingFlags[1]) {
            showToast("正在提交您的评价");
        } else {
            requestingFlags[1] = true;
            showLoading();
            HttpParams params = new HttpParams();
            params.put("qid", questionId);
            params.put("level", level);
            HttpClient2.post("https://app.example/v9/znxy/juge", params, 1, this);
        }
    }

    /**
     * @param state 0 回答结果+评价按钮 1 回答结果+搜索结果 2 回答结果满意 3 回答结果不满意+我的医生
     *              4 回答结果不满意+推荐医生 5 推荐医生.
     */
    private void showResultState(int state) {
        // Inflates and shows the result view here too, so a state can be set even if
        // showResult(true) has not run.
        if (resultView == null){
            if (resultView == null){
                resultView = ((ViewStub) findViewById(R.id.act_smart_search_result_view)).inflate();
                initResultViews();
            }
            requestAnswer(false);
            resultView.setVisibility(View.VISIBLE);
        }
        // Every optional widget is hidden first and the answer shown, so each case below only
        // lists what it adds. The answer is re-rendered from the latest value of answer on every
        // call.
        goodButton.setVisibility(View.GONE);
        worseButton.setVisibility(View.GONE);
        evaluateButton.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        secondText.setVisibility(View.GONE);
        thirdText.setVisibility(View.GONE);
        otherText.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        advertisementImage.setVisibility(View.GONE);
        resultText.setText(Html.fromHtml(answer));
        // Values outside 0 to 5 leave just the answer text. Only case 5 hides the answer text,
        // because handleJson writes a doctor reply's answer into tipText instead.
        switch (state) {
            case 0:
                goodButton.setVisibility(View.VISIBLE);
                worseButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_gray_text_666666));
                tipText.setText(R.string.smart_search_tip);
                break;
            case 1:
                thirdText.setVisibility(View.VISIBLE);
                otherText.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.VISIBLE);
                break;
            case 2:
                tipText.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.VISIBLE);
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_gray_text_666666));
                tipText.setText(R.string.smart_search_thank);
                secondText.setTextColor(ContextCompat.getColor(this, R.color.color_gray_text_666666));
                secondText.setText(R.string.smart_search_good);
                evaluateButton.setText("满意");
                break;
            case 3:
                tipText.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                otherText.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.VISIBLE);
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_black_333333));
                tipText.setText(R.string.smart_search_sorry);
                secondText.setTextColor(ContextCompat.getColor(this, R.color.color_black_333333));
                secondText.setText(R.string.smart_search_my_doctor);
                evaluateButton.setText("不满意");
                break;
            case 4:
                tipText.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.VISIBLE);
                secondText.setVisibility(View.VISIBLE);
                otherText.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.VISIBLE);
                evaluateButton.setText("不满意");
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_black_333333));
                tipText.setText(R.string.smart_search_sorry);
                secondText.setTextColor(ContextCompat.getColor(this, R.color.color_black_333333));
                secondText.setText(R.string.smart_search_re_doctor);
                break;
            case 5:
                resultText.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.VISIBLE);
                otherText.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setTextColor(ContextCompat.getColor(this, R.color.color_black_333333));
                break;
        }
    }

    /**
     * Request code 0 answers a question, 1 answers an evaluation and 2 carries ads; any other code
     * is only passed to the base handler.
     */
    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        if (requestCode == 0) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            String research = jsonObject.getString("research");
            answer = jsonObject.getString("answer");
            String btntype = jsonObject.getString("btntype");
            String type = jsonObject.getString("type");
            // btntype "reask" replaces the input bar with the re-ask bar; any other value restores
            // the input bar.
            if (!TextUtils.isEmpty(btntype) && "reask".equals(btntype)){
                bottomView.setVisibility(View.GONE);
                reaskBottomView.setVisibility(View.VISIBLE);
            }else {
                bottomView.setVisibility(View.VISIBLE);
                reaskBottomView.setVisibility(View.GONE);
            }
            // showResult(true) sets state 0 first; the branches below then switch the state where
            // needed.
            showResult(true);
            // A doctor reply shows the answer as the tip line above a doctor list. This path
            // neither calls showAd nor reads aloud, but setAnswer still prepares text for the TTS
            // icon.
            if (!TextUtils.isEmpty(type) && type.equals("doctor")) {
                showResultState(5);
                tipText.setText(answer);
                setAnswer(answer);
                String list = jsonObject.getString("list");
                doctorItems = JSONArray.parseArray(list, DoctorItem.class);
                DoctorListAdapter adapter = new DoctorListAdapter(this, doctorItems);
                resultRecycler.setAdapter(adapter);
                ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this), tipText, resultRecycler, otherText);
            } else {
                // For a normal answer, this is one of the two showAd calls the ad gate waits for.
                showAd();
                setAnswer(answer);
                // autoSpeak starts reading at once, using the first segment just computed by
                // setAnswer.
                if (autoSpeak && !TextUtils.isEmpty(answer)) {
                    speakSegment();
                }
                // A research value of "[]" counts as empty. With results, state 1 lists them, and
                // each tap opens the item's link in the in-app web page.
                if (!TextUtils.isEmpty(research) && !research.equals("[]")) {
                    showResultState(1);
                    searchItems = JSONArray.parseArray(research, SearchItem.class);
                    SearchListAdapter adapter = new SearchListAdapter(this, searchItems);
                    resultRecycler.setAdapter(adapter);
                    adapter.setOnSelItem(new SearchListAdapter.OnSelItem() {
                        @Override
                        public void onItem(SearchItem item) {
                            Navigator.toAPPWeb(SmartSearchActivity.this, item.getLinks(), item.getTitle());
                        }
                    });
                    ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this), resultRecycler, thirdText, otherText);
                } else {
                    // Without results, the screen stays in state 0 with the good and worse
                    // buttons, and the qid saved here is what those buttons submit.
                    questionId = jsonObject.getString("qid");
                    ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this), tipText);
                }
            }
        } else if (requestCode == 1) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            String type = jsonObject.getString("type");
            String list = jsonObject.getString("list");
            // The evaluation reply's type picks the follow-up: "search" gives state 2 with
            // articles, "mydoc" state 3 with the user's doctors, "redoc" state 4 with recommended
            // doctors. Any other type changes nothing.
            switch (type) {
                case "search":
                    showResultState(2);
                    searchItems = JSONArray.parseArray(list, SearchItem.class);
                    SearchListAdapter adapter = new SearchListAdapter(this, searchItems);
                    resultRecycler.setAdapter(adapter);
                    adapter.setOnSelItem(new SearchListAdapter.OnSelItem() {
                        @Override
                        public void onItem(SearchItem item) {
                            Navigator.toAPPWeb(SmartSearchActivity.this, item.getLinks(), item.getTitle());
                        }
                    });
                    ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this), tipText, secondText, resultRecycler);
                    break;
                case "mydoc":
                    showResultState(3);
                    myDoctorItems = JSONArray.parseArray(list, MyDoctorItem.class);
                    MyDoctorListAdapter adapter1 = new MyDoctorListAdapter(this, myDoctorItems);
                    resultRecycler.setAdapter(adapter1);
                    ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this), tipText, secondText, resultRecycler, otherText);

                    break;
                case "redoc":
                    showResultState(4);
                    doctorItems = JSONArray.parseArray(list, DoctorItem.class);
                    DoctorListAdapter adapter2 = new DoctorListAdapter(this, doctorItems);
                    resultRecycler.setAdapter(adapter2);
                    ViewSlideAnimator.start(ScreenUtils.getScreenHeight(SmartSearchActivity.this), tipText, secondText, resultRecycler, otherText);

                    break;
            }
        } else if (requestCode == 2) {
            // Only the first ad of the list is kept, and an empty or missing list clears the
            // previous ad. Parse errors are caught and printed, so a bad ad reply only skips
            // showAd.
            try {
                JSONObject job = JSONObject.parseObject(json);
                String adslist = job.getString("adslist");
                List<AdItem> adItemList = JSONArray.parseArray(adslist, AdItem.class);
                if (ObjectUtils.noEmptyList(adItemList)) {
                    advertisement = adItemList.get(0);
                } else {
                    advertisement = null;
                }
                showAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a failed question inflates the error view with its retry button and drops the thinking
     * view; failures of evaluation or ad requests go to the base activity.
     */
    @Override
    public final void handleNetError(okhttp3.Response call, int requestCode) {
        if (requestCode == 0) {
            if (netErrorView == null) {
                netErrorView = (ViewGroup) netErrorStub.inflate();
                findViewById(R.id.view_neterror_tv_btn).setOnClickListener(this);
            }
            netErrorView.setVisibility(View.VISIBLE);
            requestAnswer(false);
        } else {
            super.handleNetError(call, requestCode);
        }
    }

    /**
     * A 400 reply to a question hides the thinking and result views and shows the reply body as
     * the hint text.
     */
    @Override
    protected void handleResult400(int requestCode, String json) {
        super.handleResult400(requestCode, json);
        if (requestCode == 0) {
            requestAnswer(false);
            showResult(false);
            showHint(json);
        }
    }

    @Override
    protected final void initViews() {

    }

    /**
     * Shows the given string in the hint layout provided by the base activity.
     */
    @Override
    protected final void showHint(String hint) {
        showHintView();
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    @Override
    protected void onPause() {
        // Playing speech is paused rather than cancelled when the screen leaves the foreground,
        // and nothing here resumes it automatically.
        super.onPause();
        if (speechState == 1) {
            SpeechHelper.getInstance(this).speakPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any reading through the shared SpeechHelper instance when the screen is
        // destroyed.
        SpeechHelper.getInstance(this).cancel();
        if (handler != null) {
            handler.removeCallbacks(null);
        }
    }

    /**
     * 停止说话
     */
    final void stopSpeech() {
        // With nothing ever prepared for reading there is nothing to cancel. The animation is set
        // back to its first frame before stopping, so the icon shows its idle image. speechState
        // is not touched here and is left to the handler messages.
        if (TextUtils.isEmpty(plainAnswer)) {
            return;
        }
        SpeechHelper.getInstance(this).cancel();
        if (speakAnimation != null && speakAnimation.isRunning()) {
            speakAnimation.selectDrawable(0);
            speakAnimation.stop();
        }
    }

    /**
     * 设置答案文本：去掉HTML标签后保存原文，重置朗读状态并计算第一个朗读分段
     *
     * @param answerText 答案的文本
     */
    private void setAnswer(String answerText) {
        // An empty answer keeps the previous plain text and segment bounds as they were.
        if (TextUtils.isEmpty(answerText)) {
            return;
        }
        plainAnswer = HtmlUtils.delHTMLTag(answerText);
        speechState = 0;
        segmentStart = 0;
        segmentEnd = 0;
        computeNextSegment();
    }

    /**
     * Speaks plainAnswer between segmentStart and segmentEnd, which must already be computed, and
     * registers a fresh callback each time. Engine events map to message codes: start 1, progress
     * 0 gives 2, progress 100 gives 3, resume 4, finish 5, pause 6, cancel 7, error 8 with the
     * error text as obj.
     */
    private void speakSegment() {
        String str = plainAnswer.substring(segmentStart, segmentEnd);
        SpeechHelper.getInstance(this).setText2VoiceCallback(new OnText2VoiceCallback() {
            @Override
            public void onSpeechStart() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSpeechProgressChanged(int progress) {
                if (progress == 0) {
                    handler.sendEmptyMessage(2);
                } else if (progress == 100) {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onSpeechPause() {
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onSpeechResume() {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSpeechFinish(String msg) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onSpeechError(String error) {
                Message message = new Message();
                message.what = 8;
                message.obj = error;
                handler.sendMessage(message);
            }

            @Override
            public void onSpeechCancel() {
                handler.sendEmptyMessage(7);
            }
        }).speak(str);
    }

    /**
     * The new segment starts where the last one ended. Example with a 130-character answer and no
     * "。": from 0, 130 remain (more than 50) and 130 exceeds 100, so the end is 50. From 50, 80
     * remain, and 130 does not exceed 150, so the end is 130, an 80-character final segment.
     */
    private void computeNextSegment() {
        int totalLen = plainAnswer.length();
        segmentStart = segmentEnd;
        // 剩余超过50个字时，截到下一个句号，句号太远则取50个字
        if (totalLen - segmentEnd > 50) {
            // pos is one past the first "。" in the remaining text, or 0 when there is none. A "。"
            // at offset 30 gives a 31-character segment ending with it; at offset 120, pos 121
            // exceeds 100 and the segment is cut at 50.
            int pos = plainAnswer.substring(segmentStart).indexOf("。") + 1;
            if (pos > 0) {
                if (pos > 100) {
                    segmentEnd = segmentStart + 50;
                } else {
                    segmentEnd = segmentStart + pos;
                }
            } else {
                if (totalLen > segmentStart + 100) {
                    segmentEnd = segmentStart + 50;
                } else {
                    segmentEnd = totalLen;
                }
            }
        } else {
            // With at most 50 characters left, the rest is read as one segment.
            segmentEnd = totalLen;
        }
    }

    /**
     * The first call, from either the answer path or the ad reply, only sets adInitialized. A
     * later call draws the kept ad's image if there is one.
     */
    private void showAd() {
        if (adInitialized) {
            if (advertisement != null) {
                advertisementImage.setVisibility(View.VISIBLE);
                advertisementImage.display(advertisement.getImg());
            }
        } else {
            adInitialized = true;
        }
    }

    /**
     * Same exit as the return button: finish followed by the same pair of transition animations.
     */
    @Override
    protected final void finishWithAnim() {
        finish();
        overridePendingTransition(R.anim.alpha0_1, R.anim.push_bottom_out);
    }

    /**
     * Bound to the looper of the thread that creates it in initData. It reads the activity through
     * a WeakReference and drops every message once the activity is gone or finishing.
     */
    final class SearchHandler extends Handler {
        private WeakReference<SmartSearchActivity> activityRef;

        SearchHandler(SmartSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            SmartSearchActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // what 1 (speech started) and 4 (resumed) mark the state as playing; 2 only starts
                // the icon animation.
                if (msg.what == 1) {
                    activity.speechState = 1;
                } else if (msg.what == 2) {
                    if (speakAnimation != null && !speakAnimation.isRunning()) {
                        speakAnimation.start();
                    }
                } else if (msg.what == 3) {
                    // Sent at progress 100; it sets state 2 and resets the icon to its idle frame.
                    activity.speechState = 2;
                    if (speakAnimation != null && speakAnimation.isRunning()) {
                        speakAnimation.selectDrawable(0);
                        speakAnimation.stop();
                    }
                } else if (msg.what == 4) {
                    activity.speechState = 1;
                    if (speakAnimation != null && !speakAnimation.isRunning()) {
                        speakAnimation.start();
                    }
                } else if (msg.what == 5) {
                    activity.speechState = 0;
                    if (speakAnimation != null && speakAnimation.isRunning()) {
                        speakAnimation.selectDrawable(0);
                        speakAnimation.stop();
                    }
                    if (activity.plainAnswer.length() > activity.segmentEnd) {
                        activity.computeNextSegment();
                        // 播放下个分段
                        activity.speakSegment();
                    } else {
                        activity.segmentStart = 0;
                        activity.segmentEnd = 0;
                        activity.computeNextSegment();
                    }
                } else if (msg.what == 6) {
                    activity.speechState = 0;
                    if (speakAnimation != null && speakAnimation.isRunning()) {
                        speakAnimation.selectDrawable(0);
                        speakAnimation.stop();
                    }
                } else if (msg.what == 7) {
                    activity.speechState = 0;
                    Logger.e("msg 7 ");
                    if (speakAnimation != null && speakAnimation.isRunning()) {
                        speakAnimation.selectDrawable(0);
                        speakAnimation.stop();
                    }
                } else if (msg.what == 8) {
                    activity.speechState = 0;
                    if (speakAnimation != null && speakAnimation.isRunning()) {
                        speakAnimation.selectDrawable(0);
                        speakAnimation.stop();
                    }

                    // After an error with no segment prepared, the first segment is computed so
                    // the TTS icon has something to read.
                    if (activity.segmentEnd == 0) {
                        activity.computeNextSegment();
                    }
                }
            }
        }
    }
}
