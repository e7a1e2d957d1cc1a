/*
 * Shows one doctor's profile. initData must fill doctorName and fromType before onCreate uses them
 * to set up the header and title. onCreate then calls loadDoctorDetail, which posts the detail
 * request with request code 1. onRequestSuccess routes replies by request code: code 1 parses a
 * DoctorInfo3, fills the header views and sets loaded and followed; codes 2 and 3 are the follow
 * and unfollow replies that change followed. onViewClick handles the retry button at any time, but
 * ignores every other button until loaded is true, because those buttons read doctorInfo. onResume
 * reloads the detail while AppState.needRefresh is set.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoaderManager;
import com.common.lib.image.ImageLoader;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.adapter.search.DoctorIntroAdapter;
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DoctorIntroFromheadActivity extends BaseActivity {

	private View headerView;
	private ImageView avatarView;
	private TextView nameView;
	private TextView genderView;
	private TextView officeView;
	private TextView hospitalView;
	private TextView expertiseLabel;
	private TextView expertiseText;
	private TextView introLabel;
	private TextView introText;
	private TextView moreLabel;
	private LinearLayout moreLayout;
	private ListView listView;
	private DoctorIntroAdapter listAdapter;
	private ImageView attentionButton;
	private ImageView shareButton;
	private ImageView askButton;
	private ViewGroup loadingLayout;
	/**
	 * Comes from the "from" extra. A value of 1 hides the hospital line, and the value is sent as
	 * parent_from with every detail request.
	 */
	private int fromType;

	private ZYSApplication app;
	private ImageLoader imageLoader;

	/**
	 * Null until the first detail reply is parsed; the click handlers read it without a null
	 * check, which is why they sit behind the loaded check.
	 */
	private DoctorInfo3 doctorInfo;

	private String doctorId;
	private String doctorName;
	/**
	 * Decides which call the attention button makes: true sends attention_delete with code 3,
	 * false sends attention_add with code 2. It is set from favorite_id on each load and changed
	 * by those two replies.
	 */
	private boolean followed;
	/**
	 * Becomes true only after a detail reply parses to a non-null doctorInfo; nothing in this
	 * class sets it back to false.
	 */
	private boolean loaded = false;
	

	@Override
	protected final void initTitle() {
		titleLeftIcon.setVisibility(View.VISIBLE);
		titleRightText.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE, so the right icon still takes up its space in the title bar.
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		doctorId = intent.getStringExtra("doctorId");
		// This extra has no default, and onCreate calls contains on it, so the starting intent
		// must supply it.
		doctorName = intent.getStringExtra("doctorName");
		// A missing "from" extra falls back to 1, the value that hides the hospital line.
		fromType = intent.getIntExtra("from", 1);
		String from = "" + fromType;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_intro);
		// Inflated with a null parent, so the header is attached to nothing until a successful
		// load adds it to listView.
		headerView = LayoutInflater.from(DoctorIntroFromheadActivity.this)
				.inflate(R.layout.list_header_doctor_intro, null);
		avatarView = (ImageView) headerView.findViewById(R.id.user_avatar);
		nameView = (TextView) headerView.findViewById(R.id.doctor_name);
		genderView = (TextView) headerView.findViewById(R.id.doctor_gender);
		officeView = (TextView) headerView.findViewById(R.id.office_fname);
		hospitalView = (TextView) headerView.findViewById(R.id.hos_fname);
		if (fromType == 1) {
			hospitalView.setVisibility(View.GONE);
		} else {
			hospitalView.setVisibility(View.VISIBLE);
		}
		// A name that already contains 医生 or 医师 is used as is; otherwise 医生 is appended, so "X"
		// becomes "X医生".
		if (doctorName.contains("医生") || doctorName.contains("医师")) {
			titleText.setText(doctorName);
		} else {
			titleText.setText(doctorName + "医生");
		}

		expertiseLabel = (TextView) headerView.findViewById(R.id.expertise_tip);
		expertiseText = (TextView) headerView.findViewById(R.id.expertise_text);
		introLabel = (TextView) headerView.findViewById(R.id.intro_tip);
		introText = (TextView) headerView.findViewById(R.id.intro_text);
		moreLabel = (TextView) headerView.findViewById(R.id.more_tip);
		moreLayout = (LinearLayout) headerView.findViewById(R.id.more_layout);

		listView = (ListView) findViewById(R.id.department_list);
		// hide the overscroll footer where the platform supports it
		if (Build.VERSION.SDK_INT >= 10) {
			ListView lv = listView;
			try {
				// The method is looked up by name with a single Drawable parameter. Any lookup or
				// call failure is only logged, and the footer stays as it was.
				Method over = lv.getClass().getMethod("setOverscrollFooter",
						Drawable.class);
				try {
					// The null is wrapped in an Object array because a bare null would be taken as
					// the whole varargs array. That would call the method with no arguments and
					// fail the argument-count check.
					over.invoke(lv, new Object[] { null });

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		attentionButton = (ImageView) findViewById(R.id.attention_button);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		askButton = (ImageView) findViewById(R.id.ask_button);
		loadingLayout = (ViewGroup) findViewById(2131361980);

		officeView.setOnClickListener(this);
		hospitalView.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		this.app = (ZYSApplication) this.getApplication();
		// This "img_small" loader is the one paused in onPause and resumed in onResume.
		this.imageLoader = ImageLoaderManager.getInstance(
				this.getApplicationContext()).getLoader("img_small");
		// The first detail load starts here; onResume starts another one whenever
		// AppState.needRefresh is set.
		loadDoctorDetail();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		ImageLoaderManager.getInstance(this.getApplicationContext())
				.getLoader("img_small").pause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		ImageLoaderManager.getInstance(this.getApplicationContext())
				.getLoader("img_small").resume();
		// The flag is not cleared here; this class clears it only after a refresh reply parses
		// successfully in onRequestSuccess.
		if (AppState.needRefresh) {
			loadDoctorDetail();
		}
	}

	private void loadDoctorDetail() {
		// Hides the error and hint views left by an earlier failure before the loading state is
		// shown.
		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		this.showLoading();

		HttpParams params = new HttpParams();
		params.put("lv_id", doctorId);
		// userid is sent only for a logged-in user whose user info is present, so a guest's
		// request carries just lv_id and parent_from.
		if (app.loggedIn && app.userInfo != null) {
			params.put("userid", app.userInfo.uid);
		}
		params.put("parent_from", "" + fromType);
		// Request code 1 sends the reply to the detail branch of onRequestSuccess and
		// onRequestError.
		httpClient.post("http://api.example/v4/doctor/doctor_detail",
				params, responseHandler, 1);
	}

	@Override
	protected final void onViewClick(int id) {
		// The retry id is handled before the loaded check so that a failed first load can be
		// retried. Every other id waits until loaded is true, the title back icon included.
		super.onViewClick(id);
		switch (id) {

		case R.id.view_neterror_tv_btn:
			loadDoctorDetail();
			break;

		default:
			break;
		}
		if (!loaded) {
			return;
		}
		switch (id) {
		case R.id.attention_button:

			// A guest is sent to the login screen with action 13, and no follow request is made.
			if (!app.loggedIn) {
				Intent loginIntent = new Intent(DoctorIntroFromheadActivity.this,
						LoginActivity.class);
				loginIntent.putExtra("action", 13);
				startActivity(loginIntent);
				return;
			}
			// The network must be both available and connected; otherwise a toast asks the user to
			// set it up and nothing is sent.
			if (!NetworkUtil.getInstance(DoctorIntroFromheadActivity.this)
					.isAvailable()
					|| !NetworkUtil.getInstance(DoctorIntroFromheadActivity.this)
							.isConnected()) {

				ToastUtils2.show(DoctorIntroFromheadActivity.this, "请设置网络！");
				return;
			}

			// requestingFlags[3] and [2] stop a second unfollow or follow request while one is
			// already in flight; each is cleared when its request ends.
			if (followed == true) {

				if (this.requestingFlags[3] == false) {
					this.requestingFlags[3] = true;
					this.showLoading();
					HttpParams followParam = new HttpParams();
					followParam.put("userid", app.userInfo.uid);
					// The lv_id comes from the parsed detail, not from the doctorId extra.
					followParam.put("lv_id", doctorInfo.getLvId());
					httpClient
							.post("http://api.example/v3/member/attention_delete",
									followParam, this.responseHandler, 3);
				}

			} else {
				if (this.requestingFlags[2] == false) {
					this.requestingFlags[2] = true;
					this.showLoading();
					HttpParams followParam = new HttpParams();
					followParam.put("userid", app.userInfo.uid);
					followParam.put("lv_id", doctorInfo.getLvId());
					httpClient.post("http://api.example/v3/member/attention_add",
							followParam, responseHandler, 2);
				}
			}

			break;
		case R.id.btn_share:
			// Joins title, hospital and office, each prefixed by ", ", and then the expertise.
			StringBuilder shareTip = new StringBuilder();
			if (doctorInfo != null) {
				shareTip = shareTip.append(", " + doctorInfo.getTitle())
						.append(", " + doctorInfo.getHospitalName())
						.append(", " + doctorInfo.getOfficeName());
				String expertise = doctorInfo.getSpecialty();
				// The share text is capped at the first 30 chars of the expertise, with "..." always
				// appended. For example, a 45-char intro keeps chars 0 to 29.
				if (expertise != null && expertise.length() > 30) {
					expertise = expertise.substring(0, 30);
				}
				shareTip.append(",擅长:" + expertise + "...");
			}

			break;
		case R.id.ask_button:
			Intent askintent = new Intent(DoctorIntroFromheadActivity.this,
					CommonAskDoctorActivity.class);
			askintent.putExtra("type", 2);
			askintent.putExtra("user_id", doctorInfo.getLvId());
			startActivity(askintent);
			break;

		case R.id.hos_fname:
			Intent hosIntent = new Intent(DoctorIntroFromheadActivity.this,
					HospitalInfoActivity.class);
			hosIntent.putExtra("hospitalName", doctorInfo.getHospitalName());
			hosIntent.putExtra("hospitalId", doctorInfo.getHospitalId());
			hosIntent.putExtra("from", "1");
			startActivity(hosIntent);
			break;
		case R.id.office_fname:
			Intent officeIntent = new Intent(DoctorIntroFromheadActivity.this,
					OfficeInfoActivity.class);
			// officeName is the hospital name and the office name joined by a single space.
			officeIntent.putExtra("officeName", doctorInfo.getHospitalName()
					+ " " + doctorInfo.getOfficeName());
			officeIntent.putExtra("officeId", doctorInfo.getOfficeId());
			startActivity(officeIntent);
			break;
		case R.id.title_iv_left:
			finish();
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int reqCode, String result) {
		super.onRequestSuccess(reqCode, result);
		// Shown for every reply; the catch blocks hide it again if parsing fails.
		dataLayout.setVisibility(View.VISIBLE);

		switch (reqCode) {
		case 1: {
			// Stays visible if the parser returns null, because it is hidden only for a non-null
			// result.
			loadingLayout.setVisibility(View.VISIBLE);
			try {
				JsonParser.init();
				doctorInfo = JsonParser.parseDoctorDetail(result);
				if (doctorInfo != null) {
					loadingLayout.setVisibility(View.GONE);
					// Only an ask status of 1 shows the ask button; any other value hides it.
					int askStatus = NumberUtils.parseInt(doctorInfo.getAskStatus());
					if (askStatus == 1) {
						askButton.setVisibility(View.VISIBLE);
					} else {
						askButton.setVisibility(View.GONE);
					}

					String avatarUrl = doctorInfo.getPhotoUrl();
					String gender = doctorInfo.getSex();
					int defaultImge = 2130838381;
					if (avatarUrl != null
							&& avatarUrl.startsWith("http://")) {
						imageLoader.displayImageWithDefault(avatarView, avatarUrl, defaultImge);
					} else {
						avatarView.setImageResource(defaultImge);
					}
					nameView.setText(doctorInfo.getName());
					// Sex "1" gives 男 and "2" gives 女, each followed by the title; any other value
					// leaves the line empty.
					if ("1".equals(gender)) {
						genderView.setText("男，" + doctorInfo.getTitle());
					} else if ("2".equals(gender)) {
						genderView.setText("女，" + doctorInfo.getTitle());
					} else {
						genderView.setText("");
					}
					officeView.setText(doctorInfo.getOfficeName());

					hospitalView.setText(doctorInfo.getHospitalName());

					expertiseLabel.setText("擅长");

					String expertise = doctorInfo.getSpecialty();
					// Null and empty text both show the placeholder 暂无。, here and for the intro
					// below.
					if (TextUtils.isEmpty(expertise)) {
						expertiseText.setText("暂无。");
					} else {
						expertiseText.setText(expertise);
					}

					introLabel.setText("简介  ");
					String intro = doctorInfo.getIntro();
					if (TextUtils.isEmpty(intro)) {
						introText.setText("暂无。");
					} else {
						introText.setText(intro);
					}

					moreLabel.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);

					listAdapter = new DoctorIntroAdapter();
					// favorite_id must be a numeric string. null or non-digits throw, and the
					// catch below turns that into the service error view.
					if (Integer.parseInt(doctorInfo.getFavoriteId()) > 0) {
						this.followed = true;
						
					} else {
						followed = false;
					}
					// While needRefresh is set, this reply only clears the flag and leaves the
					// list as it is. Otherwise the header view and a new adapter are attached. The
					// header's views were filled above in both cases.
					if(AppState.needRefresh){
						AppState.needRefresh = false; 
					}else{
						listView.addHeaderView(headerView);
						listView.setAdapter(listAdapter);
					}


					this.loaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setText(R.string.service_error);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}
			break;
		}
		
		case 2: {
			try {
				// The reply body is read as a number. A positive value means the doctor was added
				// and sets followed; a negative value shows the already-followed toast and leaves
				// followed alone; zero shows nothing. A non-numeric body goes to the catch and
				// hides the data layout.
				long res = Long.valueOf(result);
				if (res > 0) {
					ToastUtils2.show(this, "收藏成功");
					this.followed = true;
				} else if (res < 0) {
					ToastUtils2.show(this, "您已收藏过该医生");
				}
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setText(R.string.service_error);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}
			break;
		}
		case 3: {
			try {

				// The unfollow reply body is not read; any successful reply clears followed.
				ToastUtils2.show(this, "取消收藏成功");
				this.followed = false;
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setText(R.string.service_error);
				hintText.setVisibility(View.VISIBLE);
				dataLayout.setVisibility(View.GONE);
			}

			break;
		}
		}
	}

	@Override
	protected final void onRequestError(int reqCode, int errorCode) {
		// Only the detail request uses the base error handling. Follow failures show a toast, and
		// unfollow failures are ignored.
		switch (reqCode) {
		case 1:
			super.onRequestError(reqCode, errorCode);
			break;

		case 2: {
			// errorCode 2 shows the not-logged-in message; every other code shows one fixed
			// message.
			if (errorCode == 2) {
				ToastUtils2.show(this, R.string.no_login);
			} else {
				ToastUtils2.show(this, 2131230757);
			}

			break;
		}
		case 3: {

			break;
		}
		}
	}

}
