/*
 * Builds the home tab: a header image, a clickable notice line, shortcut buttons and a list of
 * banners, with a drug reminder entry shown below the banners. Banners come first from a JSON copy
 * in preferences (loadCachedBanners in onCreate). Each onResume posts the stored index key to the
 * notice endpoint, and onRequestSuccess sets the notice and redraws the banners only when the
 * reply's key is newer. showBanners rebuilds the container and then calls updateMoreView, which
 * appends or removes the reminder entry based on grouped drug notices. The fields noticeType and
 * noticeLink, filled from the reply, decide where a notice tap goes in onViewClick.
 */
package com.ts.zys.ui.search;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.notice.DrugNotice;
import com.ts.zys.bean.search.Banner;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.DrugAlarmManager;
import com.ts.zys.db.dao.DrugNoticeDao;
import com.ts.zys.ui.MainTabActivity;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.ask.TabAskDoctorActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.DeviceTypeUtil;
import com.ts.zys.utils.EncryptUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.codec.Base64Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ts.zys.ui.tools.drugnotice.ToolDrugNoticeActivity;
import com.ts.zys.ui.jf.JfMainActivity;

public class TabSearchActivity extends BaseActivity {

	private ImageLoader imageLoader;
	// 通知
	private TextView	noticeView;
	/**
	 * Defaults to 2, so a notice tap before any reply arrives opens the points page, or the login
	 * screen when logged out.
	 */
	private int			noticeType	= 2;
	private String		noticeTitle;
	private String		noticeLink;

	TextView			noticeCountView;

	ScrollView			scrollView;

	// screen width
	private int			screenWidth;

	// banners
	private LinearLayout	bannerContainer;
	/**
	 * Set once banners are drawn from the network or from cache, so the cached copy is not drawn
	 * again over them.
	 */
	private boolean			bannersLoaded;
	/**
	 * Inflated lazily by updateMoreView and reset to null by showBanners, because removeAllViews
	 * has already detached it.
	 */
	private View			moreView;

	/**
	 * Registered in onCreate for AppState.ACTION_LOGOUT and unregistered in onDestroy.
	 */
	private BroadcastReceiver	indexReceiver	= new IndexReceiver(this);

	Handler				refreshHandler	= new RefreshHandler(this);

	/**
	 * show the count view only when the count is positive
	 */
	void updateCountView() {
		// Reads the shared static AppState.unreadCount, so the badge reflects whatever value was
		// stored there last.
		if (AppState.unreadCount > 0) {
			noticeCountView.setVisibility(View.VISIBLE);
		} else {
			noticeCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * show banner list
	 * 
	 * @param banners
	 */
	private void showBanners(List<Banner> banners) {

		// Clears old banners and any reminder entry so the list is rebuilt from scratch each call.
		bannerContainer.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {

			View convertView = layoutInflater.inflate(R.layout.general_list_item_with_image, null);
			ImageView rightImage = (ImageView) convertView.findViewById(R.id.img_right);
			TextView tvNew = (TextView) convertView.findViewById(R.id.tv_new);

			final Banner banner = banners.get(i);

			// layout image hei / wid
			LayoutParams rightLayoutParams = rightImage.getLayoutParams();
			// Image height is two 9.5ths of the screen width, e.g. 1080 px gives (int) 227.37 =
			// 227; with width 0 the layout default is kept.
			if (screenWidth > 0)
				rightLayoutParams.height = (int) (screenWidth / 9.5f * 2);

			banner.getLogo();
			// logo url
			String urlLogo = banner.getLogo();

			imageLoader.displayImageWithDefault(rightImage, urlLogo, R.drawable.bg_default_small);

			// new tag
			if (banner.getNewFlag() == 1) {
				tvNew.setVisibility(View.VISIBLE);
			} else {
				tvNew.setVisibility(View.GONE);
			}

			// click item
			View itemView = convertView.findViewById(R.id.ly_content);
			itemView.setOnClickListener(new BannerClickListener(this, banner, banners));

			// add to container
			bannerContainer.addView(convertView, bannerContainer.getChildCount() - 1);

		}

		// add more view
		moreView = null;
		// Runs with moreView null, so the reminder entry is re-inflated and appended after the
		// banners when notices exist.
		updateMoreView();

	}

	private String getLogoSizeParam() {

		int wi = ScreenMetrics.getInstance(this).screenWidth;
		int hi = ScreenMetrics.getInstance(this).screenHeight;
		String sizeInfo = "width = " + wi + "   height = " + hi;
		// Maps the screen level to a key of the banner's logo object: levels below 3 give "320",
		// 3–6 give "480", 7–8 give "720", 9 and above give "1080".
		int level = DeviceTypeUtil.getScreenLevel(wi, hi);
		if (level < 3) {
			return "320";
		} else if (level < 7) {
			return "480";
		} else if (level < 9) {
			return "720";
		} else {
			return "1080";
		}
	}

	/**
	 * update more view
	 */
	private void updateMoreView() {

		List<List<DrugNotice>> list = DrugNoticeDao.getInstance(this).getGroupedNotices();
		// With no entry attached yet, one is added only if grouped notices exist. With one
		// attached, it is removed once the notice list is empty.
		if (moreView == null || bannerContainer == null) {
			if (list.size() > 0) {
				if (moreView == null) {
					moreView = layoutInflater.inflate(R.layout.general_list_item_with_image, null);
					ImageView rightImage = (ImageView) moreView.findViewById(R.id.img_right);
					rightImage.setImageResource(R.drawable.top_big_pill);

					// layout image hei / wid
					LayoutParams rightLayoutParams = rightImage.getLayoutParams();
					if (screenWidth > 0) {
						rightLayoutParams.height = (int) (screenWidth / 9.5f * 2);
					}

					moreView.findViewById(R.id.ly_content).setOnClickListener(new MoreClickListener(this));
				}
				bannerContainer.addView(moreView);
				// Posts message 0 after 200 ms, once per time the entry is added.
				refreshHandler.sendEmptyMessageDelayed(0, 200);
			}
		} else {
			if (list.size() <= 0) {
				bannerContainer.removeView(moreView);
			}
		}
	}

	/**
	 * Redraws banners from the JSON saved under index_banner760 by onRequestSuccess, reading each
	 * banner's new flag from preferences by its index_id.
	 */
	private void loadCachedBanners(int actionId, int resultCode) {

		try {
			if (!bannersLoaded) {
				// 设置banner缓存数据
				String bannersStr = PreferenceHelper.getInstance(this).getString("index_banner760", "");
				// An empty cache leaves bannersLoaded false, so a later reply can still draw
				// banners from its own data.
				if (!TextUtils.isEmpty(bannersStr)) {
					JSONArray bannerArray = new JSONArray(bannersStr);
					List<Banner> banners = new ArrayList<Banner>();
					for (int i = 0; i < bannerArray.length(); i++) {
						JSONObject bannerJson = bannerArray.optJSONObject(i);
						// create new banner
						Banner banner = new Banner();
						banner.setIndexId(bannerJson.optString("index_id"));
						// If a banner lacks a logo object, the resulting exception is swallowed
						// below and no cached banners are shown.
						banner.setLogo(bannerJson.optJSONObject("logo").optString(getLogoSizeParam()));
						banner.setUrl(bannerJson.optString("url"));
						banner.setNeedLogin(bannerJson.optInt("need_login"));
						int isNew = PreferenceHelper.getInstance(getApplicationContext()).getInt(banner.getIndexId(), 0);
						banner.setNewFlag(isNew);

						banners.add(banner);
					}
					showBanners(banners);
					bannersLoaded = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parses the notice reply. The notice text is replaced whenever index_notice is present, while
	 * banners follow the index key.
	 */
	@Override
	protected final void onRequestSuccess(int actionId, String data) {
		try {
			{
				JSONObject root = new JSONObject(data);
				// 设置首页通知
				JSONObject jsonNotice = root.optJSONObject("index_notice");
				if (jsonNotice != null) {
					noticeType = jsonNotice.optInt("type");
					noticeTitle = jsonNotice.optString("title");
					noticeLink = jsonNotice.optString("link");
					// Trailing spaces pad the title; requestFocus gives the notice view focus
					// again.
					noticeView.setText(noticeTitle + "  ");
					noticeView.requestFocus();
				}

				// 设置banner缓存信息
				int ikey = root.optInt("index_key");
				PreferenceHelper preference = PreferenceHelper.getInstance(this);
				// Banners are rewritten only for a strictly larger key: with 5 stored, a reply of
				// 6 saves and draws the new list, and a reply of 5 falls through to the cache. The
				// default -1 lets any first key of 0 or more win.
				if (ikey > preference.getInt("index_key760", -1)) {
					preference.putInt("index_key760", ikey);
					String bannerStr = root.optString("index_banner");
					preference.putString("index_banner760", bannerStr);
					JSONArray bannerArray = new JSONArray(bannerStr);

					List<Banner> banners = new ArrayList<Banner>();
					for (int i = 0; i < bannerArray.length(); i++) {
						JSONObject bannerJson = bannerArray.optJSONObject(i);

						// create new banner
						Banner banner = new Banner();
						banner.setIndexId(bannerJson.optString("index_id"));
						banner.setLogo(bannerJson.optJSONObject("logo").optString(getLogoSizeParam()));
						banner.setUrl(bannerJson.optString("url"));
						banner.setNeedLogin(bannerJson.optInt("need_login"));
						int isNew = bannerJson.optInt("index_new");
						// Stores each banner's new flag under its own index_id, so the cached path
						// can restore it later.
						PreferenceHelper.getInstance(getApplicationContext()).putInt(banner.getIndexId(), isNew);
						banner.setNewFlag(isNew);

						banners.add(banner);
					}
					showBanners(banners);
					bannersLoaded = true;
				} else if (!bannersLoaded) {
					// 设置banner缓存数据
					String bannersStr = PreferenceHelper.getInstance(this).getString("index_banner760", "");
					// Unlike loadCachedBanners, no empty check is done here; a parse failure is
					// caught and printed below.
					JSONArray bannerArray = new JSONArray(bannersStr);
					List<Banner> banners = new ArrayList<Banner>();
					for (int i = 0; i < bannerArray.length(); i++) {
						JSONObject bannerJson = bannerArray.optJSONObject(i);
						// create new banner
						Banner banner = new Banner();
						banner.setIndexId(bannerJson.optString("index_id"));
						banner.setLogo(bannerJson.optJSONObject("logo").optString(getLogoSizeParam()));
						banner.setUrl(bannerJson.optString("url"));
						banner.setNeedLogin(bannerJson.optInt("need_login"));
						int isNew = PreferenceHelper.getInstance(getApplicationContext()).getInt(banner.getIndexId(), 0);
						banner.setNewFlag(isNew);

						banners.add(banner);
					}
					showBanners(banners);
					bannersLoaded = true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void initData() {
		// get screen attributes
		screenWidth = ScreenMetrics.getInstance(this).screenWidth;
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_small");
	}

	@Override
	protected final void onViewClick(int viewId) {
		switch (viewId) {
			case R.id.btn_private_doctor:
				MobclickAgent.onEvent(this, "index_click_761", "私人医生");
				if (application.loggedIn) {
					Intent intent = new Intent(TabSearchActivity.this, SearchWebViewActivity.class);
					String link = "";
					try {
						// The openid is Base64 of "app" plus the user id. If encoding throws, the
						// site root is opened instead.
						link = "http://m.clinic.example/kuaiwen/site/doctor/list_my_doctor?auto=1&openid="
								+ Base64Util.encode("app" + application.userInfo.uid) + "&wechat_id=android";
					} catch (Exception e) {
						link = "http://m.clinic.example";
						e.printStackTrace();
					}

					String title = "记录:" + link;
					intent.putExtra("link", link);
					intent.putExtra("type", 7);
					startActivity(intent);
				} else {
					ToastUtils2.showShort(getApplicationContext(), "请先登录");
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				}
				// Runs after either the web page or the login screen is started.
				ActivityTransition.startTransition(getParent());
				break;
			case R.id.tv_notice:

				MobclickAgent.onEvent(this, "index_click_761", "通知");

				// Negative types, or types above 4, do nothing on tap.
				if (noticeType >= 0) {
					if (noticeType == 2) {
						if (application.loggedIn && application.userInfo != null) {
							Intent integralIntent = new Intent(TabSearchActivity.this, JfMainActivity.class);
							// The user's score is parsed to an int for the points page, and a
							// fixed price of 500 is passed.
							integralIntent.putExtra("left_total", NumberUtils.toInt(application.userInfo.score));
							integralIntent.putExtra("price", 500);
							startActivity(integralIntent);

						} else {
							ToastUtils2.showShort(TabSearchActivity.this, "请先登录");
							startActivity(new Intent(TabSearchActivity.this, LoginActivity.class));
						}
						ActivityTransition.startTransition(getParent());
					} else if (noticeType == 1) {
						// Type 1 switches the main tab bar to the patient tab, using the static
						// radio group only when it exists.
						if (MainTabActivity.tabRadioGroup != null)
							MainTabActivity.tabRadioGroup.check(R.id.radio_patient);
					} else if (noticeType == 0) {
						Intent dIntent = new Intent(TabSearchActivity.this, SearchWebViewActivity.class);
						dIntent.putExtra("link", noticeLink);
						dIntent.putExtra("title", "详情");
						dIntent.putExtra("type", 7);
						startActivity(dIntent);
						ActivityTransition.startTransition(getParent());
					} else if (noticeType == 3) {
						Intent intent = new Intent(getApplicationContext(), SearchWebViewActivity.class);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// For type 3 the notice link is used as a topic id appended to the query,
						// not as a full URL.
						intent.putExtra("link", "http://m.clinic.example/tbxl/gettopicinfo?id=" + noticeLink);
						intent.putExtra("title", "话题详情");
						intent.putExtra("type", 7);
						startActivity(intent);
						ActivityTransition.startTransition(getParent());
					} else if (noticeType == 4) {
						Intent intent = new Intent(this, ToolDrugNoticeActivity.class);
						startActivity(intent);
						ActivityTransition.startTransition(getParent());
					}
				}
				break;

			case R.id.btn_third:
				MobclickAgent.onEvent(this, "index_click_761", "免费咨询附近医生");

				if (application.loggedIn) {
					// The target is named by a string, so renaming that class is not caught at
					// compile time.
					startActivity(new Intent().setClassName(getApplicationContext(), "com.ts.zys.ui.ask.ChatRecordActivity"));
				} else {
					ToastUtils2.showShort(getApplicationContext(), "请先登录");
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				}
				ActivityTransition.startTransition(getParent());
				break;
			case R.id.btn_fourth:
				MobclickAgent.onEvent(this, "index_click_761", "免费咨询附近医院");

				startActivity(new Intent(this, TabAskDoctorActivity.class));
				ActivityTransition.startTransition(getParent());
				break;
			default:
				break;
		}

	}

	@Override
	protected final void initTitle() {
		// Hides the shared title bar from BaseActivity; this screen draws its own header.
		titleLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.search_index);

		// register receiver
		registerReceiver(indexReceiver, new IntentFilter(AppState.ACTION_LOGOUT));

		// 设置头部图
		ImageView topImage = (ImageView) findViewById(R.id.img_top);
		findViewById(R.id.btn_private_doctor).setOnClickListener(this);

		int defW = 480;
		int defH = 252;

		if (screenWidth > 0)
			topImage.getLayoutParams().height = (int) (screenWidth / (float) defW * defH);

		// 设置首页通知信息
		noticeView = (TextView) findViewById(R.id.tv_notice_content);
		findViewById(R.id.tv_notice).setOnClickListener(this);

		// 设置切换图
		ImageView leftImage = (ImageView) findViewById(R.id.img_left_bg);
		ImageView rightImage = (ImageView) findViewById(R.id.img_right_bg);

		// layout image hei / wid
		LayoutParams leftLayoutParams = leftImage.getLayoutParams();
		LayoutParams rightLayoutParams = rightImage.getLayoutParams();
		if (screenWidth > 0)
			leftLayoutParams.height = (int) (screenWidth / 9f * 2);
		if (screenWidth > 0)
			rightLayoutParams.height = (int) (screenWidth / 9f * 2);

		scrollView = (ScrollView) findViewById(R.id.sc_main);

		// third layout
		noticeCountView = (TextView) findViewById(R.id.tv_mj_count);
		findViewById(R.id.btn_third).setOnClickListener(this);
		findViewById(R.id.btn_fourth).setOnClickListener(this);

		// banner container
		bannerContainer = (LinearLayout) findViewById(R.id.ly_banners);

		// 用药提醒
		try {
			if (DrugAlarmManager.getInstance(this).getAlarms().size() > 0) {
				String lastSaveTime = PreferenceHelper.getInstance(this).getString("tool_notice_today_uv", null);
				String curSaveTime = EncryptUtil.encode(System.currentTimeMillis() / 1000 + "");
				// The event is sent when no value is stored, or when the stored value differs from
				// the encoding of the current epoch seconds, and the new value replaces it.
				if (lastSaveTime == null || !lastSaveTime.equals(curSaveTime)) {
					MobclickAgent.onEvent(getApplicationContext(), "tool_notice_today_uv");
					PreferenceHelper.getInstance(this).putString("tool_notice_today_uv", curSaveTime);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows cached banners at once; the reply from onResume may replace them with a newer set.
		loadCachedBanners(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, hence the try block.
			if (indexReceiver != null)
				unregisterReceiver(indexReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 统一请求
		if (!requestingFlags[1]) {
			HttpParams params = new HttpParams();

			// request parameter
			int ikey = PreferenceHelper.getInstance(TabSearchActivity.this).getInt("index_key760", -1);
			// Sends the last stored index key, -1 if none, and onRequestSuccess compares the
			// reply's key against it.
			params.put("ikey", ikey + "");

			// start async task request listbanners
			httpClient.post("http://api.clinic.example/v7/index/notice", params, responseHandler, 1);
		}
		noticeView.requestFocus();
		// Brings the reminder entry in line with any notices added or deleted while the screen was
		// away.
		updateMoreView();
	}
}
