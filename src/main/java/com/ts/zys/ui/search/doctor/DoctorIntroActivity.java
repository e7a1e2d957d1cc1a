/*
 * Shows a doctor's profile page inside a tabbed host. It fetches the doctor's detail from the
 * server and fills its own specialty, intro and star-grid views as well as many static header
 * views that belong to DoctorInfoTabActivity. It also handles taps for asking, sharing and adding
 * or removing the doctor as a favorite. onCreate binds the views and starts the detail request;
 * onRequestSuccess parses the reply into doctorInfo, sets tab and button visibility by source and
 * auth status, and only then sets dataLoaded, which onViewClick needs before acting on anything
 * except the retry button. A shared refresh flag in AppState, checked in onResume, triggers a
 * reload and is cleared after a successful load.
 */
package com.ts.zys.ui.search.doctor;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.ts.zys.ui.account.LoginActivity;

public class DoctorIntroActivity extends BaseActivity
{
    private RelativeLayout contentLayout;
    private TextView specialtyLabel;
    private TextView specialtyText;
    private TextView introLabel;
    private TextView introText;
    private ViewGroup bottomBar;
    private TextView askButton;
    private TextView reserveButton;
    private TextView shareButton;
    private TextView favoriteButton;
    private View askLayout;
    private View reserveLayout;

    /**
     * Holds 21 slots filled in onCreate from star_1 to star_21; updateStars addresses them by
     * character position in the concatenated star rows, so slot i always shows character i.
     */
    private ImageView[] starViews = new ImageView[21];
    private ImageLoader imageLoader;

    private ZYSApplication app;
    private String doctorId;
    /**
     * Defaults to FROM_SEARCH and is overwritten by initData from the "from" extra; it is sent as
     * parent_from and decides which header tabs and whether the bottom bar appear after loading.
     */
    private int fromSource = FROM_SEARCH;
    private DoctorInfo3 doctorInfo;
    /**
     * Turns true only at the very end of a successful detail parse, so any exception during
     * parsing or view filling leaves every data-dependent tap ignored.
     */
    private boolean dataLoaded = false;
    /**
     * Chooses between the add and the cancel request on a favorite tap; it is set from favoriteId
     * after loading and updated by the favorite replies.
     */
    private boolean isFavorite;
    /**
     * Starts as the optional "docid" extra and is replaced by the server's doc id after each
     * successful load, so later favorite additions send the server value.
     */
    private String docId;

    /**
     * Request codes passed to sendRequest; they come back as the first argument of
     * onRequestSuccess and onRequestError, and ADD_FAVORITE and CANCEL_FAVORITE double as
     * indexes into requestingFlags.
     */
    private static final int GET_DOCTOR_DETAIL = 0;
    private static final int ADD_FAVORITE = 1;
    private static final int CANCEL_FAVORITE = 2;

    /**
     * Sources 1 and 3 both reveal header tabs after loading; any other "from" value hides the
     * bottom bar instead.
     */
    private static final int FROM_SEARCH = 1;
    private static final int FROM_TIJIAN = 3;

    // 接收业务广播
    private BroadcastReceiver refreshReceiver = new DoctorRefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Listens for the "com.ts.zys.doctor.refresh" action; the matching unregister happens in
        // onDestroy.
        registerReceiver(this.refreshReceiver, new IntentFilter("com.ts.zys.doctor.refresh"));
        // These are static views of the tab host, so the host must have created them before this
        // onCreate runs; the tabs hidden here stay hidden until onRequestSuccess shows them for
        // the matching source and auth status.
        DoctorInfoTabActivity.commentTab.setVisibility(View.GONE);
        DoctorInfoTabActivity.consultRecordsTab.setVisibility(View.GONE);
        DoctorInfoTabActivity.introTab.setVisibility(View.GONE);
        DoctorInfoTabActivity.tabGroup.setVisibility(View.GONE);
        DoctorInfoTabActivity.thankIcon.setVisibility(View.INVISIBLE);
        // The layout has to be set before the findViewById calls below, otherwise they cannot
        // resolve the doctor_intro views.
        this.setContentLayout(R.layout.doctor_intro);

        // Any loading indicator from the base class is cleared here; loadDoctorDetail at the end
        // of onCreate shows it again while the request runs.
        this.dismissLoading();
        this.contentLayout = ((RelativeLayout)this.findViewById(R.id.doctor_content_view));
        this.specialtyLabel = ((TextView)this.findViewById(R.id.specialty_label));
        this.specialtyText = ((TextView)this.findViewById(R.id.specialty_text));
        this.introLabel = ((TextView)this.findViewById(R.id.doctor_intro_label));
        this.introText = ((TextView)this.findViewById(R.id.doctor_intro_text));

        this.bottomBar = ((ViewGroup)this.findViewById(R.id.bottom_bar));
        this.askButton = ((TextView)this.findViewById(R.id.ask_button));
        this.reserveButton = ((TextView)this.findViewById(R.id.reserve_button));
        this.shareButton = ((TextView)this.findViewById(R.id.share_button));
        this.favoriteButton = ((TextView)this.findViewById(R.id.favorite_button));
        this.askLayout = this.findViewById(R.id.ask_layout);
        this.reserveLayout = this.findViewById(R.id.reserve_layout);

        View view = this.findViewById(R.id.favorite_layout);

        // The host's header views send their taps to this activity, where onViewClick acts on them
        // by view id.
        DoctorInfoTabActivity.feeView.setOnClickListener(this);
        DoctorInfoTabActivity.scoreView.setOnClickListener(this);
        this.askButton.setOnClickListener(this);
        // 预约按钮隐藏
        this.reserveButton.setVisibility(View.GONE);
        this.reserveLayout.setVisibility(View.GONE);
        // The favorite button and its layout are hidden along with the reserve views, while a
        // click listener is still attached to the favorite button below.
        this.favoriteButton.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        this.shareButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);

        // The same "img_small" loader is paused in onPause and resumed in onResume.
        this.imageLoader = ImageLoaderManager.getInstance(this.getApplicationContext()).getLoader("img_small");

        // Slot index is the star id minus one; this order must match the character order that
        // updateStars walks.
        this.starViews[0] = ((ImageView)this.findViewById(R.id.star_1));
        this.starViews[1] = ((ImageView)this.findViewById(R.id.star_2));
        this.starViews[2] = ((ImageView)this.findViewById(R.id.star_3));

        this.starViews[3] = ((ImageView)this.findViewById(R.id.star_4));
        this.starViews[4] = ((ImageView)this.findViewById(R.id.star_5));
        this.starViews[5] = ((ImageView)this.findViewById(R.id.star_6));

        this.starViews[6] = ((ImageView)this.findViewById(R.id.star_7));
        this.starViews[7] = ((ImageView)this.findViewById(R.id.star_8));
        this.starViews[8] = ((ImageView)this.findViewById(R.id.star_9));

        this.starViews[9] = ((ImageView)this.findViewById(R.id.star_10));
        this.starViews[10] = ((ImageView)this.findViewById(R.id.star_11));
        this.starViews[11] = ((ImageView)this.findViewById(R.id.star_12));

        this.starViews[12] = ((ImageView)this.findViewById(R.id.star_13));
        this.starViews[13] = ((ImageView)this.findViewById(R.id.star_14));
        this.starViews[14] = ((ImageView)this.findViewById(R.id.star_15));

        this.starViews[15] = ((ImageView)this.findViewById(R.id.star_16));
        this.starViews[16] = ((ImageView)this.findViewById(R.id.star_17));
        this.starViews[17] = ((ImageView)this.findViewById(R.id.star_18));

        this.starViews[18] = ((ImageView)this.findViewById(R.id.star_19));
        this.starViews[19] = ((ImageView)this.findViewById(R.id.star_20));
        this.starViews[20] = ((ImageView)this.findViewById(R.id.star_21));

        // The request runs only after every view is bound because the success handler writes into
        // them; it reads app and doctorId, which initData fills from the launching intent.
        loadDoctorDetail();
    }

    @Override
    protected final void initData()
    {
        Intent intent = this.getIntent();
        this.app = ((ZYSApplication)this.getApplication());
        this.doctorId = intent.getStringExtra("doctorId");
        // A missing "from" extra falls back to FROM_SEARCH, and a missing "docid" leaves docId
        // null, which the request builders treat as absent.
        this.fromSource = intent.getIntExtra("from", FROM_SEARCH);
        this.docId = intent.getStringExtra("docid");
    }

    /**
     * Shows the loading state, hides the network-error and hint views from any earlier failure,
     * and posts the detail request under GET_DOCTOR_DETAIL. It is called from onCreate, from the
     * retry button, and from onResume when the refresh flag is set.
     */
    public final void loadDoctorDetail()
    {
        this.showLoading();
        this.netErrorLayout.setVisibility(View.GONE);
        this.hintText.setVisibility(View.GONE);
        HttpParams params = new HttpParams();
        params.put("lv_id", this.doctorId);
        // userid is sent only when the app is logged in and userInfo exists, so a logged-out view
        // still loads.
        if ((this.app.loggedIn) && (this.app.userInfo != null))
            params.put("userid", this.app.userInfo.uid);
        params.put("parent_from", String.valueOf(this.fromSource));
        // docid is left out when it is null, empty or "0"; for example a "0" extra sends only
        // lv_id, parent_from and possibly userid.
        if (!TextUtils.isEmpty(docId) && !"0".equals(docId))
            params.put("docid", docId);
        this.httpClient.post("http://api.example/v4/doctor/doctor_detail", params, responseHandler, GET_DOCTOR_DETAIL);
    }

    @Override
    protected final void onViewClick(int viewId)
    {
        // The retry button works even before data has loaded, whereas every other case below reads
        // doctorInfo and therefore waits for dataLoaded.
        super.onViewClick(viewId);

        if (viewId == R.id.view_neterror_tv_btn)
        {
            loadDoctorDetail();
        }
        else if (dataLoaded)
        {
            switch (viewId)
            {
                case R.id.hospital_info_layout:
                    Intent intent = new Intent(this, HospitalInfoActivity.class);
                    intent.putExtra("hospitalName", this.doctorInfo.getHospitalName());
                    intent.putExtra("hospitalId", this.doctorInfo.getHospitalId());
                    intent.putExtra("from", "1");
                    this.startActivity(intent);
                    break;
            case R.id.office_info_layout:
                    Intent officeIntent = new Intent(this, OfficeInfoActivity.class);
                    // The office title combines both names with a space, for example a hospital
                    // "A" and an office "B" give "A B".
                    officeIntent.putExtra("officeName", this.doctorInfo.getHospitalName()+" "+this.doctorInfo.getOfficeName());
                    officeIntent.putExtra("officeId", this.doctorInfo.getOfficeId());
                    this.startActivity(officeIntent);
                    break;
                case R.id.ask_button:
                    // Only an ask status of "-1" opens the ask screen, with from set to 2; any
                    // other status makes the tap do nothing.
                    if ("-1".equals(this.doctorInfo.getAskStatus()))
                    {
                        Intent askIntent = new Intent(this, com.ts.zys.ui.ask.CommonAskDoctorActivity.class);
                        askIntent.putExtra("docid", this.doctorInfo.getDocId());
                        askIntent.putExtra("from", 2);
                        this.startActivity(askIntent);
                    }
                    break;
                case R.id.favorite_button:
                    // A logged-out user is sent to the login screen with action 13 and no favorite
                    // request is sent.
                    if (!this.app.loggedIn)
                    {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        loginIntent.putExtra("action", 13);
                        this.startActivity(loginIntent);
                    }
                    else
                    {
	                    // The network check comes before the pending flag is set, so a tap without
	                    // network leaves no flag stuck on.
	                    if ((!NetworkUtil.getInstance(this).isAvailable()) || (!NetworkUtil.getInstance(this).isConnected()))
	                    {
	                        ToastUtils2.show(this, "请设置网络");
	                        return;
	                    }
	                    if (!this.isFavorite)
	                    {
	                        // The pending flag stops repeat taps from sending duplicate requests;
	                        // it is cleared when the request ends.
	                        if (!this.requestingFlags[ADD_FAVORITE])
	                        {
	                            this.requestingFlags[ADD_FAVORITE] = true;
	                            this.showLoading();
	                            HttpParams addParams = new HttpParams();
	                            addParams.put("userid", this.app.userInfo.uid);
	                            addParams.put("lv_id", this.doctorInfo.getLvId());
	                            // The add request sends docid under the same rule as the detail
	                            // load; the cancel request below sends only userid and lv_id.
	                            if (!TextUtils.isEmpty(docId) && !"0".equals(docId))
	                                addParams.put("docid", docId);
	                            this.httpClient.post("http://api.example/v3/member/attention_add", addParams, responseHandler, ADD_FAVORITE);
	                        }
	                    }
	                    else if (!this.requestingFlags[CANCEL_FAVORITE])
	                    {
	                        this.requestingFlags[CANCEL_FAVORITE] = true;
	                        this.showLoading();
	                        HttpParams cancelParams = new HttpParams();
	                        cancelParams.put("userid", this.app.userInfo.uid);
	                        cancelParams.put("lv_id", this.doctorInfo.getLvId());
	                        this.httpClient.post("http://api.example/v3/member/attention_delete", cancelParams, responseHandler, CANCEL_FAVORITE);
	                    }
                    }
                    break;
                case R.id.share_button:
                    StringBuilder stringBuilder = new StringBuilder();
                    if (this.doctorInfo != null)
                    {
                        stringBuilder.append("姓名：" + this.doctorInfo.getName());
                        stringBuilder.append(",职称：" + this.doctorInfo.getTitle());
                        stringBuilder.append(",医院：" + this.doctorInfo.getHospitalName());
                        stringBuilder.append(",科室：" + this.doctorInfo.getOfficeName());
                        String shanchang = this.doctorInfo.getSpecialty();
                        // The specialty is cut to its first 30 characters and "..." is always
                        // appended, so 45 characters become 30 plus "..." and 10 characters become
                        // 10 plus "...".
                        if(shanchang.length()>30){
                        	shanchang = shanchang.substring(0, 30);
                        }
                        stringBuilder.append(",擅长：" + shanchang+"...");
                        // The share link is built from doctorId, and after the dialog opens an
                        // analytics event is recorded.
                        new ShareDialog(this, 2, stringBuilder.toString(), this.doctorInfo.getPhotoUrl()).share("http://m.example/ylxx/doctor/detail?id=" + this.doctorId);
                        MobclickAgent.onEvent(this.getApplicationContext(), "v4_share", "医生详情");
                    }
                    break;
            }
        }
    }

    @Override
    protected final void onRequestSuccess(int actionId, String response)
    {
        super.onRequestSuccess(actionId, response);
        switch (actionId)
        {
            default:
                return;
            case GET_DOCTOR_DETAIL:
                try
                {
                    JsonParser.getInstance();
                    // An exception from parsing or from any view update below goes to the catch
                    // block, which shows the retry hint and leaves dataLoaded false.
                    this.doctorInfo = JsonParser.parseDoctorDetail(response);
                    this.contentLayout.setVisibility(View.VISIBLE);

                    // 头文件的tab点击不能置灰
                    DoctorInfoTabActivity.tabGroup.setVisibility(View.VISIBLE);
                    DoctorInfoTabActivity.doctorInfo = doctorInfo;
                    DoctorInfoTabActivity.consultRecordsTab.setClickable(true);
                    DoctorInfoTabActivity.commentTab.setClickable(true);
                    DoctorInfoTabActivity.thankIcon.setVisibility(View.VISIBLE);
                    DoctorInfoTabActivity.headerLayout.setVisibility(View.VISIBLE);

                    // From search or source 3, auth status 1 shows the intro, gift, comment and
                    // consult tabs and any other status shows only the intro tab; every other
                    // source hides the bottom bar and leaves those tabs as onCreate set them.
                    if (fromSource == FROM_SEARCH || fromSource == FROM_TIJIAN){
                    	if(doctorInfo.getAuthStatus() == 1){
	                        DoctorInfoTabActivity.introTab.setVisibility(View.VISIBLE);
	                        DoctorInfoTabActivity.giftTab.setVisibility(View.VISIBLE);
	                        DoctorInfoTabActivity.commentTab.setVisibility(View.VISIBLE);
	                        DoctorInfoTabActivity.consultRecordsTab.setVisibility(View.VISIBLE);
                    	} else {
                    		DoctorInfoTabActivity.introTab.setVisibility(View.VISIBLE);
                    	}
                    } else {
                    	bottomBar.setVisibility(View.GONE);
                    }
                    
                    // Ask visibility depends only on auth status, whatever the source.
                    if(doctorInfo.getAuthStatus() == 1){
                        askButton.setVisibility(View.VISIBLE);
                        askLayout.setVisibility(View.VISIBLE);
                    } else {
                        askButton.setVisibility(View.GONE);
                        askLayout.setVisibility(View.GONE);
                    }
                    
                    this.doctorInfo.getName();
                    DoctorInfoTabActivity.consultButton.setVisibility(View.GONE);
                    DoctorInfoTabActivity.followButton.setVisibility(View.GONE);
                    
                    // A tab flag of "1" shows the tab container; any other value hides it and
                    // gives the header its own background.
                    if ("1".equals(this.doctorInfo.getTabFlag()))
                    {
                    	DoctorInfoTabActivity.tabContainer.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                    	DoctorInfoTabActivity.tabContainer.setVisibility(View.GONE);
                    	DoctorInfoTabActivity.headerLayout.setBackgroundResource(R.drawable.bg_doctor_header);
                    }

                    DoctorInfoTabActivity.phoneView.setText(this.doctorInfo.getPhone());
                    DoctorInfoTabActivity.consultNumView.setText(this.doctorInfo.getConsultNum());
                    DoctorInfoTabActivity.giftCountView.setText(this.doctorInfo.getGiftCount());
                    DoctorInfoTabActivity.giftTotal = doctorInfo.getGiftCount();

                    String photo = this.doctorInfo.getPhotoUrl();
                    String sex = this.doctorInfo.getSex();
                    if (photo != null && photo.startsWith("http://"))
                        this.imageLoader.displayImageWithDefault(DoctorInfoTabActivity.doctorAvatar, this.doctorInfo.getPhotoUrl(), R.drawable.ic_default_photo);
                    else
                        DoctorInfoTabActivity.doctorAvatar.setImageResource(R.drawable.ic_default_photo);

                    // Sex "1" or "2" prefixes the title with the matching word, and any other
                    // value hides the department view.
                    if ("1".equals(sex))
                        DoctorInfoTabActivity.departmentView.setText("男，"+this.doctorInfo.getTitle());
                    else if ("2".equals(sex))
                        DoctorInfoTabActivity.departmentView.setText("女，"+this.doctorInfo.getTitle());
                    else
                        DoctorInfoTabActivity.departmentView.setVisibility(View.GONE);

                    DoctorInfoTabActivity.hospitalView.setText(this.doctorInfo.getName());
                    DoctorInfoTabActivity.feeView.setText(this.doctorInfo.getOfficeName());
                    DoctorInfoTabActivity.scoreView.setText(this.doctorInfo.getHospitalName());
                    
                    this.specialtyLabel.setText("擅长:");
                    String specialty = this.doctorInfo.getSpecialty();
                    if (TextUtils.isEmpty(specialty))
                        this.specialtyText.setText("暂无。");
                    else
                        this.specialtyText.setText(specialty);

                    this.introLabel.setText("简介  :");
                    String intro = this.doctorInfo.getIntro();
                    if (TextUtils.isEmpty(intro))
                        this.introText.setText("暂无。");
                    else
                        this.introText.setText(intro);

                    // favoriteId is read as a number, and a positive value marks the doctor as
                    // already favorited, for example "15" gives true and "0" gives false.
                    if (NumberUtils.toInt(this.doctorInfo.getFavoriteId()) > 0)
                    {
                        this.isFavorite = true;
                        this.favoriteButton.setText("已收藏");
                    }
                    else
                    {
                        this.isFavorite = false;
                        this.favoriteButton.setText("收藏");
                    }

                    // Clearing the flag stops onResume from reloading again until something sets
                    // it back to 1.
                    if (AppState.refreshDoctorFlag == 1)
                        AppState.refreshDoctorFlag = 0;

                    // The server's doc id replaces the intent value here, so favorite additions
                    // from now on send it.
                    docId = doctorInfo.getDocId();
                    
                    // updateStars needs doctorInfo to be set, and dataLoaded comes last so it is
                    // true only when every step above succeeded.
                    this.updateStars();
                    dataLoaded = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    this.hintText.setText(R.string.msg_retry_load);
                    this.hintText.setVisibility(View.VISIBLE);
                    this.dismissLoading();
                }
                return;
            case ADD_FAVORITE:
                try
                {
                    // The pending flag is cleared before parsing, so a later tap can send again
                    // even if the reply cannot be read.
                    this.requestingFlags[ADD_FAVORITE] = false;
                    // A positive id means the doctor was added and marks it favorited; a negative
                    // id only shows the already-favorited message; zero changes nothing and shows
                    // no message.
                    long id = NumberUtils.toLong(response);
                    if(id > 0){
                        ToastUtils2.show(this, "收藏成功");
                        this.isFavorite = true;
                        this.favoriteButton.setText("已收藏");
                    }
                    // 重复收藏
                    else if(id < 0)
                    {
                        ToastUtils2.show(this, "您已收藏过该医生");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    this.hintText.setText(R.string.msg_retry_load);
                    this.hintText.setVisibility(View.VISIBLE);
                    this.dismissLoading();
                }
                return;
            case CANCEL_FAVORITE:
                try
                {
                    this.requestingFlags[CANCEL_FAVORITE] = false;
                    // The reply body is not examined; any success callback for the cancel request
                    // counts as removed, and collectChanged is raised only on this path.
                    ToastUtils2.show(this, "取消收藏成功");
                    AppState.collectChanged = true;
                    this.favoriteButton.setText("收藏");
                    this.isFavorite = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    this.hintText.setText(R.string.msg_retry_load);
                    this.hintText.setVisibility(View.VISIBLE);
                    this.dismissLoading();
                }
                return;
        }
    }

    @Override
    protected final void onRequestError(int actionId, int code)
    {
        // Detail-load errors go to the base handler, while the two favorite codes fall through to
        // the toasts below without calling super.
        switch (actionId)
        {
            default:
                return;
            case GET_DOCTOR_DETAIL:
                super.onRequestError(actionId, code);
                return;
            case ADD_FAVORITE:
            case CANCEL_FAVORITE:
        }
        // Reached only for the two favorite requests. Error code 2 shows the expired message and
        // anything else the generic failure.
        if (code == 2)
            ToastUtils2.show(this, R.string.msg_favorite_expired);
        else
            ToastUtils2.show(this, R.string.msg_favorite_fail);
    }

    /**
     * Joins the seven star-row strings and gives each character its own slot: '1', '2', '3' and
     * '6' each pick a specific drawable and every other character picks the default one. The
     * combined length must not exceed 21, the size of starViews; seven rows of three characters,
     * for instance, fill every slot, and a shorter string leaves the remaining slots unchanged.
     */
    private void updateStars()
    {
        String stars = doctorInfo.getStarRow1() + doctorInfo.getStarRow2() + doctorInfo.getStarRow3()
                + doctorInfo.getStarRow4() + doctorInfo.getStarRow5() + doctorInfo.getStarRow6()
                + doctorInfo.getStarRow7();
        int length = stars.length();
        // 每个字符对应一个格子的状态
        for (int i = 0; i < length; i++)
        {
            switch (stars.charAt(i))
            {
                case '1':
                    starViews[i].setImageResource(2130838241);
                    break;
                case '2':
                    starViews[i].setImageResource(2130838303);
                    break;
                case '3':
                    starViews[i].setImageResource(2130838638);
                    break;
                case '6':
                    starViews[i].setImageResource(2130838511);
                    break;
                default:
                    starViews[i].setImageResource(2130838301);
                    break;
            }
        }
    }

    /**
     * Only dismisses the loading indicator.
     */
    protected final void hideProgress()
    {
        this.dismissLoading();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ImageLoaderManager.getInstance(this.getApplicationContext()).getLoader("img_small").pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The flag is 1 until a successful load clears it, so returning to this screen while it is
        // still 1 reloads the detail.
        if(AppState.refreshDoctorFlag == 1){
            loadDoctorDetail();
        }
        ImageLoaderManager.getInstance(this.getApplicationContext()).getLoader("img_small").resume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Any failure while unregistering is swallowed so that destroying the activity continues.
        try
        {
            if (refreshReceiver != null)
            {
                this.unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e)
        {
        }

    }
}
