/*
 * Shows one answered medical question with its answering doctor and lets the user call, hire,
 * rate, thank, collect or share. The detail request is sent with request code 0, and
 * onRequestSuccess fills the doctor header, rating, buttons and answer list from the parsed
 * QuestionDetail. Later clicks all read that stored questionData. Collect and uncollect use
 * request codes 1 and 2, and disease and drug lookups use 3 and 5. Each code is tracked in
 * requestingFlags so a repeated tap cannot start a duplicate request. The header slides on list
 * scroll or title taps, and the isSlideDown flag decides the direction and the right icon's
 * visibility.
 */
package com.ts.zys.ui.ask;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.libs.tools.NetworkUtil;
import com.common.lib.device.PhoneInfo;
import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.ask.AnswerAdapter;
import com.ts.zys.adapter.ask.RequestCallback;
import com.ts.zys.anim.ExpandAnimation;
import com.ts.zys.bean.search.AskStatus;
import com.ts.zys.bean.search.DiseaseInfo;
import com.ts.zys.bean.search.DoctorInfo;
import com.ts.zys.bean.search.DrugInfo;
import com.ts.zys.bean.search.QuestionDetail;
import com.ts.zys.config.AppState;
import com.ts.zys.json.search.DiseaseParser;
import com.ts.zys.json.search.DrugParser;
import com.ts.zys.json.search.QuestionParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.gift.ThankDoctorActivity;
import com.ts.zys.ui.gotodoctor.BMapSearchRouteActivity;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.DialogUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.utils.party3.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import com.ts.zys.ui.search.DoctorIndexActivity;
import com.ts.zys.ui.search.doctor.DoctorAppointmentRegisteredActivity;

/**
 * 问题详情
 */
public class QuestionInforActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Header with the doctor's avatar and name. It is both the click target for the doctor page
	 * and the view that slideView animates.
	 */
	private RelativeLayout headerLayout;
	LinearLayout contentLayout;
	private ImageView avatarImage;
	private TextView doctorNameText, departmentText, hospitalText;
	private RatingBar ratingBar;
	private TextView countText;
	private ListView listView;
	/**
	 * askButton is the hire/call button and also answers tv_wenta clicks. askDoctorButton and
	 * answerListButton are shown only once detail data has loaded.
	 */
	private TextView askButton, answerListButton, collectText,askDoctorButton,shareText;
	private RelativeLayout callLayout;

	// 医生信息浮层
	private ViewGroup hintLayout;
	/**
	 * Buttons in the doctor overlay for route, appointment and direct doctor phone. They are wired
	 * in onCreate, although the overlay is hidden after load.
	 */
	private View routeButton, appointmentButton, phoneButton;
	private Button thankButton, giftButton, commentButton;
	private LinearLayout moreMenu;
	private TextView callTextView,hintText;

	/**
	 * expanded guards expandView/collapseView so a second call in the same state does not restart
	 * the animation. isCollected selects between the add and delete collection requests.
	 */
	private boolean expanded = false, isCollected = false;
	/**
	 * Direction of the next header slide. It is flipped after every slideView, so consecutive
	 * calls alternate.
	 */
	private boolean isSlideDown = false;
	/**
	 * Cached header height. 0 means not yet measured, and getHeaderHeight retries until the view
	 * reports a real height.
	 */
	private int headerHeight = 0;

	private ImageLoader imageLoader;
	/** 问题ID **/
	private String questionId;

	/**
	 * Body text of the looked-up disease or drug. buildSummaryText strips its leading blanks in
	 * place, so the stored value changes after the first dialog.
	 */
	private String contentText = "";
	/**
	 * itemId is set from the disease or drug result. doctorName is the dialog title and the name
	 * in the detail toast.
	 */
	String doctorName = "", itemId = null;

	private AnswerAdapter answerAdapter;

	/**
	 * Declared but not assigned anywhere in this class.
	 */
	Intent detailIntent;

	// 执行动画的函数，从当前高度变到指定高度
	private void slideView(View view, int endHeight) {
		// Starts the header animation from the current flag, then flips the flag. Once the flag is
		// true the title's right icon becomes visible; once it is false the icon is hidden again.
		String message = "flagDown = " + isSlideDown;
		boolean isDown = isSlideDown;
		Animation aa = new ExpandAnimation(view, endHeight, isDown);
		aa.setDuration(400L); // 设置事件时间
		view.startAnimation(aa); // 开始播放动画
		// The flip must follow the animation start, because ExpandAnimation received the old value
		// as its direction.
		isSlideDown = !isSlideDown; // 标记翻转

		if (!isSlideDown) {
			titleRightIcon.setVisibility(View.INVISIBLE);
		} else {
			titleRightIcon.setVisibility(View.VISIBLE);
		}
	}

	// 请求疾病或药品信息，请求码为类型加2
	static boolean requestItemInfo(QuestionInforActivity activity, String name, int type, String url) {
		// Sends a lookup by name and returns false if the same lookup is already running. The
		// request code is type plus 2, so type 1 (disease) uses code 3 and type 3 (drug) uses code
		// 5. These match the case 3 and case 5 branches of onRequestSuccess.
		boolean started = true;
		int requestCode = type + 2;
		// requestingFlags is indexed by request code, so type must keep type + 2 inside the array.
		if (activity.requestingFlags[requestCode]) {
			started = false;
		} else {
			activity.requestingFlags[requestCode] = true;
			activity.showLoading();
			HttpParams params = new HttpParams();
			// The user id is only added when logged in with user info present; anonymous lookups
			// send just the name.
			if (activity.app.loggedIn && activity.app.userInfo != null) {
				params.put("userid", activity.app.userInfo.uid);
			}
			params.put("name", name);
			activity.httpClient.post(url, params, activity.responseHandler, requestCode);
		}
		return started;
	}

	/**
	 * Maps a lookup type to its endpoint: 1 is disease detail and 3 is drug detail. Any type other
	 * than 1, 2 or 3 yields null.
	 */
	static String getItemInfoUrl(int type) {
		String url;
		switch (type) {
		case 1:
			url = "http://api.askdoctor.example/v3/disease/disease_detail";
			break;
		case 2:
			url = "";
			break;
		case 3:
			url = "http://api.askdoctor.example/v4/drug/iiy_drug_detail";
			break;
		default:
			url = null;
			break;
		}
		return url;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Slides the header only once scrolling stops and only when the flag says the next slide
		// is not downward. Moving the list therefore never slides the header back down.
		if (scrollState == SCROLL_STATE_IDLE && !isSlideDown) {
			slideView(headerLayout, getHeaderHeight());
		}
	}

	private int getHeaderHeight() {
		// The height is read lazily because a view reports 0 before layout. Once a real height is
		// cached it is reused, even after an animation changes the view's current height.
		if (headerHeight == 0) {
			headerHeight = headerLayout.getHeight();
		}

		return headerHeight;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below. Every view lookup depends on it.
		setContentLayout(R.layout.mine_question_answer_activity);

		listView = (ListView) findViewById(R.id.listView);
		headerLayout = (RelativeLayout) findViewById(R.id.ll_top);
		avatarImage = (ImageView) findViewById(R.id.iv_user_heard);
		doctorNameText = (TextView) findViewById(R.id.tv_user_name);
		departmentText = (TextView) findViewById(R.id.tv_department);
		hospitalText = (TextView) findViewById(R.id.tv_hospital);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		countText = (TextView) findViewById(R.id.tv_answer_hint);
		askButton = (TextView) findViewById(R.id.tv_wenta);
		askButton.setOnClickListener(this);
		callTextView = (TextView) findViewById(R.id.tv_call);
		hintText = (TextView) findViewById(R.id.tv_hint);
		callLayout = (RelativeLayout) findViewById(R.id.ll_call);
		callLayout.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		askDoctorButton = (TextView) findViewById(R.id.askDoctorButton);
		answerListButton = (TextView) findViewById(R.id.answerListButton);
		shareText = (TextView) findViewById(R.id.tv_share);
		collectText = (TextView) findViewById(R.id.tv_collect);
		
		// Shows two controls that the layout keeps hidden by default.
		findViewById(R.id.knowDynamicButton).setVisibility(View.VISIBLE);
		collectText.setVisibility(View.VISIBLE);
		hintLayout = (LinearLayout) findViewById(R.id.rl_one);
		routeButton = findViewById(R.id.btn_zxing_route);
		appointmentButton = findViewById(R.id.btn_zxing_appointment);
		phoneButton = findViewById(R.id.btn_zxing_phone);
		thankButton = (Button) findViewById(R.id.tv_shengqian);
		giftButton = (Button) findViewById(R.id.btn_send_gift);
		commentButton = (Button) findViewById(R.id.btn_comment);
		moreMenu = (LinearLayout) findViewById(R.id.ll_menu);

		headerLayout.setOnClickListener(this);
		findViewById(R.id.iv_user_heard).setOnClickListener(this);
		thankButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// The gift button is hidden here, yet still wired above. Its click branch remains
		// reachable only if something makes it visible.
		giftButton.setVisibility(View.GONE);
		routeButton.setOnClickListener(this);
		appointmentButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		callTextView.setOnClickListener(this);
		askDoctorButton.setOnClickListener(this);
		answerListButton.setOnClickListener(this);
		shareText.setOnClickListener(this);
		collectText.setOnClickListener(this);
		answerListButton.setVisibility(View.VISIBLE);

		listView.setOnScrollListener(this);
		NumberUtils.setupListView(listView);

		// app must be assigned before loadQuestionDetail, which reads app.loggedIn and
		// app.userInfo.
		app = (ZYSApplication) getApplication();
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_small");
		// Touches on the list go to a ListTouchListener bound to this activity, in addition to the
		// scroll listener above.
		listView.setOnTouchListener(new ListTouchListener(this));
		// The data area is hidden before the first detail request is sent.
		dataLayout.setVisibility(View.GONE);
		loadQuestionDetail();
	}

	/**
	 * fromSource 1 hides hot questions, the count row and the ask and answer-list buttons after
	 * load. askType is forwarded as "type" when opening the ask screen.
	 */
	private int fromSource = 0, askType;

	RequestCallback requestCallback = null;
	int pageIndex = 0;

	@Override
	protected final void initData() {
		// questionId read here is the qid sent by loadQuestionDetail and put into the share link.
		questionId = getIntent().getStringExtra("questionId");
		fromSource = getIntent().getIntExtra("from", 0);
		askType = getIntent().getIntExtra("askType", 0);
		// fromDoctor changes the avatar and header click: when the doctor's ask status is not
		// enabled, the screen finishes instead of opening the doctor info tab.
		fromDoctor = getIntent().getBooleanExtra("fromDoctor", false);

		requestCallback = new QuestionRequestCallback(this);
	}

	@Override
	protected final void initTitle() {
		titleLeftIcon.setImageResource(R.drawable.selector_back);
		// The right icon starts hidden and only appears after the first downward slide.
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleRightIcon.setImageResource(R.drawable.selector_top_more_btn);
		titleText.setText("问题详情");

	}

	@Override
	protected final void onRequestSuccess(int requestCode, String data) {
		// Each request code below matches the one used when posting: 0 detail, 1 collect, 2
		// uncollect, 3 disease, 5 drug.
		super.onRequestSuccess(requestCode, data);
		switch (requestCode) {
		
			// 加载详情
		case 0:
			try {
				// A null result or an empty sub-question list is treated as a deleted question.
				// Parse errors fall to the catch and show the data-exception hint.
				questionData = QuestionParser.getInstance().parseQuestionDetail(data);
				
				if (questionData!=null && questionData.getSubQuestions().size()!=0) {
					
					if (questionData != null && questionData.getSubQuestions().size()!= 0) {
						askDoctorButton.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.askDoctorButton).setVisibility(View.GONE);
						askDoctorButton.setVisibility(View.GONE);
					}
					
					DoctorInfo doctor = questionData.getDoctor();
					doctorNameText.setText(doctor.getName());
					departmentText.setText(doctor.getDepartment());
					countText.setText("(" + doctor.getCount() + ")");
					String virtually = doctor.getTitle();
					// The title, when non-empty, is prefixed to the hospital with two spaces. For
					// example, title "主任" and hospital "H" give "主任  H".
					hospitalText.setText(TextUtils.isEmpty(virtually) ? doctor.getHospital() : (virtually + "  " + doctor.getHospital()));

					String goodAt = doctor.getRatingPercent();
					// A percentage maps to a 0–5 rating by dividing by 20, so "85%" gives 4.25.
					// Empty, "0", a value without "%" or an unparsable number all show the full 5.
					if ((!TextUtils.isEmpty(goodAt) && !goodAt.equals("0")) && goodAt.endsWith("%")) {
						try {
							float value = Float.valueOf(goodAt.substring(0, goodAt.length() - 1));
							ratingBar.setRating(value / 20);
						} catch (Exception e) {
							ratingBar.setRating(5f);
						}
					} else {
						ratingBar.setRating(5f);
					}
					// Stored as a string so onResume can add newly earned rewards to it.
					rewardAmount = doctor.getReward();
					imageLoader.displayImage(avatarImage, doctor.getAvatar());

					hintLayout.setVisibility(View.GONE);

					// 判断咨询按钮是否允许咨询
					if (1 == fromSource) {
						findViewById(R.id.ll_hot_question).setVisibility(View.GONE);
						findViewById(R.id.ll_count).setVisibility(View.GONE);
						askDoctorButton.setVisibility(View.GONE);
						answerListButton.setVisibility(View.GONE);
					} else {
						askDoctorButton.setVisibility(View.VISIBLE);
						answerListButton.setVisibility(View.VISIBLE);
					}

					doctorSettings = doctor.getAskStatus();
					callTextView.setVisibility(View.GONE);
					hintText.setVisibility(View.GONE);
					// The hire button is shown only when ask status is enabled ("1"). It reads
					// "hired" when already hired; otherwise it shows the price divided by 1000
					// with integer division, so 15000 displays 15 and 999 displays 0.
					if (doctorSettings != null && "1".equals(doctorSettings.enabled)) {
						askButton.setVisibility(View.VISIBLE);
						if ("1".equals(doctorSettings.hired)) {
							askButton.setText("已聘请");
						} else {
							int zixunPrice = NumberUtils.parseInt(doctor.price)/1000;
							askButton.setText("聘请TA(￥"+zixunPrice+")");
						}
					} else {
						askButton.setVisibility(View.INVISIBLE);
					}

					// 更新收藏
					if (questionData.getCollectState().equals("0")) {
						collectText.setText("收藏");
						isCollected = false;
					} else {
						isCollected = true;
						collectText.setText("已收藏");
					}

					// Consumes a pending reply flag of 1 by resetting it, so it only applies to
					// this load.
					if (AppState.replyType == 1) {
						AppState.replyType = 0;
					}
					answerAdapter = new AnswerAdapter(this, questionData);
					answerAdapter.setCallback(new AnswerAdapterCallback(this));
					listView.setAdapter(answerAdapter);
					// A missing or "0" lvId hides the thank button. The same test blocks opening
					// the doctor page in the header click branch.
					if(TextUtils.isEmpty(doctor.getLvId()) || doctor.getLvId().equals("0")){
						thankButton.setVisibility(View.GONE);
					}else{
						thankButton.setVisibility(View.VISIBLE);
						//提示可以赠送
						if(PreferenceHelper.getInstance(getApplicationContext()).getBoolean("thanks_doctor_prompt", true)){
							// The two extents passed for the guide image are the width of one
							// drawable and the screen width less another drawable's width less 100
							// px.
							int showLength[] = {getResources().getDrawable(R.drawable.ten_beans).getIntrinsicWidth(), (ScreenMetrics.getInstance(this).screenWidth-getResources().getDrawable(R.drawable.chafen).getIntrinsicWidth()-100)};
							Dialog dialog = DialogUtil.createGuideDialog(this, new View[] { thankButton}, new int[] {R.drawable.chafen}, new boolean[] {true}, new int[][]{showLength}, new ThanksPromptClickListener(this));
							// Showing a dialog on a finishing activity fails, so the show is
							// skipped then.
							if(!isFinishing()){
								dialog.show();
							}
						}
					}

				} else {
					ToastUtils2.showLong(getApplicationContext(), "问题已被删除");
				}

			} catch (Exception e) {
				e.printStackTrace();
				hintText.setText(R.string.data_exception);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}
		
			break;

		case 1: // 收藏
			try {
				ToastUtils2.show(this, "收藏成功");
				isCollected = true;
				collectText.setText("已收藏");
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setText(R.string.data_exception);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}
			break;

		case 2: // 取消收藏
			try {
				ToastUtils2.show(this, "取消收藏成功");
				isCollected = false;
				AppState.collectChanged = true;
				collectText.setText("收藏");
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setText(R.string.data_exception);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}
			break;

		case 3:
			try{
				// An empty body or the literal "[]" means the name matched nothing. Only a real
				// result fills itemId and contentText and opens the dialog.
				if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
					DiseaseInfo diseases = DiseaseParser.getInstance().parseDisease(data);
						itemId = diseases.id;//疾病id
						// Trimmed here; buildSummaryText also strips leading full-width and
						// no-break spaces, which trim does not remove.
						contentText = diseases.content.trim();//疾病内容
						showMoreDialog();
				}
				else {
					ToastUtils2.show(getApplicationContext(), "暂无该疾病信息");
				}
				}catch (JSONException e) {
					ToastUtils2.show(this, "疾病信息错误");
				}
			break;

		case 5:
			try{
				if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
				
						DrugInfo tcmInfo = DrugParser.getInstance().parseDrug(data);
						itemId = tcmInfo.id;
						// Unlike the disease branch, the drug description is stored untrimmed.
						contentText = tcmInfo.description;

						showMoreDialog();
				}
				else {
					ToastUtils2.show(getApplicationContext(), "暂无该药品信息");
				}
				}catch (JSONException e) {
					ToastUtils2.show(this, "药品信息错误");
				}
			break;

		default:
			break;
		}
	}
	

	Dialog moreDialog; // 弹层
	TextView dialogTitleText;
	private TextView dialogContentText;
	private TextView dialogDetailText;
	private ImageView dialogCloseImage;
	private View dialogView;

	/**
	 * Builds the info dialog on first use and reuses the same dialog and views afterwards. Each
	 * call only refreshes the title and summary. Nothing is shown if the activity is finishing.
	 */
	final void showMoreDialog() {
		if (!this.isFinishing()) {
			if (dialogView == null) {
				dialogView = getLayoutInflater().inflate(R.layout.dialog_share_quick_menu, null);
				dialogTitleText = (TextView) dialogView.findViewById(R.id.askOthersDialogTitleText);
				dialogContentText = (TextView) dialogView.findViewById(R.id.askOthersDialogContentText);
				dialogDetailText = (TextView) dialogView.findViewById(R.id.detailButton);
				dialogCloseImage = (ImageView) dialogView.findViewById(R.id.askOthersDialogCloseImage);

				dialogDetailText.setOnClickListener(this);
				dialogCloseImage.setOnClickListener(this);

				// 创建Dialog并设置样式主题
				moreDialog = new Dialog(this, R.style.CustomProgressDialog);
				moreDialog.setCanceledOnTouchOutside(true);
				moreDialog.setContentView(dialogView);
				Window dialogWindow = moreDialog.getWindow();
				dialogWindow.setWindowAnimations(R.style.anim_dialog_slide_in_out);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// These layout params are the window's attribute object, changed in place to make
				// the dialog full width, content height and top-anchored.
				lp.gravity = Gravity.TOP; // 弹出位置
			}
			dialogTitleText.setText(doctorName);
			
			String summary = buildSummaryText();

			SpannableString spannable = new SpannableString(summary);
			// 末尾的“[查看更多]”可点击
			spannable.setSpan(new DetailClickableSpan(this), summary.length() - 6, summary.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			dialogContentText.setText(spannable);
			// LinkMovementMethod is required for the ClickableSpan to receive taps.
			dialogContentText.setMovementMethod(LinkMovementMethod.getInstance());// ,详情可以交互
			moreDialog.show();
		}
	}

	private String buildSummaryText() {
		// replaceFirst removes the first match anywhere, but the startsWith test ensures that
		// match is the leading one.
		while (contentText.startsWith("\u3000")) { // 移除段首空白
			contentText = contentText.replaceFirst("\u3000", "");
		}
		while (contentText.startsWith("\u00a0")) { // 移除段首空白
			contentText = contentText.replaceFirst("\u00a0", "");
		}
		// Text longer than 55 characters is cut to 55 plus "..." before the tag. For example, 100
		// characters give 55 + 3 + 6 = 64, and 40 characters give 40 + 6 = 46.
		return contentText.length() > 55 ? contentText.substring(0, 55) + "..." + "[" + "查看更多" + "]" : contentText + "[" + "查看更多" + "]";
	}

	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);

		switch (id) {

		case R.id.tv_call:
		case R.id.tv_wenta:
			// Logged-out users go to login. A hired doctor is dialed directly if a SIM is present.
			// Otherwise the doctor index opens in ordering mode with purchase path "3_2".
			if (app.loggedIn) {
				if ("1".equals(questionData.getDoctor().getAskStatus().hired)) {
					PhoneInfo.getInstance(getApplicationContext());
					if (!PhoneInfo.hasSimCard(getApplicationContext())) {
						ToastUtils2.show(getApplicationContext(), "请插入电话卡");
						// break leaves the switch here, so no dial and no order screen follow.
						break;
					}
					if (questionData != null) {
						String telephone = questionData.getDoctor().getAskStatus().getPhone();
						Intent phoneIntent = new Intent();
						phoneIntent.setAction(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:" + telephone));
						startActivity(phoneIntent);
					}
					break;
				}
				Intent orderIntent = new Intent(this, DoctorIndexActivity.class);
				orderIntent.putExtra("docid", questionData.getDoctor().getDocId());
				orderIntent.putExtra("buy_path", "3_2");
				orderIntent.putExtra("for_order", true);
				startActivity(orderIntent);
				break;
			}
			startActivity(new Intent(this, LoginActivity.class));
			break;

		case R.id.ll_top: // 通过头像和姓名到医生详情
		case R.id.iv_user_heard:
			// A private doctor (empty or "0" lvId) only gets a toast. Otherwise an enabled ask
			// status opens the doctor index with lvId and docId. A disabled one opens the info
			// tab, or closes this screen when opened from a doctor.
			String lvId = questionData.getDoctor().getLvId();
			if(TextUtils.isEmpty(lvId) || "0".equals(lvId)){
				ToastUtils2.show(getApplicationContext(), "医生将个人信息设置为非公开");
			}else{
				if(fromDoctor){
					if ("1".equals(questionData.getDoctor().getAskStatus().enabled)) {
						Intent intent4 = new Intent(this, DoctorIndexActivity.class);
						intent4.putExtra("lv_id", lvId);
						intent4.putExtra("docid", questionData.getDoctor().getDocId());
						startActivity(intent4);
					}else{
						finish();
					}
				}else{
					if ("1".equals(questionData.getDoctor().getAskStatus().enabled)) {
						Intent intent4 = new Intent(this, DoctorIndexActivity.class);
						intent4.putExtra("lv_id", lvId);
						intent4.putExtra("docid", questionData.getDoctor().getDocId());
						startActivity(intent4);
					} else {
						Intent intent3 = new Intent(this, DoctorInfoTabActivity.class);
						intent3.putExtra("doctorId", lvId);
						intent3.putExtra("doctorName",questionData.getDoctor().getName());
						intent3.putExtra("from", 1);
						startActivity(intent3);
					}
				}
			}
			break;

		case R.id.ll_call: // 拨打客服电话
			PhoneInfo.getInstance(getApplicationContext());
			// Without a SIM only a toast appears. The dial intent is wrapped so an unavailable
			// dialer shows an error toast instead of crashing.
			if (!PhoneInfo.hasSimCard(getApplicationContext())) {
				ToastUtils2.show(getApplicationContext(), "请插入电话卡");
				break;
			}
			try {
				Intent hotlineIntent = new Intent();
				hotlineIntent.setAction(Intent.ACTION_DIAL);
				hotlineIntent.setData(Uri.parse("tel:4000000000"));
				startActivity(hotlineIntent);
			} catch (Exception e) {
				ToastUtils2.show(getApplicationContext(), "拨打电话功能异常");
			}
			break;

		case R.id.tv_shengqian:
			// Toggles the thank menu each tap.
			if (moreMenu.getVisibility() == View.VISIBLE) {
				moreMenu.setVisibility(View.GONE);
			} else {
				moreMenu.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.btn_send_gift: // 赠送礼物
			if (app != null && app.loggedIn) {
				moreMenu.setVisibility(View.GONE);
				Intent intent = new Intent(this, ThankDoctorActivity.class);
				intent.putExtra("lv_id", questionData.getDoctor().getLvId());
				intent.putExtra("docid", questionData.getDoctor().getDocId());
				intent.putExtra("doctor_name", questionData.getDoctor().getName());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.btn_comment: // 评价专家
			moreMenu.setVisibility(View.GONE);
			// Clears the shared question-changed flag before opening the comment screen.
			AppState.questionChanged = false;
			if (app.loggedIn) {
				Intent intent = new Intent(this, CommentOnTheDoctorActivity.class);
				intent.putExtra("qid", questionData.getQuestionId());
				intent.putExtra("from", 1);
				intent.putExtra("docid", questionData.getDoctor().getDocId());
				intent.putExtra("lv_id", questionData.getDoctor().getLvId());
				intent.putExtra("docname", questionData.getDoctor().getName());
				startActivity(intent);
			} else {
				// Logged-out users go to login with action 15 and the question id, passed under
				// the "lv_id" key.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("action", 15);
				intent.putExtra("lv_id", questionData.getQuestionId());
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			break;

		case R.id.rl_splash: // 加载失败的处理
			loadQuestionDetail();
			break;

		case R.id.title_iv_left:
			finish();
			break;

		case R.id.title_iv_right:
			// The same header slide as scroll-stop, but driven by the title's right icon and
			// usable in both directions.
			slideView(headerLayout, getHeaderHeight());
			dataLayout.invalidate();
			break;

		case R.id.askDoctorButton:
			DoctorInfo doctorData = questionData.getDoctor();
			// The ask screen opens only when the doctor's ask state is "0" or the remaining count
			// is -1; otherwise the tap does nothing. Passing from 8 with docId targets a hired
			// doctor, and 6 is used in every other case.
			if( "0".equals(doctorData.getAskState()) || -1 == doctorData.getRemainCount() ){
				AskStatus doctorSettings = doctorData.getAskStatus();
				Intent intent6 = new Intent(getApplicationContext(), CommonAskDoctorActivity.class);
				intent6.putExtra("type", askType);
				// 判断咨询按钮是否允许咨询
				if ("1".equals(doctorSettings.enabled)) {
					if ("1".equals(doctorSettings.hired)) {
						intent6.putExtra("from", 8);
						intent6.putExtra("docid", doctorData.getDocId());
					} else {
						intent6.putExtra("from", 6);
					}
				} else {
					intent6.putExtra("from", 6);
				}
				startActivity(intent6);
				ActivityTransition.slideIn(QuestionInforActivity.this);
			}
			break;

		case R.id.answerListButton:
			// Searches answers using the first sub-question's title as keyword with filtering off.
			// It needs at least one sub-question.
			if(questionData != null && questionData.getSubQuestions().size()!=0 ){
				Intent counselIntent = new Intent(this, QuestionAnswerListActivity.class);
				counselIntent.putExtra("keyword", questionData.getSubQuestions().get(0).getTitle());
				counselIntent.putExtra("nofilter", true);
				startActivity(counselIntent);
			}
			break;

		case R.id.tv_share: // 分享
			if (questionData != null && questionData.getSubQuestions().size() != 0 ) {
				// Shares the first sub-question's title with a link built from questionId, then
				// logs a share event for this screen.
				new ShareDialog(QuestionInforActivity.this, 1, questionData.getSubQuestions().get(0).getTitle(), null).share("http://m.askdoctor.example/zys/question?qid="+questionId);
				MobclickAgent.onEvent(getApplicationContext(), "v4_share", "问题详情");
			}
			break;

		case R.id.tv_collect: // 问题收藏/取消收藏
			// Login comes first, with action 18. Then the current collected state picks the delete
			// request (code 2) or the add request (code 1). Each is guarded by its own flag and
			// needs an available, connected network.
			if (!app.loggedIn) {
				Intent intent5 = new Intent(this, LoginActivity.class);
				intent5.putExtra("action", 18);
				startActivity(intent5);
				break;
			} else {
				if (NetworkUtil.getInstance(this).isAvailable() && NetworkUtil.getInstance(this).isConnected()) {
					if (isCollected) { // 取消收藏
						if (!requestingFlags[2]) {
							requestingFlags[2] = true;
							showLoading();
							netErrorLayout.setVisibility(View.GONE);
							hintText.setVisibility(View.GONE);
							HttpParams params = new HttpParams();
							params.put("userid", app.userInfo.uid);
							params.put("qid", questionData.getQuestionId());
							httpClient.post("http://api.askdoctor.example/v3/member/collect_delete", params, responseHandler, 2);
						}
					} else { // 未收藏
						if (!requestingFlags[1]) {
							requestingFlags[1] = true;
							showLoading();
							netErrorLayout.setVisibility(View.GONE);
							hintText.setVisibility(View.GONE);
							HttpParams params = new HttpParams();
							params.put("userid", app.userInfo.uid);
							params.put("qid", questionData.getQuestionId());
							// Only the add request sends a title, taken from the first
							// sub-question.
							params.put("title", questionData.getSubQuestions().get(0).getTitle());// 标题是问题的内容
							httpClient.post("http://api.askdoctor.example/v3/member/collect_add", params, responseHandler, 1);
						}
					}
				} else {
					ToastUtils2.show(this, "请设置网络！");
				}
			}
			break;

		case R.id.btn_zxing_route: // 进入路线导航
			Intent intent = new Intent(getApplicationContext(), BMapSearchRouteActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("hospitalName", questionData.getDoctor().getHospital());
			intent.putExtra("docface", questionData.getDoctor().getAvatar());
			intent.putExtra("docname", questionData.getDoctor().getName());
			intent.putExtra("lat", questionData.getDoctor().getLat());
			intent.putExtra("lng", questionData.getDoctor().getLng());
			startActivity(intent);
			break;

		case R.id.btn_zxing_appointment: // 进入专家预约
			Intent intent2 = new Intent(this, DoctorAppointmentRegisteredActivity.class);
			intent2.putExtra("hospital_name", questionData.getDoctor().getHospital());
			intent2.putExtra("lv_id", questionData.getDoctor().getLvId());
			intent2.putExtra("ztc_uid", questionData.getDoctor().getDocId());
			startActivity(intent2);
			break;

		case R.id.btn_zxing_phone: // 拨打医生电话
			PhoneInfo.getInstance(getApplicationContext());
			// Dials the doctor's own number, then reports the call to the server. The report has a
			// null response handler and request code 1000, so its reply reaches no handler here.
			if(PhoneInfo.hasSimCard(getApplicationContext())){
				if(questionData != null)
				{
					String telephone = questionData.getDoctor().getTelephone();
					if(TextUtils.isEmpty(telephone) || "0".equals(telephone)){
						ToastUtils2.showLong(getApplicationContext(), "该医生没有开通电话服务");
					}else{
						Intent phoneIntent = new Intent();
						phoneIntent.setAction(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:" + telephone));
						startActivity(phoneIntent);
						HttpParams params = new HttpParams();
						DoctorInfo doctor = questionData.getDoctor();
						// 第三方参数
						if(doctor != null){
							String ztc_uid = doctor.getDocId();
							String docname = doctor.getName();
		
							// An empty or "0" docId or an empty name skips the report, but the
							// dial has already started.
							if (TextUtils.isEmpty(ztc_uid) || ztc_uid.equals("0") || TextUtils.isEmpty(docname)) {
								break;
							}
							params.put("ztc_uid", ztc_uid);
							params.put("docname", docname);
							params.put("qid", questionData.getQuestionId());
							params.put("from", "0");
							// The caller's phone number and uid are included only for a logged-in
							// user with a non-empty uid.
							if (app.loggedIn && !TextUtils.isEmpty(app.userInfo.uid)) {
								params.put("user_tel", PhoneInfo.getInstance(getApplicationContext()).phoneNumber);
								params.put("uid", app.userInfo.uid);
							}
							httpClient.post("http://api.askdoctor.example/common/ztc/call_number", params, null, 1000);
						}
					}
				}
			}else{
				ToastUtils2.show(getApplicationContext(), "请插入电话卡");
			}
			break;

		case R.id.detailButton: // 查看疾病或者药品详情
			ToastUtils2.show(this, "跳到 " + doctorName + " 详情页面");
			break;

		case R.id.askOthersDialogCloseImage: // 关闭弹层
			moreDialog.dismiss();
			break;

		default:
			break;
		}
	}

	
	@Override
	protected final void onRequestFailed(int requestCode, String msg) {
		// Failures of the disease and drug lookups (codes 3 and above) show the server message
		// directly. Detail and collection failures use the base handling.
		if (requestCode >= 3) {
			ToastUtils2.show(this, msg);
		} else {
			super.onRequestFailed(requestCode, msg);
		}
	}

	float rawRating = 0;// 评价信息专用

	/**
	 * Runs the collapse animation from the view's current height and clears expanded, but only
	 * when expanded is set.
	 */
	public final void collapseView(View v) {
		if (expanded) {
			expanded = false;
			v.startAnimation(ActivityTransition.collapse(v.getHeight(), v));
		}
	}

	public final void expandView(View v) {
		if (!expanded) {
			expanded = true;
			v.startAnimation(ActivityTransition.expand(v.getHeight(), v));
		}
	}

	/**
	 * Created at construction with a reference to this activity. This class never uses the field
	 * itself.
	 */
	private Handler handler = new QuestionInforHandler(this);

	@Override
	protected final void onRequestFailed(int requestCode, int code, String msg) {
		// For collect, uncollect and disease lookups, error code 2 reports the question as deleted
		// and any other code as nonexistent. Failures of the detail request fall back to the base
		// handling.
		switch (requestCode) {

		case 0: // 主页
			super.onRequestFailed(requestCode, code, msg);
			break;
		case 1: // 加收藏
		case 2: // 减收藏
		case 3:
			if (code == 2) {
				ToastUtils2.showResource(QuestionInforActivity.this, R.string.question_deleted);
			} else {
				ToastUtils2.showResource(QuestionInforActivity.this, R.string.question_nonexistent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the image loader while hidden stops avatar loads; onResume restarts them.
		imageLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.resume();
		
			int replyType = AppState.replyType;

			boolean isQuestionChanged = AppState.questionChanged;

			// Adds rewards earned on other screens to the total and to this question's amount, so
			// "10" plus 5 becomes "15". It resets newReward to 0 so the next resume does not add
			// it again, and flags account, points and records for refresh.
			if(AppState.newReward > 0){//刷新试用章
				AppState.totalReward+=AppState.newReward;
				rewardAmount = "" + (NumberUtils.parseInt(rewardAmount) + AppState.newReward);
				AppState.newReward = 0;
				AppState.refreshAccount = true;
				AppState.refreshPoints = true;
				AppState.refreshRecords = true;
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 reloads the detail to pick up changes made on the screen it started.
		if (requestCode == 2) {
			// 重新加载数据
			loadQuestionDetail();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 加载问题详情
	final private void loadQuestionDetail() {
		// Shows loading, hides the error and hint views, then posts request code 0. It runs on
		// create and again on the retry tap or a code-2 result.
		showLoading();
		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		HttpParams params = new HttpParams();
		// The user id is included only when logged in, and the server may use it to report the
		// collect state.
		if (app.loggedIn && app.userInfo != null) {
			params.put("userid", app.userInfo.uid);
		}
		params.put("qid", questionId);
		httpClient.post("http://api.askdoctor.example/v4/doctor/doctor_record_detail", params, responseHandler, 0);
	}

	/**
	 * Parsed detail from the last successful load. Almost every click branch dereferences it, so
	 * those branches expect the detail to have loaded first.
	 */
	QuestionDetail questionData;
	ZYSApplication app;
	private AskStatus doctorSettings;
	
	private boolean fromDoctor;

	/**
	 * String count kept in step with onResume's reward additions; it starts at "0" before the
	 * detail loads.
	 */
	private String rewardAmount = "0";// 试用章

}
