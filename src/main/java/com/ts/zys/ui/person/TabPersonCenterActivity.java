/*
 * Drives the personal-center tab. On each resume it redraws the user header from
 * application.userInfo, refreshes badges and posts a score request (code 0). That reply sets the
 * score, the sign-in state and the level icon, and redraws the banner list. A sign-in tap posts
 * request code 1; its reply shows a toast, marks the user signed and requests the score again. The
 * httpClient, responseHandler and requestingFlags come from BaseActivity, and replies come back to
 * the handlers here by request code. Banner JSON is cached in preferences with a version number,
 * which is sent back as "ikey". A logout receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ts.zys.ui.person;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.lzy.okgo.model.HttpParams;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.search.BannerItem;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.config.AppState;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.DeviceTypeUtil;
import com.ts.zys.utils.EncryptUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ts.zys.ui.jf.MyIntegralActivity;
import com.ts.zys.ui.tools.drugnotice.ToolDrugNoticeActivity;
import com.ts.zys.ui.jf.JfMainActivity;
import com.ts.zys.ui.bar.BarUserCardUpdateActivity;
import com.ts.zys.ui.more.MoreActivity;

public class TabPersonCenterActivity extends BaseActivity {
	private ImageView tbxlBadge, doctorBadge, drugNoticeBadge, avatarView, levelIcon;
	private TextView nameText, signedText, signButton, levelText, loginHintText, totalScoreText, scoreUnit;
	private LinearLayout bannerContainer, infoLayout;
	private ImageLoader imageLoader;
	/**
	 * totalScore holds the last score string from request 0. lastUserId and lastAvatarUrl remember
	 * what the header last drew, so refreshUserInfo can skip reloading the avatar when neither has
	 * changed.
	 */
	private String totalScore, lastUserId, lastAvatarUrl;
	private Bitmap defaultAvatar;
	/**
	 * Once a banner list has been shown, bannerLoaded stops the cached banners from being redrawn
	 * on every later score reply.
	 */
	private boolean bannerLoaded, signedToday;

	Handler userHandler = new PersonCenterHandler(this);
	/**
	 * Registered for AppState.ACTION_LOGOUT in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver logoutReceiver = new PersonCenterReceiver(this);

	/**
	 * Rebuilds the banner strip from scratch. Old rows are removed first so repeated calls don't
	 * stack duplicates. Then one inflated row per item is added in list order, each with a click
	 * listener bound to its own item. An empty list leaves the strip empty.
	 */
	private void showBanners(List<BannerItem> bannerList) {
		bannerContainer.removeAllViews();
		for (int j = 0; j < bannerList.size(); j++) {
			View v = layoutInflater.inflate(R.layout.view_tab_person_banner, null);
			ImageView icon = (ImageView) v.findViewById(R.id.imgIcon);
			TextView title = (TextView) v.findViewById(R.id.tvTitle);
			BannerItem item = bannerList.get(j);
			imageLoader.displayImage(icon, item.getLogo());
			title.setText("    " + item.getTitle());
			v.setOnClickListener(new BannerClickListener(this, item));
			bannerContainer.addView(v);
		}
	}

	/**
	 * Shortens parsed scores of 100000 or more to whole units of 10000 plus 万, truncating by
	 * integer division: "123456" parses to 123456 and becomes "12万". For any parsed value below
	 * 100000, the input string is returned as given.
	 */
	private static String formatScore(String scoreString) {
		int score = NumberUtils.parseInt(scoreString);
		if (score >= 100000) {
			scoreString = score / 10000 + "万";
		}
		return scoreString;
	}

	/**
	 * Redraws the header for the current login state, then always refreshes badges and starts a
	 * score request, so logged-out users still receive banner data. For a logged-in user the sign
	 * button first shows the locally stored flag; the server reply in onRequestSuccess later
	 * overwrites it.
	 */
	final void refreshUserInfo() {
		if (application.loggedIn && null != application.userInfo) {
			UserInfo2 u = application.userInfo;
			long timeStamp = System.currentTimeMillis() / 1000;
			String key = EncryptUtil.encode(timeStamp + "");
			// The key joins "sign", the encoded current seconds value and the user id.
			// onRequestSuccess writes the flag under a key built the same way.
			signedToday = PreferenceHelper.getInstance(this).getBoolean("sign" + key + u.getUid(), false);
			if (signedToday) {
				signButton.setVisibility(View.GONE);
				signedText.setVisibility(View.VISIBLE);
			} else {
				signedText.setVisibility(View.GONE);
				signButton.setVisibility(View.VISIBLE);
			}
			// The display name falls back from nickname to user name, then to bound mobile, then
			// to the fixed placeholder.
			if (!TextUtils.isEmpty(u.getNickname())) {
				nameText.setText(u.getNickname());
			} else if (!TextUtils.isEmpty(u.getUserName())) {
				nameText.setText(u.getUserName());
			} else if (!TextUtils.isEmpty(u.bindMobile)) {
				nameText.setText(u.bindMobile);
			} else {
				nameText.setText("昵称");
			}

			// Reloads the avatar and score text when the user differs from the last one drawn, or
			// when a non-empty avatar URL differs from the last one. For the same uid, a face
			// change from a.png to b.png reloads; a face that becomes empty skips this branch, and
			// the default bitmap is set below.
			if (!u.getUid().equals(lastUserId) || !(TextUtils.isEmpty(u.face) || u.face.equals(lastAvatarUrl))) {
				imageLoader.displayImageWithDefault(avatarView, u.face, R.drawable.profile_test);
				totalScoreText.setText(formatScore(u.getScore()));
				totalScoreText.setVisibility(View.VISIBLE);
				scoreUnit.setVisibility(View.VISIBLE);
				lastUserId = u.getUid();
				lastAvatarUrl = u.face;
			}
			// Runs after the branch above either way, so a user with no avatar URL always ends up
			// showing the bundled default.
			if (TextUtils.isEmpty(u.face)) {
				avatarView.setImageBitmap(defaultAvatar);
			}
			infoLayout.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);
			loginHintText.setVisibility(View.GONE);
		} else {
			infoLayout.setVisibility(View.GONE);
			totalScoreText.setVisibility(View.GONE);
			scoreUnit.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			signedText.setVisibility(View.GONE);
			signButton.setVisibility(View.VISIBLE);
			loginHintText.setVisibility(View.VISIBLE);
			avatarView.setImageBitmap(defaultAvatar);
			// Clearing lastUserId makes the avatar branch run on the next logged-in refresh, even
			// for the same user.
			lastUserId = null;
		}
		refreshBadges();
		loadTotalScore();
	}

	/**
	 * A badge is shown only for counts above zero. Zero or negative counts hide it as INVISIBLE,
	 * which keeps its layout space.
	 */
	final void refreshBadges() {
		if (application.tbxlCount <= 0) {
			tbxlBadge.setVisibility(View.INVISIBLE);
		} else {
			tbxlBadge.setVisibility(View.VISIBLE);
		}
		if (application.doctorCount <= 0) {
			doctorBadge.setVisibility(View.INVISIBLE);
		} else {
			doctorBadge.setVisibility(View.VISIBLE);
		}
	}

	private void loadTotalScore() {
		// requestingFlags[0] is set before posting, so a call made while it is still set does
		// nothing.
		if (!requestingFlags[0]) {
			requestingFlags[0] = true;
			HttpParams params = new HttpParams();
			// Logged-out users send uid "0"; the reply's banner part is handled for them too.
			if (application.loggedIn) {
				params.put("uid", application.userInfo.uid);
			} else {
				params.put("uid", "0");
			}
			// The stored banner version goes along as ikey, or -1 when none has been saved.
			int personalKey = PreferenceHelper.getInstance(this).getInt("personal_key760", -1);
			params.put("ikey", personalKey + "");
			httpClient.post("http://service.example/v6/center/my_total_score", params, responseHandler, 0);
		}
	}

	@Override
	protected final void onRequestError(int requestCode, int errorCode) {
		// Only the sign-in request reports network errors to the user; score request errors stay
		// silent.
		if (requestCode == 1) {
			ToastUtils2.showShort(this, "网络连接失败，请设置网络");
		}
	}

	@Override
	protected final void onRequestSuccess(int requestCode, String result) {
		super.onRequestSuccess(requestCode, result);
		try {
			if (requestCode == 0) { // 获取我的积分
				JSONObject object = new JSONObject(result);
				// Score, sign state and level are applied only while logged in; the banner
				// handling below runs for any user.
				if (application.loggedIn) {
					totalScore = object.optString("total_score");
					totalScoreText.setText(formatScore(totalScore));
					// An "active" value of 0 counts as already signed, and a missing field also
					// gives 0 through optInt.
					signedToday = object.optInt("active") == 0;
					if (signedToday) {
						signButton.setVisibility(View.GONE);
						signedText.setVisibility(View.VISIBLE);
					} else {
						signedText.setVisibility(View.GONE);
						signButton.setVisibility(View.VISIBLE);
					}
					long timeStamp = System.currentTimeMillis() / 1000;
					String key = EncryptUtil.encode(timeStamp + "");
					PreferenceHelper.getInstance(this).putBoolean("sign" + key + application.userInfo.uid, signedToday);
					int expLevel = object.optInt("user_exp_level");
					String expLevelImg = object.optString("exp_level_img");
					// Levels 1 to 15 map to bundled drawables. Any other level, including 0 from a
					// missing field, leaves icon at -1, so the image from exp_level_img is loaded
					// with the placeholder as fallback.
					int icon = -1;
					switch (expLevel) {
					case 1:
						icon = R.drawable.person_tab_profile_placeholder_2;
						break;
					case 2:
						icon = R.drawable.person_tab_lv_2;
						break;
					case 3:
						icon = R.drawable.person_tab_lv_3;
						break;
					case 4:
						icon = R.drawable.person_tab_lv_4;
						break;
					case 5:
						icon = R.drawable.person_tab_lv_5;
						break;
					case 6:
						icon = R.drawable.person_tab_lv_6;
						break;
					case 7:
						icon = R.drawable.person_tab_lv_7;
						break;
					case 8:
						icon = R.drawable.person_tab_lv_8;
						break;
					case 9:
						icon = R.drawable.person_tab_lv_9;
						break;
					case 10:
						icon = R.drawable.person_tab_lv_10;
						break;
					case 11:
						icon = R.drawable.person_tab_lv_11;
						break;
					case 12:
						icon = R.drawable.person_tab_lv_12;
						break;
					case 13:
						icon = R.drawable.person_tab_lv_13;
						break;
					case 14:
						icon = R.drawable.person_tab_lv_14;
						break;
					case 15:
						icon = R.drawable.person_tab_lv_15;
						break;
					default:
						break;
					}
					if (icon > 0) {
						levelIcon.setImageResource(icon);
					} else {
						imageLoader.displayImageWithDefault(levelIcon, expLevelImg, R.drawable.person_tab_profile_placeholder_2);
					}
					// The label shows the raw number even when no bundled icon exists; for
					// example, level 20 shows LV.20.
					levelText.setText("LV." + expLevel);
				}
				// A server banner version above the stored one (initially -1) replaces the cached
				// JSON and version and redraws, and the early return skips the cache fallback.
				// With stored 3 and server 4 it saves and redraws; with server 3, or a missing
				// field giving 0, it falls through.
				int upBanner = object.optInt("up_banner");
				if (upBanner > PreferenceHelper.getInstance(this).getInt("personal_key760", -1)) {
					PreferenceHelper.getInstance(this).putInt("personal_key760", upBanner);
					String bannerData = object.optString("banner_data");
					PreferenceHelper.getInstance(this).putString("personal_banner760", bannerData);
					JSONArray array = new JSONArray(bannerData);
					List<BannerItem> bannerList = new ArrayList<BannerItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						BannerItem bnr = new BannerItem();
						bnr.setTitle(obj.optString("title"));
						bnr.setLogo(obj.optString("logo"));
						bnr.setUrl(obj.optString("url"));
						bannerList.add(bnr);
					}
					showBanners(bannerList);
					bannerLoaded = true;
					return;
				}
				// Fallback that draws banners from the cached JSON until one draw succeeds. If
				// parsing throws, the catch below swallows it and bannerLoaded stays false, so a
				// later reply tries again.
				if (!bannerLoaded) {
					String bannerData = PreferenceHelper.getInstance(this).getString("personal_banner760", "");
					JSONArray array = new JSONArray(bannerData);
					List<BannerItem> bannerList = new ArrayList<BannerItem>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						BannerItem bnr = new BannerItem();
						bnr.setTitle(obj.optString("title"));
						bnr.setLogo(obj.optString("logo"));
						bnr.setUrl(obj.optString("url"));
						bannerList.add(bnr);
					}
					showBanners(bannerList);
					bannerLoaded = true;
				}
			} else if (requestCode == 1) {
				JSONObject object = new JSONObject(result);
				int msgDays = object.optInt("msg_days");
				int msgScore = object.optInt("msg_score");
				// 返回:已连续签到msg_days天,明天签到将奖励msg_score 健康值
				// 连续签到,提示成功, 并 奖励健康值
				if (msgDays > 1) {
					ToastUtils2.showLong(this, "连续" + msgDays + "天签到成功，明天签到将奖励" + msgScore + "健康值");
				} else {
					// 首次签到, 提示成功, 并 奖励健康值
					ToastUtils2.showLong(this, "签到成功，明天签到将奖励" + msgScore + "健康值");
				}
				// Re-requesting the score picks up the reward just earned. The button switches to
				// the signed label at once, without waiting for that reply.
				loadTotalScore();
				signButton.setVisibility(View.GONE);
				signedText.setVisibility(View.VISIBLE);
				signedToday = true;
				long timeStamp = System.currentTimeMillis() / 1000;
				String key = EncryptUtil.encode(timeStamp + "");
				PreferenceHelper.getInstance(this).putBoolean("sign" + key + application.userInfo.uid, signedToday);
			}
		} catch (Exception e) {
			// Any parse error ends the rest of the handler after logging, leaving the views as
			// they were at that point.
			e.printStackTrace();
		}
	}

	@Override
	protected final void initData() {
		// Decoded once and reused whenever the header must show no avatar.
		defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.profile_test);
		imageLoader = ImageLoaderManager.getInstance(this).getLoader("img_corner");
	}

	@Override
	protected final void onRequestFailed(final int requestCode, final String errorMessage) {
		// As in onRequestError, only sign-in failures are shown, here with the message passed in.
		if (requestCode == 1) {
			ToastUtils2.showShort(this, errorMessage);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onViewClick(final int viewId) {
		switch (viewId) {
		case R.id.viewUserArea: // 点击头像 , 跳转到个人信息
			if (application.loggedIn && application.userInfo != null) {
				Intent data = new Intent(this, BarUserCardUpdateActivity.class);
				data.putExtra("uid", application.userInfo.uid);
				startActivity(data);
			} else {
				Intent data = new Intent(new Intent(this, LoginActivity.class));
				data.putExtra("action", -1);
				startActivity(data);
			}
			break;
		case R.id.tvSignedButton: // 已签到
			ToastUtils2.showShort(this, "您今天已签到，明天再来吧");
			break;
		case R.id.btnSign: // 点击签到
			if (application.loggedIn && null != application.userInfo) {
				// requestingFlags[1] ignores repeat taps while a sign-in request is pending; its
				// reply arrives as code 1.
				if (!requestingFlags[1]) {
					requestingFlags[1] = true;
					showLoading();
					HttpParams params = new HttpParams();
					params.put("userid", application.userInfo.uid);
					httpClient.post("http://service.example/v4/credit/sign_add", params, responseHandler, 1);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtils2.showShort(this, "请先登录");
			}
			break;
		case R.id.viewMyIntegral: // 我的积分
			if (application.loggedIn && null != application.userInfo) {
				startActivity(new Intent(this, MyIntegralActivity.class));
			} else {
				ToastUtils2.showShort(this, "请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.viewMyIntegralMall: // 健康币商城
			if (application.loggedIn && null != application.userInfo) {
				Intent intent = new Intent(this, JfMainActivity.class);
				if (TextUtils.isEmpty(totalScore)) {
					// 积分接口尚未返回时，使用用户信息中的积分
					totalScore = application.userInfo.getScore();
				}
				intent.putExtra("left_total", NumberUtils.parseInt(totalScore));
				intent.putExtra("price", 500);
				startActivity(intent);
			} else {
				ToastUtils2.showShort(this, "请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.btnValuation: // 去评价
			MobclickAgent.onEvent(this, "v4_3_more_setting_comment");
			try {
				// Opens the store page only when connected. If no app can handle the market URI,
				// startActivity throws and the catch shows the no-market toast.
				if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
					Uri uri = Uri.parse("market://details?id=com.ts.zys");
					Intent value = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(value);
				} else {
					ToastUtils2.showShort(getApplicationContext(), "网络未连接，请设置网络");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils2.showShort(this, "暂无可用的电子市场");
			}
			break;
		case R.id.viewDrugNotice: // 用药提醒
			drugNoticeBadge.setVisibility(View.GONE);
			// Clearing this flag keeps the badge hidden on later launches, because onCreate shows
			// it only while the flag is true or unset.
			PreferenceHelper.getInstance(this).putBoolean("isFirstPersonalDrugNotice", false);
			startActivity(new Intent(this, ToolDrugNoticeActivity.class));
			break;
		case R.id.viewMoreSetting: // 更多设置
			startActivity(new Intent(this, MoreActivity.class));
			break;
		case R.id.viewMyAttention: // 我的关注
			startActivity(new Intent(this, MyAttentionActivity.class));
			break;
		case R.id.viewMyConsultationTbxl:
			if (application.loggedIn && null != application.userInfo) {
				Intent tbxl = new Intent(this, SearchWebViewActivity.class);
				tbxl.putExtra("link", "http://mobile.example/tbxl/center");
				tbxl.putExtra("type", 7);
				startActivity(tbxl);
				// Resetting the count lets refreshBadges hide this badge on the next resume.
				application.tbxlCount = 0;
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtils2.showShort(this, "请先登录");
			}
			break;
		case R.id.viewMyConsultationMsg: // 我的电话
			if (application.loggedIn && null != application.userInfo) {
				Intent consult = new Intent(this, SearchWebViewActivity.class);
				consult.putExtra("link", "http://mobile.example/kuaiwen/site/user/my_tel");
				consult.putExtra("type", 7);
				startActivity(consult);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtils2.showShort(this, "请先登录");
			}
			break;
		case R.id.viewMyConsultationDoctor: // 我的医生
			if (application.loggedIn && null != application.userInfo) {
				Intent doctor = new Intent(this, SearchWebViewActivity.class);
				doctor.putExtra("link", "http://mobile.example/kuaiwen/site/user/my_doctor");
				doctor.putExtra("type", 7);
				startActivity(doctor);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtils2.showShort(this, "请先登录");
			}
			break;
		default:
			break;
		}
		// Runs after every click, including unmatched ids, and applies the transition to the
		// activity returned by getParent().
		ActivityTransition.apply(this.getParent());
	}

	@Override
	protected final void initTitle() {
		titleText.setText("我的");
		titleLeftIcon.setVisibility(View.GONE);
		titleRightIcon.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 根据屏幕宽高选择布局
		int type = DeviceTypeUtil.getScreenType(ScreenMetrics.getInstance(this).screenWidth, ScreenMetrics.getInstance(this).screenHeight);
		// Screen types 5, 7, 8 and 9 get the 640 layout and every other type gets the 480 layout.
		// Both layouts must contain every view id looked up below.
		if (type == 8 || type == 5 || type == 7 || type == 9) {
			setContentLayout(R.layout.tab_person_center_640_v3);
		} else {
			setContentLayout(R.layout.tab_person_center_480);
		}

		// 以下与具体的布局对应，后期维护，请看布局
		avatarView = (ImageView) findViewById(R.id.viewAvatar);
		nameText = (TextView) findViewById(R.id.tvName);
		loginHintText = (TextView) findViewById(R.id.viewLoginHint);
		totalScoreText = (TextView) findViewById(R.id.tvTotalScore);
		scoreUnit = (TextView) findViewById(R.id.tvScoreUnit);
		infoLayout = (LinearLayout) findViewById(R.id.viewUserInfo);
		levelIcon = (ImageView) findViewById(R.id.ivLevel);
		levelText = (TextView) findViewById(R.id.tvLevel);
		signedText = (TextView) findViewById(R.id.tvSignedButton);
		signButton = (TextView) findViewById(R.id.btnSign);
		tbxlBadge = (ImageView) findViewById(R.id.ivTbxlBadge);
		doctorBadge = (ImageView) findViewById(R.id.ivDoctorBadge);
		drugNoticeBadge = (ImageView) findViewById(R.id.ivDrugNoticeBadge);
		// The badge stays visible until drug notice has been opened once, since the preference
		// defaults to true.
		if (PreferenceHelper.getInstance(TabPersonCenterActivity.this).getBoolean("isFirstPersonalDrugNotice", true)) {
			drugNoticeBadge.setVisibility(View.VISIBLE);
		} else {
			drugNoticeBadge.setVisibility(View.GONE);
		}
		bannerContainer = (LinearLayout) findViewById(R.id.viewBanners);

		signedText.setOnClickListener(this);
		signButton.setOnClickListener(this);
		findViewById(R.id.viewUserArea).setOnClickListener(this); // 头像跳转
		findViewById(R.id.viewMyIntegralMall).setOnClickListener(this); // 健康币商城
		findViewById(R.id.viewMyIntegral).setOnClickListener(this); // 我的积分
		findViewById(R.id.btnValuation).setOnClickListener(this); // 　去评价
		findViewById(R.id.viewDrugNotice).setOnClickListener(this); // 用药提醒
		findViewById(R.id.viewMyAttention).setOnClickListener(this); // 我的关注
		findViewById(R.id.viewMyConsultationTbxl).setOnClickListener(this);
		findViewById(R.id.viewMyConsultationMsg).setOnClickListener(this); // 我的电话
		findViewById(R.id.viewMyConsultationDoctor).setOnClickListener(this); // 我的医生
		findViewById(R.id.viewMoreSetting).setOnClickListener(this); // 更多设置

		// Paired with the unregister in onDestroy.
		registerReceiver(logoutReceiver, new IntentFilter(AppState.ACTION_LOGOUT));
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver was never registered, for example when
		// onCreate failed first. The catch lets destruction carry on to super.onDestroy.
		try {
			if (logoutReceiver != null) {
				unregisterReceiver(logoutReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading login state on every resume lets the header show a login or logout done on
		// other screens.
		refreshUserInfo();
	}

}
