/*
 * Drives a search screen with three layers: a default hint layer, a popup under the input bar for
 * history and suggestions, and a result layer whose content depends on the "type" field the server
 * returns. sendRequest4search sends the search as request 0, next pages come back as request 1,
 * and suggestions as request 2. onRequestSuccess parses each reply into the result fields, then
 * showResult hides every inflated result view and inflates or reveals the ViewStub that matches
 * the type. Result cards, doctor cards and read-aloud controls all share the activity's fields, so
 * showResult must run only after the matching field has been filled. Longer explanatory text is
 * spoken in segments that updateVoiceRange computes and speakVoicePiece plays, while searchHistory
 * keeps past searches newest first and mirrors them as JSON into shared preferences.
 */
package com.ts.zys.ui.index;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import b.ap;

import com.alibaba.fastjson.JSONArray;
import com.ixvivel.http.HttpClient2;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.media.AudioRecordUtils;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.utils.InputChecker;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.utils.NetworkUtils;
import com.ixvivel.libs.utils.ScreenInfo;
import com.ixvivel.libs.views.NOScrollListView;
import com.ixvivel.libs.views.pullableview.PullToRefreshLayout;
import com.ixvivel.libs.views.pullableview.PullableScrollView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.SearchTipsAdapter;
import com.ts.zys.adapter.search.AskListAdapter;
import com.ts.zys.adapter.search.DoctorAdapter;
import com.ts.zys.adapter.search.DoctorListAdapter;
import com.ts.zys.adapter.search.HospitalRankAdapter;
import com.ts.zys.adapter.search.MedicineListAdapter;
import com.ts.zys.adapter.search.PostListAdapter;
import com.ts.zys.model.SearchRecord;
import com.ts.zys.model.search.AdItem;
import com.ts.zys.model.search.DoctorItem;
import com.ts.zys.model.search.DoctorListItem;
import com.ts.zys.model.search.HospitalRankResult;
import com.ts.zys.model.search.MedicineItem;
import com.ts.zys.model.search.MsgAndAskResult;
import com.ts.zys.model.search.PersonalDoctor;
import com.ts.zys.model.search.PostItem;
import com.ts.zys.model.search.PostSearchResult;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.message.ImChatActivity;
import com.ts.zys.views.TipsEditText;
import com.ts.zys.views.tagwidget.Tag;
import com.ts.zys.views.tagwidget.TagCloudLinkView;
import com.ts.zys.voice.TextSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Subclasses BaseActivity, which supplies the request callbacks overridden below, the requestFlags
 * array and the titleView and rightView used in initTitle.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Inflated from its ViewStub the first time noData runs; after that it is only toggled
     * visible, and showResult hides it before drawing any type.
     */
    private View notDataView;
    /**
     * 第一层，显示搜索框和取消按钮
     */
    RelativeLayout cancelLayout;
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying it opens the service
     * page named by the ad link.
     */
    private final int addServiceRequestCode = 10000;
    /**
     * Each result view stays null until showResult first inflates its ViewStub, and the null
     * checks at the top of showResult depend on that. Types 3 and 6 share doctorListView, and
     * types 1 and 5 share msgAndAskView.
     */
    private View postListView;
    private View msgAndAskView;
    private View medicineListView;
    private View doctorListView;
    private View hospitalRankView;
    /**
     * 搜索输入框
     */
    TipsEditText searchInput;
    /**
     * 设置下拉刷新和加载
     */
    private PullToRefreshLayout refreshLayout;
    /**
     * setLoad on this view turns pull-up loading of the next page on or off; showResult sets it
     * for each type and each total count.
     */
    private PullableScrollView scrollView;
    /**
     * 第二层，显示搜索示例
     */
    private TextView defaultHintView;
    /**
     * 默认页的容器
     */
    LinearLayout defaultLayout;
    /**
     * 第二层的容器,显示搜索结果
     */
    LinearLayout resultLayout;
    /**
     * 联想弹窗依附的输入栏
     */
    private FrameLayout inputLayout;

    /**
     * Holds whichever item list the last search returned, so its element type follows the response
     * type. showResult casts it back, and next-page handling casts it to ArrayList and appends, so
     * whatever is stored here must be an ArrayList of the matching item class.
     */
    private List<?> resultList;
    private PostSearchResult postListResult;// 口碑List
    private MsgAndAskResult msgAndAskResult;// 科普列表
    HospitalRankResult hospitalRankResult;// 医院排名
    private MedicineListAdapter medicineAdapter;
    /**
     * Copied from the response's "total" on every search and page. A value of 0 selects the
     * no-data view, and a value below 10 (one page) switches pull-up loading off.
     */
    private int totalCount;
    /**
     * The first ad of the latest result that had any ads; the last path segment of its link is
     * used again in onActivityResult.
     */
    AdItem adData;// 广告对象,根据广告点击跳转

    /**
     * The search text. It is set from the intent, from the input on the search key, or from a
     * tapped sample, and is sent untrimmed as "kw".
     */
    public String keyWord;
    /**
     * 浮动的问医生按钮
     */
    private RelativeLayout askDoctorLayout;
    /**
     * 搜索历史和联想的弹窗
     */
    PopupWindow tipsPopup;
    /**
     * True before any search and after a search reply arrives; set to false when a search is sent
     * and when request 0 fails or errors.
     */
    boolean requestDone;
    /**
     * 联想List
     */
    private ListView tipsListView;

    /**
     * Values of the response's "type" field. onRequestSuccess switches on these names, while
     * showResult matches the same numbers as plain literals.
     */
    private final byte typeGeneral = 0;// 0：口碑
    private final byte typeDoctor = 1;
    private final byte typeMedicine = 2;// 2：药品
    private final byte typeMsg = 3;
    private final byte typeWeb = 4;// 4：网页
    private final byte typeMsgAsk = 5;// 5：科普+问答
    private final byte typeDoctorList = 6;// 6：医生列表
    private final byte typeRank = 7;// 7：医院排名

    int pendingCount;// 页码
    /**
     * 切换搜索结果
     */
    boolean searchMode;

    /**
     * Reflects the "record_search" preference, which is read for its initial state; changes go
     * through RecordSwitchListener.
     */
    private ToggleButton recordSwitch;
    /**
     * Visible only in history mode when history exists; tapping it clears history both in memory
     * and in preferences.
     */
    private Button clearHistoryButton;
    /**
     * False while a suggestion request is outstanding. A search reply sets it to true, so a
     * suggestion reply that arrives after the results is dropped instead of opening the list over
     * them.
     */
    private boolean tipsRequesting;

    /**
     * When true, suggestion replies are ignored in onRequestSuccess.
     */
    boolean tipsDisabled;

    /**
     * The text being read aloud; voiceStart and voiceEnd mark the current segment as a half-open
     * range, which updateVoiceRange advances.
     */
    String voiceText;
    int voiceStart;
    int voiceEnd;
    int voiceState;

    TextView voiceTextView;
    ImageView voicePlayIcon;
    ProgressBar voiceProgressBar;
    /** 是否通过语音搜索 1语音搜索,2文字搜索,默认文字输入搜索 */
    String voiceSource = "2";

    /**
     * Adapter for the popup list; it shows either the stored history or server suggestions,
     * depending on the flag passed to setData.
     */
    SearchTipsAdapter tipsAdapter;
    /**
     * Reset to 1 whenever a new search is sent, and sent as the "page" parameter.
     */
    int pageNumber = 1;
    /**
     * Index into the doctor list currently shown on the private-doctor card; showDoctorCard starts
     * again at 0.
     */
    int doctorIndex = 0;

    /**
     * Registered in onCreate for four "tips_action_*" actions and unregistered in onDestroy.
     */
    private BroadcastReceiver tipsReceiver = new TipsReceiver(this);// 输入框焦点与输入状态的广播

    /**
     * Newest record first. initViews may replace this instance with the list parsed from
     * preferences.
     */
    List<SearchRecord> searchHistory = new ArrayList<>();

    static boolean sessionFlag = false;

    /**
     * Created with a reference to this activity; SearchHandler handles its messages.
     */
    Handler handler = new SearchHandler(this);

    /**
     * Shows the first ad of list in v's ad bar and sizes its image to the full screen width.
     * Callers pass a non-empty list, because list.get(0) would throw otherwise.
     */
    private void showAdBanner(View v, List<AdItem> list) {
        adData = list.get(0);// 正常只设置一条广告
        v.findViewById(R.id.act_search_ll_ad).setVisibility(View.VISIBLE);// 广告栏
        ImageView iv_ad = (ImageView) v.findViewById(R.id.act_search_iv_ad);
        ViewGroup.LayoutParams lp = iv_ad.getLayoutParams();
        // The default height is half the screen width: a 1080 px wide screen gives 540 px, since a
        // right shift by one halves the int.
        float h = ScreenInfo.getInstance(this).screenWidth >> 1;// 默认控件高度是屏幕宽度的一半
        // When the ad reports a positive width and height, the height becomes the screen width
        // scaled by those values so the image keeps its proportions. A zero or negative size keeps
        // the default.
        if (adData.getWidth() > 0 && adData.getHeight() > 0) {
            h = (float) ScreenInfo.getInstance(this).screenWidth * (adData.getHeight() / adData.getWidth());//宽度是屏幕宽度,高度需根据源图的宽高比例转换
        }
        // Layout params may be missing before the view is laid out, so a new pair is built;
        // otherwise the existing object is changed in place.
        if (lp == null) {// 没有设置宽高时初始化他们
            lp = new ViewGroup.LayoutParams(ScreenInfo.getInstance(this).screenWidth, (int) h);
        } else {
            lp.width = ScreenInfo.getInstance(this).screenWidth;
            lp.height = (int) h;
        }
        iv_ad.setLayoutParams(lp);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(adData.getImg(), iv_ad, AppData.imageOptions);
        iv_ad.setOnClickListener(new AdClickListener(this));

    }

    /**
     * Fills the private-doctor card for the doctor at doctorIndex and wires up its buttons; every
     * caller checks first that the list is not empty. Each text row is hidden when its source
     * field is empty, so blank labels never show.
     */
    private void showDoctorCard(View v, final List<PersonalDoctor> list) {
        doctorIndex = 0;
        ImageView iv_avatar = (ImageView) v.findViewById(R.id.act_search_iv_avatar);// 头像
        TextView tv_realname = (TextView) v.findViewById(R.id.act_search_tv_realname);// 姓名
        TextView tv_clinic = (TextView) v.findViewById(R.id.act_search_tv_clinic);// 科室
        TextView tv_wait = (TextView) v.findViewById(R.id.act_search_tv_wait);// 平均等待时间
        TextView tv_price = (TextView) v.findViewById(R.id.act_search_tv_price);// 价格
        TextView tv_good_at = (TextView) v.findViewById(R.id.act_search_tv_good_at);// 擅长
        TextView tv_number = (TextView) v.findViewById(R.id.act_search_tv_number);// 编号
        TextView tv_patient_num = (TextView) v.findViewById(R.id.act_search_tv_patient_num);// 帮助人数
        TextView btn_askdoctor = (TextView) v.findViewById(R.id.act_search_btn_askdoctor);// 向医生提问按钮
        RelativeLayout rl_top = (RelativeLayout) v.findViewById(R.id.act_search_rl_personal_doctor_topcard);// 上左右滑动区
        RelativeLayout rl_bottom = (RelativeLayout) v.findViewById(R.id.act_search_rl_personal_doctor_bottomcard);
        TextView tv_btn_change = (TextView) v.findViewById(R.id.act_search_tv_doctor_change);// 切换医生
        TextView tv_title = (TextView) v.findViewById(R.id.act_search_tv_personaldr);
        // The title caps the online count at three: 2 doctors give "私人医生(2位在线)", and 5 doctors
        // give "私人医生(3位在线)".
        if (list.size() < 3) {
            tv_title.setText("私人医生(" + list.size() + "位在线)");// 标题
        } else {
            tv_title.setText("私人医生(3位在线)");// 标题
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(list.get(doctorIndex).getFace(), iv_avatar, AppData.imageOptions);
        tv_realname.setText(list.get(doctorIndex).getRealname());// 姓名
        if (!TextUtils.isEmpty(list.get(doctorIndex).getClinic())) {
            tv_clinic.setVisibility(View.VISIBLE);
            tv_clinic.setText(list.get(doctorIndex).getClinic());// 科室
        } else {
            tv_clinic.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getWait())) {
            tv_wait.setVisibility(View.VISIBLE);
            tv_wait.setText("平均应答时间：" + list.get(doctorIndex).getWait());// 平均等待时间
        } else {
            tv_wait.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getPrice())) {
            tv_price.setVisibility(View.VISIBLE);
            String price = list.get(doctorIndex).getPrice() + "元/次";
            SpannableString ss = new SpannableString(price);
            // For the price "30" the text is "30元/次". Bold and 1.8x size cover indices 0 to 3,
            // that is "30元", while red covers the whole string.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, (list.get(doctorIndex).getPrice().length()) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.8f), 0, (list.get(doctorIndex).getPrice().length()) + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red_e94d4d)), 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_price.setText(ss);// 价格
        } else {
            tv_price.setVisibility(View.GONE);
        }
        // Joins department and specialty as "dept: good_at" when both exist, falls back to
        // whichever one is present, and hides the row when both are empty.
        if (!TextUtils.isEmpty(list.get(doctorIndex).getDept()) && !TextUtils.isEmpty(list.get(doctorIndex).getGood_at())) {
            tv_good_at.setVisibility(View.VISIBLE);
            tv_good_at.setText(list.get(doctorIndex).getDept() + ": " + list.get(doctorIndex).getGood_at());// 擅长
        } else if (TextUtils.isEmpty(list.get(doctorIndex).getDept()) && !TextUtils.isEmpty(list.get(doctorIndex).getGood_at())) {
            tv_good_at.setVisibility(View.VISIBLE);
            tv_good_at.setText(list.get(doctorIndex).getGood_at());// 擅长
        } else if (!TextUtils.isEmpty(list.get(doctorIndex).getDept()) && TextUtils.isEmpty(list.get(doctorIndex).getGood_at())) {
            tv_good_at.setVisibility(View.VISIBLE);
            tv_good_at.setText(list.get(doctorIndex).getDept());// 科室
        } else {
            tv_good_at.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getNumber())) {
            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText("执业编号：" + list.get(doctorIndex).getNumber());// 执业编号
        } else {
            tv_number.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(doctorIndex).getPatient_num())) {
            tv_patient_num.setVisibility(View.VISIBLE);
            tv_patient_num.setText("已帮助" + list.get(doctorIndex).getPatient_num() + "人");// 帮助人数
        } else {
            tv_patient_num.setVisibility(View.GONE);
        }
        // Each listener gets the whole list. The change listener also receives every card view, so
        // it can refill them for another doctor without calling this method again.
        btn_askdoctor.setOnClickListener(new AskDoctorClickListener(this, list));
        rl_top.setOnClickListener(new DoctorTopCardClickListener(this, list));
        rl_bottom.setOnClickListener(new DoctorBottomCardClickListener(this, list));
        tv_btn_change.setOnClickListener(new ChangeDoctorClickListener(this, list,
                iv_avatar, tv_realname, tv_clinic, tv_price,
                tv_wait, tv_good_at, tv_number, tv_patient_num,
                btn_askdoctor, rl_top, rl_bottom));

    }

    /**
     * 可输入时进入群聊,否则转到离线提问
     */
    static void toTeamChat(SearchActivity activity, boolean canInput) {
        // When canInput is true, opens the team chat for the user's teamId with input allowed;
        // when it is false, goes to the offline question page instead.
        if (canInput) {
            Intent intent = new Intent(activity, ImChatActivity.class);
            intent.putExtra("account", activity.AppData.userInfo.teamId);
            intent.putExtra("type", SessionTypeEnum.Team);
            intent.putExtra("can_input", canInput);
            activity.startActivity(intent);
            ActivityAnim.pushLeftInAndOut(activity);
        } else {
            Navigator.toAskOfflineActivity(activity);
        }
    }

    /**
     * 显示分类结果
     */
    private void showResult(int type) {
        // Hides every result view inflated so far, plus the no-data view, so at most one result
        // block is visible after the switch below.
        if (postListView != null) {
            postListView.setVisibility(View.GONE);
        }
        if (msgAndAskView != null) {
            msgAndAskView.setVisibility(View.GONE);
        }
        if (medicineListView != null) {
            medicineListView.setVisibility(View.GONE);
        }
        if (doctorListView != null) {
            doctorListView.setVisibility(View.GONE);
        }
        if (hospitalRankView != null) {
            hospitalRankView.setVisibility(View.GONE);
        }
        if (notDataView != null) {
            notDataView.setVisibility(View.GONE);
        }
        // Types 0, 1, 2, 3, 5, 6 and 7 each draw their own block; 4 and any other value fall
        // through to the default no-data view.
        switch (type) {
            case 0:
                if (totalCount == 0) {// 总条数为0,显示无数据
                    noData();
                } else {
                    // Only totals of 10 or more turn on pull-up loading; a total of 7, for
                    // example, means every item is already on the page.
                    if (totalCount < 10) {// 小于分页条数,说明只显示这些条目
                        scrollView.setLoad(false);
                    } else {
                        scrollView.setLoad(true);
                    }
                    if (postListView == null) {
                        postListView = ((ViewStub) findViewById(R.id.act_search_result_stub0_postlist)).inflate();
                    } else {
                        postListView.setVisibility(View.VISIBLE);
                    }
                    if (postListResult.getAd().size() > 0) {
                        showAdBanner(postListView, postListResult.getAd());
                    } else {
                        postListView.findViewById(R.id.act_search_ll_ad).setVisibility(View.GONE);// 广告栏
                    }
                    // When private doctors are present, only the first four posts are listed (10
                    // posts become 4), and paging is turned off below whatever the total is. The
                    // list view is taken as the first child of the inflated LinearLayout, so the
                    // layout must keep it in that position.
                    if (postListResult.getDoctor().size() > 0) {// 有私人医生
                        ListView lv_post = (ListView) ((LinearLayout) postListView).getChildAt(0);
                        lv_post.setAdapter(new PostListAdapter(this, (List<PostItem>) resultList.subList(0, Math.min(4, resultList.size()))));
                        postListView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.VISIBLE);// 私人医生栏
                        showDoctorCard(postListView, postListResult.getDoctor());
                        scrollView.setLoad(false);// 有私人医生时不能上拉
                    } else {
                        ListView lv_post = (ListView) ((LinearLayout) postListView).getChildAt(0);
                        lv_post.setAdapter(new PostListAdapter(this, (List<PostItem>) resultList));
                        postListView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.GONE);// 私人医生栏
                    }
                    askDoctorLayout.setVisibility(View.VISIBLE);// 显示"快速问医生"
                }
                break;
            case 1:
                // Types 1 and 5 show no-data only when the list total is zero and there is also no
                // explanatory text; either one alone is enough to draw the block.
                if (totalCount == 0 && TextUtils.isEmpty(msgAndAskResult.getPiece())) {
                    noData();
                } else {
                    if (msgAndAskView == null) {
                        msgAndAskView = ((ViewStub) findViewById(R.id.act_search_result_stub1_msg_and_ask_list)).inflate();
                    } else {
                        msgAndAskView.setVisibility(View.VISIBLE);
                    }
                    ImageView iv_image = (ImageView) msgAndAskView.findViewById(R.id.iv_result_1_image);// 科普中的图片
                    TextUtils.isEmpty(msgAndAskResult.getImg());
                    iv_image.setVisibility(View.GONE);// 暂时不显示图片了
                    TextView tv_piece = (TextView) msgAndAskView.findViewById(R.id.tv_resutl_1_piece);// 展示科普内容
                    final TextView tv_piece_more = (TextView) msgAndAskView.findViewById(R.id.tv_resutl_1_piece_more);// 查看全文
                    // Empty text is replaced by a fixed prompt, and that prompt is what gets
                    // displayed and read aloud.
                    final String voice = TextUtils.isEmpty(msgAndAskResult.getPiece()) ? "哎呀，找不到相关数据，不如咨询一下在线医生吧" : msgAndAskResult.getPiece();
                    tv_piece.setMaxLines(Integer.MAX_VALUE);// 科普内容
                    tv_piece.setText(voice);
                    // The line limit is lifted first, so the full text is in place when the posted
                    // runnable later runs with both text views.
                    tv_piece.post(new PieceLayoutRunnable(this, tv_piece, tv_piece_more));
                    voiceTextView = (TextView) msgAndAskView.findViewById(R.id.tv_resutl_1_voice);// 科普内容的朗读
                    voicePlayIcon = (ImageView) msgAndAskView.findViewById(R.id.iv_resutl_1_piece_more_voice);
                    voiceProgressBar = (ProgressBar) msgAndAskView.findViewById(R.id.pb_resutl_1_piece_more_voice_playing);
                    voiceText = voice;
                    // Setting both bounds to zero makes updateVoiceRange start the first segment
                    // at index 0.
                    voiceEnd = voiceStart = 0;
                    updateVoiceRange();
                    // play button
                    voiceProgressBar.setOnClickListener(new VoiceProgressClickListener(this));
                    voicePlayIcon.setOnClickListener(new VoiceIconClickListener(this));
                    voiceTextView.setOnClickListener(new VoiceTextClickListener(this));
                    if (msgAndAskResult.getAd().size() > 0) {// 广告栏
                        showAdBanner(msgAndAskView, msgAndAskResult.getAd());
                    } else {
                        msgAndAskView.findViewById(R.id.act_search_ll_ad).setVisibility(View.GONE);
                    }
                    // Without private doctors, the related-ask list shows at most five items (8
                    // items show the first 5) and paging is off. With doctors, the lists are
                    // hidden, the doctor card is shown, and the pull-up state is left unchanged.
                    if (msgAndAskResult.getDoctor().size() == 0) {// 没有私人医生
                        msgAndAskView.findViewById(R.id.topline_result_1_dr_and_about).setVisibility(View.VISIBLE);
                        msgAndAskView.findViewById(R.id.bottomline_result_1_dr_and_about).setVisibility(View.VISIBLE);
                        msgAndAskView.findViewById(R.id.ll_result_1_about).setVisibility(View.GONE);// 相关问答
                        msgAndAskView.findViewById(R.id.ll_result_1_doctor).setVisibility(View.VISIBLE);// 推荐医生
                        msgAndAskView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.GONE);// 私人医生栏
                        ListView lv_1_ask_list = (ListView) msgAndAskView.findViewById(R.id.lv_result_1_ask_list);// 对应问答和推荐医生列表
                        lv_1_ask_list.setVisibility(View.VISIBLE);
                        msgAndAskView.findViewById(R.id.layout_search_type1_msg_and_ask_list_tag).setVisibility(View.GONE);
                        if (msgAndAskResult.getList().size() > 5) {// 最多显示5条
                            lv_1_ask_list.setAdapter(new AskListAdapter(this, msgAndAskResult.getList().subList(0, 5), true));
                        } else {
                            lv_1_ask_list.setAdapter(new AskListAdapter(this, msgAndAskResult.getList(), true));
                        }
                        scrollView.setLoad(false);// 没有私人医生时不能上拉
                    } else {
                        msgAndAskView.findViewById(R.id.topline_result_1_dr_and_about).setVisibility(View.GONE);
                        msgAndAskView.findViewById(R.id.bottomline_result_1_dr_and_about).setVisibility(View.GONE);
                        msgAndAskView.findViewById(R.id.ll_result_1_about).setVisibility(View.GONE);// 相关问答
                        msgAndAskView.findViewById(R.id.ll_result_1_doctor).setVisibility(View.GONE);// 推荐医生
                        msgAndAskView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.VISIBLE);// 私人医生栏
                        showDoctorCard(msgAndAskView, msgAndAskResult.getDoctor());
                    }
                }
                // This sits outside the data check, so the ask-doctor button shows even when type
                // 1 has no data.
                askDoctorLayout.setVisibility(View.VISIBLE);// 显示"快速问医生"
                break;
            case 2:
                if (totalCount == 0) {// 总条数为0,显示无数据
                    noData();
                } else {
                    if (totalCount < 10) {// 小于分页条数,说明只显示这些条目
                        scrollView.setLoad(false);
                    } else {
                        scrollView.setLoad(true);
                    }
                    if (medicineListView == null) {
                        medicineListView = ((ViewStub) findViewById(R.id.act_search_result_stub2_medicinelist)).inflate();
                    } else {
                        medicineListView.setVisibility(View.VISIBLE);
                    }
                    // The adapter is built once and later calls pass it the new list, so the
                    // medicine list view keeps the same adapter across searches and pages.
                    if (medicineAdapter == null) {
                        medicineAdapter = new MedicineListAdapter(this, (List<MedicineItem>) resultList);
                        ListView lv_medicine_list = (ListView) ((LinearLayout) medicineListView).getChildAt(0);
                        lv_medicine_list.setAdapter(medicineAdapter);
                    } else {
                        medicineAdapter.setData((List<MedicineItem>) resultList);
                    }
                }
                askDoctorLayout.setVisibility(View.GONE);// 去除"快速问医生"
                break;
            case 3:
                if (totalCount == 0) {// 总条数为0,显示无数据
                    noData();
                } else {
                    if (totalCount < 10) {// 小于分页条数,说明只显示这些条目
                        scrollView.setLoad(false);
                    } else {
                        scrollView.setLoad(true);
                    }
                    if (doctorListView == null) {
                        doctorListView = ((ViewStub) findViewById(R.id.act_search_result_stub3_doctor_list)).inflate();
                    } else {
                        doctorListView.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set on each call, including after a next page has been
                    // appended.
                    ListView lv_doctor_list = (ListView) ((LinearLayout) doctorListView).getChildAt(0);
                    lv_doctor_list.setAdapter(new DoctorAdapter(this, (List<DoctorItem>) resultList));
                }
                askDoctorLayout.setVisibility(View.GONE);// 去除"快速问医生"
                break;
            case 5:
                if (totalCount == 0 && TextUtils.isEmpty(msgAndAskResult.getPiece())) {
                    noData();
                } else {
                    if (msgAndAskView == null) {
                        msgAndAskView = ((ViewStub) findViewById(R.id.act_search_result_stub1_msg_and_ask_list)).inflate();
                    } else {
                        msgAndAskView.setVisibility(View.VISIBLE);
                    }
                    ImageView iv_image = (ImageView) msgAndAskView.findViewById(R.id.iv_result_1_image);// 科普中的图片
                    TextUtils.isEmpty(msgAndAskResult.getImg());
                    iv_image.setVisibility(View.GONE);// 暂时不显示图片了
                    TextView tv_piece = (TextView) msgAndAskView.findViewById(R.id.tv_resutl_1_piece);// 展示科普内容
                    final TextView tv_piece_more = (TextView) msgAndAskView.findViewById(R.id.tv_resutl_1_piece_more);// 查看全文
                    // Unlike type 1, no fallback text is used. The data check above ensures that
                    // text or list items exist, but the text itself may still be empty.
                    final String voice = msgAndAskResult.getPiece();
                    tv_piece.setMaxLines(Integer.MAX_VALUE);// 科普内容
                    tv_piece.setText(msgAndAskResult.getPiece());
                    tv_piece.post(new AboutPieceLayoutRunnable(this, tv_piece, tv_piece_more));
                    voiceTextView = (TextView) msgAndAskView.findViewById(R.id.tv_resutl_1_voice);// 科普内容的朗读
                    voicePlayIcon = (ImageView) msgAndAskView.findViewById(R.id.iv_resutl_1_piece_more_voice);
                    voiceProgressBar = (ProgressBar) msgAndAskView.findViewById(R.id.pb_resutl_1_piece_more_voice_playing);
                    voiceText = voice;
                    voiceEnd = voiceStart = 0;
                    updateVoiceRange();
                    // play button
                    voiceProgressBar.setOnClickListener(new AboutVoiceProgressClickListener(this));
                    voicePlayIcon.setOnClickListener(new AboutVoiceIconClickListener(this));
                    voiceTextView.setOnClickListener(new AboutVoiceTextClickListener(this));
                    msgAndAskView.findViewById(R.id.topline_result_1_dr_and_about).setVisibility(View.VISIBLE);
                    msgAndAskView.findViewById(R.id.bottomline_result_1_dr_and_about).setVisibility(View.VISIBLE);
                    msgAndAskView.findViewById(R.id.ll_result_1_about).setVisibility(View.VISIBLE);// 相关问答
                    msgAndAskView.findViewById(R.id.ll_result_1_doctor).setVisibility(View.GONE);// 推荐医生
                    msgAndAskView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.GONE);// 私人医生栏
                    TextView tv_title = (TextView) msgAndAskView.findViewById(R.id.tv_result_1_about);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(String.format("%s相关内容", keyWord));
                    TagCloudLinkView mCloudView = (TagCloudLinkView) msgAndAskView.findViewById(R.id.layout_search_type1_msg_and_ask_list_tag);
                    int l = msgAndAskResult.getList().size();
                    final List<PostItem> list = msgAndAskResult.getList();
                    // Tags from a previous search are cleared before new ones are added; without
                    // this, tags would pile up on the reused view.
                    if (mCloudView.getChildCount() > 0) {
                        mCloudView.getTags().clear();
                    }
                    if (l > 0) {
                        mCloudView.setVisibility(View.VISIBLE);
                        // Each related post becomes a tag whose id is its position in list, the
                        // same list passed to the select listener.
                        for (int i = 0; i < l; i++) {
                            mCloudView.add(new Tag(i, list.get(i).getTitle()));
                        }
                        mCloudView.drawTags(false);
                        mCloudView.setOnTagSelectListener(new TagSelectListener(this, list));
                    } else {
                        mCloudView.setVisibility(View.GONE);
                    }
                    if (msgAndAskResult.getAd().size() > 0) {// 广告栏
                        showAdBanner(msgAndAskView, msgAndAskResult.getAd());
                    } else {
                        msgAndAskView.findViewById(R.id.act_search_ll_ad).setVisibility(View.GONE);
                    }
                    // The doctor row was hidden a few lines above and is shown again only when
                    // doctors exist.
                    if (msgAndAskResult.getDoctor().size() > 0) {// 私人医生
                        msgAndAskView.findViewById(R.id.act_search_ll_personaldr).setVisibility(View.VISIBLE);// 私人医生栏
                        showDoctorCard(msgAndAskView, msgAndAskResult.getDoctor());
                    }
                    scrollView.setLoad(false);// 不能上拉
                }
                askDoctorLayout.setVisibility(View.VISIBLE);// 显示"快速问医生"
                break;
            case 6:
                if (totalCount == 0) {// 总条数为0,显示无数据
                    noData();
                } else {
                    if (totalCount < 10) {// 小于分页条数,说明只显示这些条目
                        scrollView.setLoad(false);
                    } else {
                        scrollView.setLoad(true);
                    }
                    if (doctorListView == null) {
                        doctorListView = ((ViewStub) findViewById(R.id.act_search_result_stub3_doctor_list)).inflate();
                    } else {
                        doctorListView.setVisibility(View.VISIBLE);
                    }
                    // Shares the inflated view with type 3 but uses a different adapter and item
                    // class.
                    ListView lv_doctor_list = (ListView) ((LinearLayout) doctorListView).getChildAt(0);
                    lv_doctor_list.setAdapter(new DoctorListAdapter(this, (List<DoctorListItem>) resultList));
                }
                askDoctorLayout.setVisibility(View.GONE);// 去除"快速问医生"
                break;
            case 7:
                // hospitalRankResult is replaced only by type 7 replies, so here it holds the
                // latest rank reply.
                if (hospitalRankResult == null) {// 没有排名数据,显示无数据
                    noData();
                } else {
                    scrollView.setLoad(false);
                    if (hospitalRankView == null) {
                        hospitalRankView = ((ViewStub) findViewById(R.id.act_search_result_stub7_hospital_rank)).inflate();
                    } else {
                        hospitalRankView.setVisibility(View.VISIBLE);
                    }
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_head)).setText(hospitalRankResult.title);// 标题
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_tip)).setText(Html.fromHtml(hospitalRankResult.tip));// 排名提示
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_name)).setText(hospitalRankResult.hospital.name);// 医院名
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_level)).setText(hospitalRankResult.hospital.level);// 医院级别初始化
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_address)).setText(hospitalRankResult.hospital.address);// 地址初始化
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_intro)).setText(hospitalRankResult.hospital.intro);// 医院介绍初始化
                    ((TextView) hospitalRankView.findViewById(R.id.layout_search_type7_hospital_rank_distance)).setText(hospitalRankResult.hospital.distance);// 距离当前位置
                    findViewById(R.id.layout_search_type7_hospital_rank_check_more).setOnClickListener(new CheckMoreHospitalClickListener(this));// 查看更多
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(hospitalRankResult.hospital.face, ((ImageView) findViewById(R.id.layout_search_type7_hospital_rank_face)), AppData.imageOptions);// 医院形象图初始化
                    NOScrollListView lv_other = (NOScrollListView) findViewById(R.id.layout_search_type7_hospital_rank_other_list);// 其他医院列表
                    lv_other.setAdapter(new HospitalRankAdapter(this, hospitalRankResult.others));
                    lv_other.setOnItemClickListener(new OtherHospitalItemClickListener(this));
                }
                askDoctorLayout.setVisibility(View.GONE);// 去除"快速问医生"
                break;
            // Reached for type 4 when a next-page reply carries that type, and for any unknown
            // type.
            default:
                noData();
                break;
        }
    }

    /**
     * 取url最后一个"/"之后的部分
     */
    static String lastPathSegment(String url) {
        // Returns the text after the last "/": "a/b/svc" gives "svc". With no slash, lastIndexOf
        // returns -1, so the whole string comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 判断消息是否为结束指令
     */
    static boolean isEndMessage(String json) {
        // Checks three nested levels: the top-level type must be 0, then data.op must hold a JSON
        // string whose "key" is "end". A missing level or malformed JSON throws inside the try and
        // yields false.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.optInt("type");// 示例:{"data":{"op":"{\"key\": \"end\", \"ext\": null}"},"type":0}
            if (type == 0) {
                jsonObject = jsonObject.optJSONObject("data");
                String op = jsonObject.optString("op");
                if (op != null) {
                    jsonObject = new JSONObject(op);
                    if ("end".equals(jsonObject.optString("key"))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 计算下一段朗读的起止位置
     */
    final void updateVoiceRange() {
        // Segments try to end at a full stop "。" within 100 characters. Text without a nearby stop
        // is cut every 50 characters, and 50 or fewer remaining characters are read as one piece.
        int length = voiceText.length();
        voiceStart = voiceEnd;
        // For example, with 200 characters, voiceStart at 0 and the first "。" at offset 30, index
        // becomes 31, so the segment is [0,31).
        if (length - voiceEnd > 50) {// 表示总量大于一段话
            int index = voiceText.substring(voiceStart).indexOf("。");// 下一个句号
            // With no stop left, 200 characters from 0 give [0,50), while 80 characters give
            // [0,80) because the text does not go beyond start+100.
            if (index + 1 <= 0) {
                if (length > voiceStart + 100) {
                    voiceEnd = voiceStart + 50;
                } else {
                    voiceEnd = length;
                }
            } else {
                // The increment puts the stop inside the segment; a stop more than 100 characters
                // away, such as at offset 150, gives a 50-character cut instead.
                index++;
                if (index > 100) {
                    voiceEnd = voiceStart + 50;
                } else {
                    voiceEnd = voiceStart + index;
                }
            }
        } else {
            voiceEnd = length;
        }
    }

    /**
     * 朗读当前这一段
     */
    static void speakVoicePiece(SearchActivity activity) {
        // Requires voiceStart <= voiceEnd <= text length, which updateVoiceRange produces. Only
        // the current segment is spoken, and the callback object is built around this activity.
        String text = activity.voiceText.substring(activity.voiceStart, activity.voiceEnd);
        TextSpeaker.getInstance(activity).setText2VoiceCallback(new VoiceCallback(activity)).speak(text);
    }

    @Override
    protected final void readIntentData() {
        // The extra may be absent; initViews treats a null or empty keyword as having no preset
        // search. requestDone and searchMode both start out true.
        keyWord = getIntent().getStringExtra("keyWord");
        requestDone = true;
        searchMode = true;
    }

    @Override
    protected final void onRequestError(int requestCode, String error) {
        super.onRequestError(requestCode, error);
        // Request 0 is the search and request 1 the next page. A failed page closes the load-more
        // state with 1, the same value used when parsing a page fails.
        if (requestCode == 0) {// search,需要有再次请求搜索
            requestDone = false;
        } else if (requestCode == 1) {// 加载下一页失败
            refreshLayout.loadmoreFinish(1);
        }
    }

    @Override
    protected final void onRequestFailed(ap response, int requestCode) {
        super.onRequestFailed(response, requestCode);
        if (requestCode == 0) {
            requestDone = false;
        } else if (requestCode == 1) {
            refreshLayout.loadmoreFinish(1);
        }
    }

    /**
     * 更新搜索历史和本地保存列表
     */
    public void addSearchHistory(String text) {
        // Ignores text that is already present (exact match, no trimming). Otherwise it prepends
        // the text and rewrites the whole stored list as JSON.
        if (searchHistory != null || !TextUtils.isEmpty(text)) {
            for (int i = 0; i < searchHistory.size(); i++) {
                if (searchHistory.get(i).word.equals(text)) {
                    return;
                }
            }
            // The record's first field is left empty for searches entered here.
            searchHistory.add(0, new SearchRecord("", text));
            String json = JSONArray.toJSONString(searchHistory);
            Logger.d("添加记录：" + json);
            SharedPrefs.setStringData("search_record_list", json);
            if (tipsAdapter != null) {
                tipsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.act_search_root:// 空白处点击后消失
                if (tipsPopup != null) {
                    tipsPopup.dismiss();
                }
                break;
            case R.id.act_search_et:
                // Tapping the input when it has text asks for suggestions; with only spaces or
                // nothing, it shows the history and the clear button instead.
                if (searchInput.getText().toString().trim().length() > 0) {
                    sendRequest4tips(searchInput.getText().toString());
                } else {
                    tipsAdapter.setData(searchHistory, true);
                    showPopwindows(true);// 显示历史搜索
                }
                break;
            case R.id.act_search_rl_cancel:// 取消按钮
                if (tipsPopup != null) {
                    tipsPopup.dismiss();
                }
                break;
            case R.id.act_search_default_tv:// 当前的第一层view中点击.切换到第二层
                defaultHintView.setVisibility(View.GONE);
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                searchInput.findFocus();
                NetworkUtils.showKeyBoard(this, searchInput);
                break;
            case R.id.act_search_default_layout:// 点空白,打开示例搜索
                defaultHintView.setVisibility(View.VISIBLE);
                searchInput.setFocusable(false);
                break;
            case R.id.act_search_rl_ask_to_doctor:// 悬浮问医生按钮
                // For logged-in users, an empty anchor message stamped with the current time,
                // queried with QUERY_OLD and a limit of 1, fetches the latest team message, and
                // RecentMessageCallback handles the result. Other users go to login.
                if (AppData.isLogin) {
                    IMMessage message = MessageBuilder.createEmptyMessage(AppData.userInfo.teamId, SessionTypeEnum.Team, System.currentTimeMillis());
                    NIMClient.getService(MsgService.class).queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, 1, true).setCallback(new RecentMessageCallback(this));
                } else {
                    Navigator.toLogin(this);
                }
                break;
            case R.id.pop_search_tips_btn_clear:
                // Clearing writes an empty string, which initViews treats as having no history on
                // the next start.
                SharedPrefs.setStringData("search_record_list", "");
                clearHistoryButton.setVisibility(View.GONE);// 清空搜索历史会隐藏
                if (tipsAdapter.getCount() > 0) {
                    tipsAdapter.clear();
                }
                searchHistory.clear();
            default:
                break;
        }
    }

    @Override
    protected final void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        switch (requestCode) {
            case 0:// 搜索结果
                // Setting tipsRequesting to true makes any suggestion reply still in flight be
                // ignored.
                requestDone = true;
                tipsRequesting = true;
                Logger.d(result);
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    int type = jsonObject.getIntValue("type");
                    totalCount = jsonObject.getIntValue("total");
                    switch (type) {
                        // Type 0 keeps the whole parsed result for its ads and doctors, and stores
                        // its post list as resultList.
                        case typeGeneral:
                            postListResult = com.alibaba.fastjson.JSONObject.parseObject(result, PostSearchResult.class);
                            resultList = postListResult.getList();
                            break;
                        // Types 1 and 5 both parse into msgAndAskResult, and showResult draws them
                        // differently.
                        case typeDoctor:
                            msgAndAskResult = com.alibaba.fastjson.JSONObject.parseObject(result, MsgAndAskResult.class);
                            break;
                        case typeMedicine:
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            resultList = new ArrayList<>();
                            resultList = JSONArray.parseArray(jsonArray.toJSONString(), MedicineItem.class);
                            break;
                        case typeMsg:
                            jsonArray = jsonObject.getJSONArray("list");
                            resultList = new ArrayList<>();
                            resultList = JSONArray.parseArray(jsonArray.toJSONString(), DoctorItem.class);
                            break;
                        // Type 4 leaves this page for a web view with the url and keyword. An
                        // empty url shows no-data, and this type never reaches showResult.
                        case typeWeb:// webview
                            String url = jsonObject.getString("url");
                            if (!TextUtils.isEmpty(url)) {
                                Navigator.toAPPWeb(this, url, keyWord);
                            } else {
                                noData();
                            }
                            break;
                        case typeMsgAsk:
                            msgAndAskResult = com.alibaba.fastjson.JSONObject.parseObject(result, MsgAndAskResult.class);
                            break;
                        case typeDoctorList:
                            jsonArray = jsonObject.getJSONArray("list");
                            resultList = new ArrayList<>();
                            resultList = JSONArray.parseArray(jsonArray.toJSONString(), DoctorListItem.class);
                            break;
                        case typeRank:
                            hospitalRankResult = com.alibaba.fastjson.JSONObject.parseObject(result, HospitalRankResult.class);
                            break;
                        default:
                            break;
                    }
                    // Scrolling to the top before drawing keeps a new result from opening at the
                    // previous scroll offset.
                    if (type != typeWeb) {// 显示搜索结果
                        scrollView.scrollTo(0, 0);// 跳到顶部
                        showResult(type);
                    }
                } catch (Exception e) {
                    // A parse failure in any branch shows an error and the no-data view.
                    e.printStackTrace();
                    showError("数据解析失败，您可以反馈给我们解决这个问题");
                    noData();
                }
                break;
            case 1:// 下一页
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    // Next pages are appended to the current list instead of replacing it, and the
                    // total is refreshed. Types 5 and 7 change nothing here but are still redrawn.
                    int type = jsonObject.getIntValue("type");
                    totalCount = jsonObject.getIntValue("total");
                    switch (type) {
                        case typeGeneral:
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            ((ArrayList<PostItem>) resultList).addAll(JSONArray.parseArray(jsonArray.toJSONString(), PostItem.class));
                            break;
                        // Type 1 appends the new page's list to the existing msgAndAskResult
                        // rather than to resultList.
                        case typeDoctor:
                            msgAndAskResult.getList().addAll(com
                                    .alibaba.fastjson.JSONObject.parseObject(result, MsgAndAskResult.class)
                                    .getList());
                            break;
                        case typeMedicine:
                            jsonArray = jsonObject.getJSONArray("list");
                            ((ArrayList<MedicineItem>) resultList).addAll(JSONArray.parseArray(jsonArray.toJSONString(), MedicineItem.class));
                            break;
                        case typeMsg:
                            jsonArray = jsonObject.getJSONArray("list");
                            ((ArrayList<DoctorItem>) resultList).addAll(JSONArray.parseArray(jsonArray.toJSONString(), DoctorItem.class));
                            break;
                        case typeWeb:// webview
                            break;
                        case typeDoctorList:
                            jsonArray = jsonObject.getJSONArray("list");
                            ((ArrayList<DoctorListItem>) resultList).addAll(JSONArray.parseArray(jsonArray.toJSONString(), DoctorListItem.class));
                            break;
                        default:
                            break;
                    }
                    // Redrawing after the append is what makes the added rows appear;
                    // loadmoreFinish(0) then closes the load-more state.
                    showResult(type);
                    refreshLayout.loadmoreFinish(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    showError("数据解析失败，您可以反馈给我们解决这个问题");
                    refreshLayout.loadmoreFinish(1);
                }
                break;
            case 2:// 联想
                // Suggestions replace the popup's list only when they are not disabled and no
                // search reply has overtaken them.
                if (!tipsDisabled && !tipsRequesting) {
                    List<SearchRecord> list = JSONArray.parseArray(result, SearchRecord.class);
                    tipsAdapter.setData(list, false);// 更新联想列表
                    showPopwindows(false);// 显示联想,不显示历史搜索
                    Logger.d("联想：" + list.toString());
                }
                break;
        }
    }

    @Override
    protected final void initTitle() {
        titleView.setText(R.string.title_activity_search);
        rightView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initViews() {
        findViewById(R.id.act_search_root).setOnClickListener(this);
        cancelLayout = (RelativeLayout) findViewById(R.id.act_search_rl_cancel);
        scrollView = (PullableScrollView) findViewById(R.id.act_search_scrollview);
        defaultHintView = (TextView) findViewById(R.id.act_search_default_tv);
        searchInput = (TipsEditText) findViewById(R.id.act_search_et);// 搜索框
        defaultLayout = (LinearLayout) findViewById(R.id.act_search_default_layout);
        resultLayout = (LinearLayout) findViewById(R.id.act_search_result_layout);
        askDoctorLayout = (RelativeLayout) findViewById(R.id.act_search_rl_ask_to_doctor);
        askDoctorLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        defaultHintView.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        // 搜索点击事件
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        // Both pull directions start off; showResult turns on pull-up only for paged types with 10
        // or more results.
        scrollView.setRefresh(false);// 不能下拉刷新
        scrollView.setLoad(false);// 不能上拉加载
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.act_search_refresh_view);
        refreshLayout.setOnRefreshListener(new SearchRefreshListener(this));
        inputLayout = (FrameLayout) findViewById(R.id.act_search_input_rl_layout);
        // The popup and its list, switch and adapter are built only once; later calls to initViews
        // keep them.
        if (tipsPopup == null) {
            View tipsView = LayoutInflater.from(this).inflate(R.layout.pop_search_tips_layout, null);
            tipsPopup = new PopupWindow(tipsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives the popup a background drawable, which PopupWindow needs on older platform
            // versions to react to outside touches.
            tipsPopup.setBackgroundDrawable(new BitmapDrawable());
            tipsPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 弹出窗体需要输入法
            tipsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            tipsListView = (ListView) tipsView.findViewById(R.id.pop_search_tips_lv_list);
            recordSwitch = (ToggleButton) tipsView.findViewById(R.id.pop_search_tips_tb_switch);
            clearHistoryButton = (Button) tipsView.findViewById(R.id.pop_search_tips_btn_clear);
            clearHistoryButton.setOnClickListener(this);
            tipsAdapter = new SearchTipsAdapter(this, searchHistory, searchInput, true);
            tipsListView.setAdapter(tipsAdapter);
            // History is loaded from preferences only when the record switch (on by default) is
            // checked; otherwise the popup starts with the empty list.
            boolean bl = SharedPrefs.getBooleanData("record_search", true);
            recordSwitch.setChecked(bl);
            recordSwitch.setOnCheckedChangeListener(new RecordSwitchListener(this));
            if (bl) {
                String temp = SharedPrefs.getStringData("search_record_list", "");
                Logger.d("temp:" + temp);
                if (!TextUtils.isEmpty(temp)) {
                    searchHistory = JSONArray.parseArray(temp, SearchRecord.class);
                }
                tipsAdapter.setData(searchHistory, true);
            }
            tipsPopup.setOnDismissListener(new TipsDismissListener(this));
        }
        // A preset keyword marks the search as voice ("1"), keeps the keyboard hidden and searches
        // at once. Otherwise the keyboard is shown and the hint view's click handling runs as if
        // it had been tapped.
        if (!TextUtils.isEmpty(keyWord)) {// 带关键字进入时直接搜索
            voiceSource = "1";
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            defaultHintView.setVisibility(View.GONE);
            searchInput.setText(keyWord);
            searchInput.requestFocus();
            // The cursor goes at the end but no further than index 20, so a 30-character keyword
            // puts it at 20.
            searchInput.setSelection(keyWord.length() > 20 ? 20 : keyWord.length());
            sendRequest4search();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            defaultHintView.performClick();
        }
    }

    @Override
    protected final void onStartPage() {
        super.onStartPage();
    }

    /**
     * 搜索无数据时展示
     */
    public void noData() {
        // The hint text is set only on the first inflation; later calls just show the existing
        // view.
        if (notDataView == null) {
            notDataView = ((ViewStub) findViewById(R.id.act_search_result_not_data)).inflate();
            TextView tv = (TextView) findViewById(R.id.page_tv_hint);
            tv.setText("抱歉\n没有搜索到相关数据");
            tv.setVisibility(View.VISIBLE);
        } else {
            notDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从广告跳转返回后打开服务详情
        if (resultCode == RESULT_OK && requestCode == addServiceRequestCode) {
            // The id from the ad link is lowercased only for the friend lookup, and the navigation
            // calls get it in its original case. An id already in the friend list opens the direct
            // service page; otherwise the add-service page opens.
            if (AppData.getMyFriendInfo(lastPathSegment(adData.getLink()).toLowerCase(Locale.getDefault())) != null) {// 判断是否在好友列表中
                Navigator.toDirectServiceDetailsActivity(SearchActivity.this, lastPathSegment(adData.getLink()), false, "服务直达");
            } else {
                Navigator.toAddServiceDetailsActivity(SearchActivity.this, lastPathSegment(adData.getLink()), "服务直达");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and the receiver is
        // registered only after the input exists.
        setContentLayout(R.layout.act_search);
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tips_action_hasfocus");
        filter.addAction("tips_action_not_hasfocus");
        filter.addAction("tips_action_input");
        filter.addAction("tips_action_not_input");
        registerReceiver(tipsReceiver, filter);

        // Posted to the input's queue, so it runs after onCreate has returned.
        searchInput.post(new InputPostRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before the window goes away, and speech is cancelled so it does
        // not go on after the screen closes.
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
        if (tipsReceiver != null) {
            unregisterReceiver(tipsReceiver);
        }
        TextSpeaker.getInstance(this).cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key searches the trimmed input as typed text, and the event is still
            // passed on to the superclass.
            keyWord = searchInput.getText().toString().trim();
            voiceSource = "2";
            sendRequest4search();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech is only paused here; onDestroy cancels it completely.
        TextSpeaker.getInstance(this).speakPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the permission has been found, later resumes skip the check.
        if (!AppData.recordPermission) {
            AppData.recordPermission = AudioRecordUtils.hasRecordPermission("data/data/com.ts.zys/recordPermission.amr");
        }
    }

    /**
     * @param v 示例搜索关键字所在的视图
     */
    public void sampleSearch(View v) {
        defaultHintView.setVisibility(View.GONE);
        // Called with the tapped sample TextView; its text becomes the keyword with the cursor at
        // the end, and the search counts as typed ("2").
        keyWord = ((TextView) v).getText().toString();
        searchInput.setText(keyWord);
        searchInput.setSelection(keyWord.length());
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        searchInput.findFocus();
        voiceSource = "2";
        sendRequest4search();
    }

    public void sendRequest4search() {
        // keyWord must not be null here. requestFlags[0] guards against overlapping searches: a
        // second call is ignored while the flag is set, and this method sets it.
        if (!InputChecker.isEmpty(this, keyWord.trim(), "您还没有输入搜索内容")
                && !requestFlags[0]) {
            requestFlags[0] = true;
            // voiceEnd is pushed past any text length and speech is stopped, so the previous
            // result's reading ends; showResult resets both bounds when new text arrives.
            voiceEnd = Integer.MAX_VALUE;
            TextSpeaker.getInstance(this).speakStop();
            pageNumber = 1;// 页码初始化
            requestDone = false;
            // History is saved only while the record switch preference is on, which is the
            // default.
            if (SharedPrefs.getBooleanData("record_search", true)) {
                addSearchHistory(keyWord);// 更新搜索记录
            }
            if (tipsPopup != null) {
                tipsPopup.dismiss();
            }
            NetworkUtils.hideKeyBoard(SearchActivity.this, searchInput);
            searchMode = false;
            defaultLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            showLoading();// 加载动画
            HttpParams params = new HttpParams();
            params.put("kw", keyWord);
            params.put("page", pageNumber + "");
            // "is_yuyin" carries voiceSource: "1" for a keyword passed in through the intent, "2"
            // for typed, search-key or sample searches.
            params.put("is_yuyin", voiceSource);
            // City and province come from preferences and are sent only when the city option is
            // enabled; coordinates are sent only when a location is known.
            if (AppData.cityEnabled) {
                params.put("city", SharedPrefs.getStringData("myCity", ""));
                params.put("province", SharedPrefs.getStringData("province", ""));
            }
            if (AppData.location != null) {
                params.put("latitude", AppData.location.latitude + "");
                params.put("longitude", AppData.location.longitude + "");
            }
            // 用户uid
            if (AppData.isLogin && AppData.userInfo.uid != null) {
                // Logged-in users with a uid send it, and everyone else sends "0".
                params.put("uid", AppData.userInfo.uid);
            } else {
                params.put("uid", "0");
            }
            // The reply arrives in onRequestSuccess as request code 0.
            HttpClient2.get("https://app.example/v8/search", params, 0, this);
        }
    }

    public void sendRequest4tips(String kw) {
        // Skipped for empty text or while a suggestion request is in flight (requestFlags[2]).
        // Clearing tipsRequesting lets this reply be shown unless a search reply comes first.
        if (!TextUtils.isEmpty(kw) && !requestFlags[2]) {
            tipsRequesting = false;
            requestFlags[2] = true;
            HttpParams params = new HttpParams();
            params.put("kw", kw);
            HttpClient2.post("https://app.example/v8/search/suggest", params, 2, this);
        }
    }

    /**
     * 显示联想和历史记录
     */
    public void showPopwindows(boolean b) {
        if (tipsPopup != null) {
            // When b is true, history shows with the clear button; when false, suggestions show
            // with the button hidden but still taking up space. With no history, the button is
            // hidden in either mode.
            if (b) {
                clearHistoryButton.setVisibility(View.VISIBLE);
            } else {
                clearHistoryButton.setVisibility(View.INVISIBLE);// 隐藏历史搜索时隐藏清除历史按钮(占位置)
            }
            if (searchHistory.size() <= 0) {
                clearHistoryButton.setVisibility(View.INVISIBLE);// 无历史搜索时隐藏清除历史按钮(占位置)
            }
            // The default and result layers become invisible while the popup is open, so only the
            // list shows under the input.
            cancelLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.INVISIBLE);// 示例搜索隐藏
            resultLayout.setVisibility(View.INVISIBLE);
            // Anchored directly below the input frame, at full width, as set when the popup was
            // created.
            tipsPopup.showAsDropDown(inputLayout);
        }
    }
}
