/*
 * Confirms a submitted question. It posts the question id from the intent and, from the reply,
 * fills an image banner and the share details, then pops a share prompt. A successful share from
 * the button or the prompt sends a coupon request under action 1, and its reply sets the notified
 * flag. On each resume, if system notifications are off on Android 5.0 or later, a tappable tip is
 * shown that opens the notification settings.
 */
package com.ts.zys.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.codec.CodecUtil;
import com.supercwn.banner.SuperBanner;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.dialog.BaseDialog;
import com.ts.zys.ui.dialog.ShareGetReplyDialog;
import com.ts.zys.utils.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.json.JSONObject;

public class FreeAskResultActivity extends BaseActivity {
	/**
	 * Read from the "tid" extra in initData and sent with the success request.
	 */
	private String tid;
	private SuperBanner banner;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private String shareUrl;
	/**
	 * Becomes true only when the action-1 coupon request succeeds.
	 */
	boolean notified;

	private TextView notificationTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateDataLayout(R.layout.act_free_ask_result_layout);

		setViews();

		// Posts the success request only if action 0 is not already flagged as in progress.
		if (!requestingFlags[0]) {
			HttpParams params = new HttpParams();
			params.put("unique_id", application.userInfo.uid);
			params.put("tid", tid);
			HttpClient2.post("https://api.example/v8/ask/tiwensuccess", params, 0, this);
		}
	}

	@Override
	protected final void initData() {
		tid = getIntent().getStringExtra("tid");
	}

	@Override
	protected final void initTitle() {
		titleText.setText("提问成功");
		titleRightIcon.setVisibility(View.GONE);
	}

	protected final void setViews() {
		click(R.id.act_free_ask_ret_share);
		banner = find(R.id.act_free_ask_ret_banner);
		notificationTip = find(R.id.act_free_ask_result_open_notification);
		click(R.id.act_free_ask_ret_share);
	}

	@Override
	protected void doClickAction(int clickId) {
		super.doClickAction(clickId);
		switch (clickId) {
		case R.id.act_free_ask_ret_share:
		// The prompt's button reaches this handler because the prompt is given this activity as
		// its click listener.
		case R.id.dialog_share_getreply_btn:
			ShareHelper.getInstance().setShareType("1:2").showShareDialog(this, shareUrl, shareTitle, shareContent,
					shareImageUrl, new ShareHelper.ShareListener() {

						@Override
						public void onShareSuccess() {
							// A coupon is requested only on a successful share; failure and cancel
							// do nothing.
							sendCoupon();
						}

						@Override
						public void onShareFail(SHARE_MEDIA media, Throwable throwable) {

						}

						@Override
						public void onShareCancel() {

						}
					});
			break;
		}
	}

	@Override
	protected void handleJson(int action, String jsonData) {
		super.handleJson(action, jsonData);
		if (action == 0) {
			try {
				JSONObject json = new JSONObject(jsonData);
				// Any parse error lands in the catch. If shareInfo is missing, the banner may
				// already be running but the share fields stay null.
				List<String> paths = JSONArray.parseArray(json.optString("showList"), String.class);
				// All pages stay built, manual swiping is turned off, and images rotate every 3000
				// ms.
				banner.setPages(paths, () -> new CustomViewHolder()).setOffscreenPageLimit(paths.size()).setBannerStyle(0)
						.setBannerAnimation(com.supercwn.banner.c.b_2.class).setViewPagerIsScroll(false).setDelayTime(3000).start();
				JSONObject shareInfo = json.getJSONObject("shareInfo");
				shareTitle = shareInfo.optString("title");
				shareContent = shareInfo.optString("content");
				shareImageUrl = shareInfo.optString("imgurl");
				shareUrl = shareInfo.optString("shareurl");
				// The share prompt appears each time an action-0 reply parses fully.
				BaseDialog dialog = new ShareGetReplyDialog(this).setClickListener(this);
				dialog.show();
				VdsAgent.showDialog((Dialog) dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action == 1) {
			notified = true;
		}
	}

	@Override
	protected void handleResult400(int action, String errMsg) {
		super.handleResult400(action, errMsg);
	}

	@Override
	public void handleNetErr(okhttp3.Call httpCall, okhttp3.Response call, Exception e, int action) {
		super.handleNetErr(httpCall, call, e, action);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 适配5.0以上通知栏显示开启通知的提示
		if (Build.VERSION.SDK_INT >= 21 && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			// The tip is built only while hidden, so later resumes keep the existing text instead
			// of appending the link again.
			if (notificationTip.getVisibility() == View.GONE) {
				// LinkMovementMethod is what makes the ClickableSpan respond to taps, and the
				// transparent highlight avoids a tint on press.
				notificationTip.setMovementMethod(LinkMovementMethod.getInstance());
				notificationTip.setHighlightColor(Color.TRANSPARENT);
				notificationTip.setVisibility(View.VISIBLE);
				SpannableStringBuilder sb = new SpannableStringBuilder("留意APP系统通知，");
				sb.append("打开通知", new ClickableSpan() {
					@Override
					public void onClick(View view) {
						try {
							// The extras for both newer and older settings screens go on one
							// intent; if starting it throws, the catch opens this app's details
							// page instead.
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
							//这种方案适用于 API 26, 即8.0（含8.0）以上可以用
							intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
							intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);

							//这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
							intent.putExtra("app_package", getPackageName());
							intent.putExtra("app_uid", getApplicationInfo().uid);
							startActivity(intent);
						} catch (Exception e) {
							Intent intent = new Intent();

							//下面这种方案是直接跳转到当前应用的设置界面。
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
					}
				}, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				notificationTip.setText(sb);
			}
		} else
			notificationTip.setVisibility(View.GONE);
	}

	// 发放优惠券
	private void sendCoupon() {
		try {
			// Posts only when tryBeginRequest for action 1 returns true.
			if (tryBeginRequest(1, false, null)) {
				HttpParams params = new HttpParams();
				params.put("uid", application.userInfo.uid);
				params.put("wechat_id", "android");
				// The coupon id is fixed at "21", and openid is CodecUtil's encoding of "app"
				// followed by the uid.
				params.put("coupon_id", "21");
				params.put("openid", CodecUtil.encode("app" + application.userInfo.uid));
				// The reply comes back as action 1, which sets notified in handleJson.
				HttpClient2.post("https://api.example/kuaiwen/coupon/send", params, 1, this, application);
			}
		} catch (Exception e) {
		}
	}

}
