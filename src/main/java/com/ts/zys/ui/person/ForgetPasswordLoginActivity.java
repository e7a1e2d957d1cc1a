/*
 * Re-authenticates the user with account and password so that the app's password lock can be
 * turned off. initData reads the launch type, the saved phone number and the application object,
 * and onCreate prefills the account field from them. A login tap posts the credentials, and the
 * results arrive through the request callbacks. On success with launch type 0, the parsed user
 * info is copied into the shared application state and preferences before clearLockAndFinish runs.
 * Any other launch type skips that step and only clears the lock.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.db.dao.TalkRecordDao;
import com.ts.zys.parser.account.LoginResultParser;
import com.ts.zys.ui.account.InvitationCodeActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

/**
 * @ClassName: ForgetPasswordLoginActivity
 * @Description: 登陆界面
 */
public class ForgetPasswordLoginActivity extends BaseActivity {
	/**
	 * Saved phone number from initData, defaulting to an empty string when none is stored.
	 */
	String telephone = null;
	EditText accountInput = null;
	EditText passwordInput = null;
	String password = null;
	ZYSApplication app = null;
	/**
	 * Read from the "type" intent extra; 0 selects the full login handling in onRequestSuccess.
	 */
	int launchType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
		accountInput = (EditText) findViewById(R.id.lv_zhanghao_input);
		passwordInput = (EditText) findViewById(R.id.lv_mima_input);
		accountInput.setText(telephone);
		// Needs telephone to be non-null, so initData must already have run; with the default ""
		// the cursor sits at position 0.
		accountInput.setSelection(telephone.length());
		findViewById(R.id.lv_login).setOnClickListener(this);
		findViewById(R.id.btn_logo_back).setOnClickListener(this);
	}

	@Override
	protected final void onRequestError(int request, int error) {
		// Error code 2 gets its own message; every other code is reported as a network failure.
		switch (error) {// 根据错误码显示相应的提示
		case 2:
			ToastUtils2.show(this, R.string.error_login_cannel_unregister);
			break;
		default:
			ToastUtils2.show(this, R.string.error_network_connect_error);
			break;
		}
	}

	@Override
	protected final void onRequestSuccess(int request, String result) {
		super.onRequestSuccess(request, result);// super handle the result
		if (launchType == 0) {
			try {
				app.userInfo = LoginResultParser.parse(result);
				app.loggedIn = true;
				ThirdPartyConfig.loginType = 0;
				PreferenceHelper.getInstance(this).put("loginType",
						ThirdPartyConfig.loginType);
				app.talkCount = NumberUtils.parseInt(app.userInfo.getTalkCount());
				app.messageCount = NumberUtils.parseInt(app.userInfo.getMessageCount());
				app.noticeCount = NumberUtils.parseInt(app.userInfo.getNoticeCount());
				application.collectCount = NumberUtils.parseInt(app.userInfo.getCollectCount());
				String enterpriseCode = app.userInfo.getNeedInviteCode();
				// A flag of "1" opens the invitation-code screen, but the login handling below
				// still continues.
				if ("1".equals(enterpriseCode)) {
					startActivity(new Intent(this, InvitationCodeActivity.class));
				}
				PreferenceHelper pref = PreferenceHelper.getInstance(this);// 保存登录信息
				pref.put("telPohne", accountInput.getText().toString());
				pref.put("password", passwordInput.getText().toString());
				pref.put("isLogin", true);

				if (app.talkCount > 0) {
					String tids = app.userInfo.getTalkRids();
					String sss = "talk_rids = " + tids;
					if (tids != null) {
						// 读取上次聊天记录
						String[] idlist = tids.split(",");
						TalkRecordDao talkRecordDao = TalkRecordDao
								.getInstance(this);
						int size = idlist.length;
						String uid = app.userInfo.getUid();
						String t = null;
						for (int i = 0; i < size; i++) {
							if (!TextUtils.isEmpty(idlist[i])) {
								t = talkRecordDao.queryLastId(idlist[i],
										uid);
								if (TextUtils.isEmpty(t)) {
									t = "-1";
								}
								pref.put("talk_" + uid + "_" + idlist[i],
										t);
							}
						}
					}
				}
				String hv = app.userInfo.getScore();
				// A score that is empty or "0" produces no reward toast.
				if (!TextUtils.isEmpty(hv) && !hv.equals("0")) {

					ToastUtils2.showLong(getApplicationContext(),
							"今日首次登录，奖励" + hv + "健康值");
				}
				showLoading();
				String key = "uid" + application.userInfo.getUid();
				application.onUserLogin();
				dismissLoading();
				clearLockAndFinish();
			} catch (Exception e) {
				e.printStackTrace();
				hintText.setVisibility(View.VISIBLE);
				hintText.setText(R.string.error_inner);
				dismissLoading();
			}
		} else {
			clearLockAndFinish();
		}
	}

	/**
	 * Turns off both the persisted "app_is_locked" flag and the in-memory lockEnabled flag, then
	 * returns RESULT_OK to the caller.
	 */
	private void clearLockAndFinish() {
		showToast("已经取消密码保护，如需要，请重新设置！");
		PreferenceHelper.getInstance(getApplicationContext()).put("app_is_locked", false);
		app.lockEnabled = false;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected final void initData() {
		launchType = getIntent().getIntExtra("type", 0);
		telephone = PreferenceHelper.getInstance(getApplicationContext()).getString("telPohne",
				"");
		password = PreferenceHelper.getInstance(getApplicationContext()).getString("password",
				"");
		app = (ZYSApplication) getApplication();
	}

	@Override
	protected final void onRequestFailed(int request, String error) {
		ToastUtils2.show(getApplicationContext(), error);
	}

	@Override
	protected final void onViewClick(int vid) {
		super.onViewClick(vid);
		switch (vid) {
		case R.id.btn_logo_back:// 返回
			finishWithAnim();
			break;
		case R.id.lv_login:// 登陆
			// Both fields must be non-empty before anything is sent.
			if (TextUtils.isEmpty(passwordInput.getText().toString())
					|| TextUtils.isEmpty(accountInput.getText().toString())) {
				showToast("请输入帐号或密码！");
				return;
			}
			ThirdPartyConfig.loginType = 0;
			NumberUtils.hideSoftInput(this, passwordInput);
			// The flag is raised before posting, so further taps send nothing while it stays true.
			if (!requestingFlags[0]) {
				requestingFlags[0] = true;
				showLoading();
				netErrorLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				com.a.a.e.a.b params = new com.a.a.e.a.b();
				params.a("uname", accountInput.getText().toString());
				params.a("passwd", passwordInput.getText().toString());
				// The trailing 0 is the request id that is passed back to the callbacks.
				httpClient.post("http://api.example/common/account/login",
						params, responseHandler, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void initViews() {
		// The title bar's right icon becomes the clear-input button.
		titleRightIcon.setImageResource(R.drawable.btn_clean_input);
	}

}
