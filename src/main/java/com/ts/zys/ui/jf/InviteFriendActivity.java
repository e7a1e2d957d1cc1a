/*
 * Screen for inviting friends. It shows the user's invite code (the user's uid), server-side
 * invite counts, and the reward amount passed in the intent. Three share channels are offered: a
 * third-party share dialog, the system share chooser, and SMS. A logged-out user gets a login
 * confirm dialog before any channel opens. The invite counts come from one POST with request id 0,
 * and onRequestSuccess fills the text views from it. onResume reloads the counts when
 * AppState.needRefresh is set.
 */
package com.ts.zys.ui.jf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends BaseActivity {

	private ZYSApplication app;
	private TextView inviteCodeText, inviteStatsText, healthValueText;
	/**
	 * 邀请成功的奖励健康值
	 */
	private String inviteValue = "";

	/**
	 * 第三方分享
	 */
	final void shareViaThirdParty() {
		// The uid is put into the text only when logged in. The other branch never reads userInfo.
		String _content = (app.loggedIn) ? "我的邀请码：" + app.userInfo.uid
				+ "。【#快速问医生#输入邀请码赚“健康值”啦】免费咨询医生就用快速问医生，还能赚“健康值”哦..（分享自@快速问医生） http://dl.clinic.example/40"
				: "关爱健康的好软件，自从有了它小病小痛都不用去医院了，还可以直接问医生哦，到http://dl.clinic.example/40 下载既可～";
		ShareDialog shareDialog = new ShareDialog(this, 4,
				_content, "http://api.clinic.example/pub/images/share_logo.png");
		// Adding the current time in milliseconds as a fragment makes each shared link differ
		// while it still opens the same download page.
		shareDialog.share("http://dl.clinic.example/40#" + System.currentTimeMillis());
	}

	/**
	 * 系统功能分享
	 */
	final void shareViaSystem() {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
			String text = app.loggedIn ? "hi～我正在用《快速问医生》，它可免费咨询医生，还能赚“健康值”。下载地址：http://dl.clinic.example/40。"
					+ "我的邀请码："
					+ app.userInfo.uid
					: "hi～我正在用《快速问医生》，它可免费咨询医生，还能赚“健康值”。下载地址：http://dl.clinic.example/40";
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// The new-task flag is set before the chooser is built, and the chooser is what gets
			// started.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享自："));
		} catch (Exception e) {
			// Any failure while building or starting the chooser shows a toast instead of
			// crashing.
			ToastUtils2.show(getApplicationContext(), "分享失败");
		}
	}

	/**
	 * 发送短信息
	 */
	final void sendSmsInvite() {
		try {
			// An empty "smsto:" address opens the SMS app with no recipient filled in, so the user
			// picks one. The text goes in as "sms_body".
			Intent it = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:"));
			String text = app.loggedIn ? "hi～我正在用《快速问医生》，它可免费咨询医生，还能赚“健康值”。下载地址：http://dl.clinic.example/40。"
					+ "我的邀请码："
					+ app.userInfo.uid
					: "hi～我正在用《快速问医生》，它可免费咨询医生，还能赚“健康值”。下载地址：http://dl.clinic.example/40。";
			it.putExtra("sms_body", text);
			startActivity(it);
		} catch (Exception e) {
			ToastUtils2.show(getApplicationContext(), "启动信息功能失败");
		}
	}

	private void loadInviteInfo() {
		// Blocks a second request while requestingFlags[0] is true. Logged-out users skip the
		// request and only see the content area.
		if (!requestingFlags[0]) {
			hintText.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.GONE);
			if (!app.loggedIn) {
				dataLayout.setVisibility(View.VISIBLE);
			} else {
				requestingFlags[0] = true;
				showLoading();
				HttpParams rp = new HttpParams();
				rp.put("userid", app.userInfo.uid);
				httpClient.post(
						ApiConstants.JF_GET_SIMPLE_INVITE_INFO,
						rp, responseHandler, 0);
			}
		}
	}

	@Override
	protected final void onRequestError(final int id, final int status) {
		super.onRequestError(id, status);
		// Only statuses 2 and 3 show the network-settings toast. Other statuses get only the base
		// class handling.
		if (status == 3 || status == 2) {
			showToast("请设置网络");
		}
	}

	@Override
	protected final void onRequestSuccess(final int index, final String result) {
		super.onRequestSuccess(index, result);
		try {
			// The content area is shown before parsing. The catch block hides it again and shows
			// the error hint instead.
			dataLayout.setVisibility(View.VISIBLE);
			JSONObject json = new JSONObject(result);
			StringBuilder sb = new StringBuilder();
			// Calls app.userInfo without a null check. This relies on the request being sent only when
			// logged in.
			sb.append("我的邀请码：").append(app.userInfo.uid);
			inviteCodeText.setText(sb.toString());
			sb = new StringBuilder();
			// optString returns "" for a missing key, so a reply without num_me reads "我已成功邀请人".
			sb.append("已有").append(json.optString("num_all"))
					.append("人成功分享给亲朋好友\n").append("我已成功邀请")
					.append(json.optString("num_me")).append("人");
			inviteStatsText.setText(sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			hintText.setText(2131230753);
			hintText.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void initData() {
		app = (ZYSApplication) getApplication();
		Intent intent = getIntent();
		inviteValue = intent.getStringExtra("invite_value");
		if (TextUtils.isEmpty(inviteValue)) {
			// An absent or empty extra falls back to "2000", so the reward label always has a
			// number.
			inviteValue = "2000";
		}
	}

	@Override
	protected final void onViewClick(final int id) {
		super.onViewClick(id);
		switch (id) {

		// 提示
		case R.id.invite_activity_prompt_btn:
			// Records that the rules were opened. onResume reads this flag to pick the right title
			// icon.
			PreferenceHelper.getInstance(getApplicationContext()).putBoolean(
					"read_invite_rule", true);
			startActivity(new Intent(getApplicationContext(),
					JFRulesActivity.class));
			break;

		// 关闭
		case R.id.title_iv_left:
			super.finishWithAnim();
			break;

		case R.id.view_neterror_tv_btn:
			loadInviteInfo();
			break;

		case R.id.invite_activity_system_btn:
			if (application.loggedIn) {
				shareViaSystem();
			} else {
				// A logged-out user gets a confirm dialog instead of the share. The listener
				// object decides what "登录" and "继续邀请" do.
				DialogUtils.showConfirm(InviteFriendActivity.this,
						"登录后邀请好友才有健康值哦", "登录", "继续邀请",
						new SystemShareLoginListener(InviteFriendActivity.this));
			}
			break;

		// 短信
		case R.id.invite_activity_sms_btn:
			if (application.loggedIn) {
				sendSmsInvite();
			} else {
				DialogUtils.showConfirm(InviteFriendActivity.this,
						"登录后邀请好友才有健康值哦", "登录", "继续邀请",
								new SmsLoginListener(InviteFriendActivity.this));
			}
			break;

		case R.id.invite_activity_share_btn:
			if (application.loggedIn) {
				shareViaThirdParty();
			} else {
				DialogUtils.showConfirm(InviteFriendActivity.this,
						"登录后邀请好友才有健康值哦", "登录", "继续邀请",
						new ShareLoginListener(InviteFriendActivity.this));
			}
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleText.setText("邀请好友");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(2130903093);
		// The content area stays hidden until loadInviteInfo shows it, either directly for a
		// logged-out user or after a successful reply.
		dataLayout.setVisibility(View.GONE);
		inviteCodeText = (TextView) findViewById(R.id.invite_activity_invite_code_text);
		findViewById(R.id.invite_activity_share_btn).setOnClickListener(this);
		findViewById(R.id.invite_activity_sms_btn).setOnClickListener(this);
		findViewById(R.id.invite_activity_system_btn).setOnClickListener(this);
		inviteStatsText = (TextView) findViewById(R.id.invite_activity_invite_stats_text);
		healthValueText = (TextView) findViewById(R.id.invite_activity_health_value);
		// Uses the value initData stored, for example "2000健康值" when no extra was given.
		healthValueText.setText(new StringBuilder(inviteValue).append("健康值"));
		loadInviteInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppState.needRefresh) {
			// The flag is cleared before reloading, so each time it is set it triggers one reload.
			AppState.needRefresh = false;
			loadInviteInfo();
		}
		if (PreferenceHelper.getInstance(getApplicationContext()).getBoolean(
				"read_invite_rule", false)) {
			titleRightIcon.setImageResource(2130838721);
		} else {
			titleRightIcon.setImageResource(2130838722);

		}
	}
}
