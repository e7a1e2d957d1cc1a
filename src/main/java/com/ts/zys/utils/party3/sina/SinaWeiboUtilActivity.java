/*
 * Starts Sina Weibo authorization and then either forwards to the share screen or signs the user
 * into the app's account system. onCreate checks the network and reads the "type" extra into mode.
 * It then asks ssoHandler whether an authorization exists. If one does, it fills
 * ThirdPartyConfig's open account fields and opens the share screen, asks to reuse the remembered
 * account, or returns at once; otherwise it starts a new authorization. loginByOtherAccount posts
 * those fields to the server, and onRequestSuccess turns the reply into application and preference
 * state. Every failure path clears openId and openName before closing.
 */
package com.ts.zys.utils.party3.sina;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.db.dao.TalkRecordDao;
import com.ts.zys.parser.account.LoginResultParser;
import com.ts.zys.service.GetUnreadMsgListService;
import com.ts.zys.ui.account.InvitationCodeActivity;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;

public class SinaWeiboUtilActivity extends BaseActivity {
	private com.sina.weibo.sdk.a.b authInfo;
	com.sina.weibo.sdk.a.a_2 ssoHandler;
	/**
	 * Kept in a field because onActivityResult must pass results to the same handler that started
	 * the authorization.
	 */
	private com.sina.weibo.sdk.a.a.a_2 webAuthHandler;
	/**
	 * 界面类型：2 为分享，其余为登录；为 0 时不发起授权
	 */
	int mode;
	View.OnClickListener clickListener = new AccountClickListener(this);

	/**
	 * Static helpers take the activity as a parameter, so they can be called from outside an
	 * instance.
	 */
	static void close(SinaWeiboUtilActivity activity) {
		activity.superClosePage();
	}

	/**
	 * 用新浪授权信息登录账号系统
	 */
	static void loginByOtherAccount(SinaWeiboUtilActivity activity) {
		// requestingFlags[1] blocks a second sync until the first request ends.
		if (!activity.requestingFlags[1]) {
			activity.requestingFlags[1] = true;
			ToastUtils2.showShort(activity.getApplicationContext(), "同步 示例应用 账号系统");
			activity.showLoading();
			activity.titleLeftIcon.setVisibility(View.GONE);
			activity.titleRightText.setVisibility(View.GONE);
			HttpParams params = new HttpParams();
			params.put("type", "2");
			// Province and city come from preferences and are sent as null if never stored.
			params.put("province", PreferenceHelper.getInstance(activity.getApplicationContext()).getString("ProvinceName", null));
			params.put("city", PreferenceHelper.getInstance(activity.getApplicationContext()).getString("CityName", null));
			params.put("openid", ThirdPartyConfig.openId);
			params.put("openname", ThirdPartyConfig.openName);
			params.put("openuid", ThirdPartyConfig.openUid);
			String face = PreferenceHelper.getInstance(activity.getApplicationContext())
					.getString("lastSINAAccountFace" + ThirdPartyConfig.openUid, null);
			String faceLog = "face = " + face;
			params.put("face", face);
			String gender = PreferenceHelper.getInstance(activity.getApplicationContext())
					.getString("lastSINAAccountGender" + ThirdPartyConfig.openUid, null);
			// The gender is looked up first under the openUid key, then under the openId key. A
			// hit on the openId key is copied to the openUid key, so the next lookup finds it
			// directly.
			if (TextUtils.isEmpty(gender)) {
				gender = PreferenceHelper.getInstance(activity.getApplicationContext())
						.getString("lastSINAAccountGender" + ThirdPartyConfig.openId, null);
				if (!TextUtils.isEmpty(gender)) {
					PreferenceHelper.getInstance(activity.getApplicationContext())
							.putString("lastSINAAccountGender" + ThirdPartyConfig.openUid, gender);
				}
			}
			String genderLog = "gender = " + gender;
			// 1 男，2 女，0 未知
			int genderCode = "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 0;
			params.put("gender", genderCode + "");
			activity.httpClient.post("https://api.example/common/account/login_by_other", params, activity.responseHandler, 1);
		}
	}

	static void requestUserInfo(SinaWeiboUtilActivity activity) {
		new com.sina.weibo.sdk.c.d(SinaUtil.getAuth(activity)).a(new UserInfoRequestListener(activity));
	}

	final void startAuthFlow() {
		// A missing "type" extra leaves mode at 0, so the page closes without authorizing.
		if(mode > 0) {
			authorizeWeibo();
			
		} else {
			super.finishWithAnim();
		}
	}
	
	final void authorizeWeibo() {
		// A new handler is built on each call, replacing any earlier one that onActivityResult
		// would forward to.
		webAuthHandler = new com.sina.weibo.sdk.a.a.a_2(this, authInfo);
		webAuthHandler.a(new SinaAuthListener(this));
	}
	
	final void openShareActivity() {
		// The incoming intent keeps its extras (titleId, content, image_file), so the share screen
		// receives the same data this activity was started with.
		Intent intent = getIntent();
		intent.setClass(SinaWeiboUtilActivity.this, SinaWeiboShareActivity.class);
		startActivity(intent);
		super.finishWithAnim();
	}
	
	/**
	 * 清除授权帐号信息并关闭页面
	 */
	private void clearAccountAndFinish() {
		// openUid is left as it was; only the id and display name are cleared.
		ThirdPartyConfig.openId = null;
		ThirdPartyConfig.openName = null;
		super.finishWithAnim();
	}

	@Override
	protected void onRequestError(int type,int state) {
		// State 2 gets the longer no-network message; every other state gets the short retry
		// message. Both clear the account and close.
		if(state == 2) {
			ToastUtils2.showLong(getApplicationContext(), "同步失败，网络未连接，请设置网络后重试");
			clearAccountAndFinish();
		} else {
			ToastUtils2.showShort(getApplicationContext(), "同步失败，网络不给力哦，请重试");
			clearAccountAndFinish();
		}
	}

	@Override
	protected void onRequestSuccess(int type,String accessToken) {
		// The parameter is the server reply body handed to LoginResultParser. Any exception below,
		// such as a parse failure or a null field, goes to the catch block, which clears the
		// account.
		super.onRequestSuccess(type, accessToken);
		try {
			ZYSApplication application = (ZYSApplication) getApplication();
			application.userInfo = LoginResultParser.parse(accessToken);
			ThirdPartyConfig.loginType = 2;
			PreferenceHelper.getInstance(this).putInt("loginType", ThirdPartyConfig.loginType);
			PreferenceHelper.getInstance(getApplicationContext()).putBoolean("isLogin", true);
			application.loggedIn = true;
			application.talkCount = NumberUtils.toInt(application.userInfo.getTalkCount());
			application.superviseCount = NumberUtils.toInt(application.userInfo.getSuperviseCount());
			application.consultCount = NumberUtils.toInt(application.userInfo.getConsultCount());
			application.messageCount = NumberUtils.toInt(application.userInfo.getMessageCount());
			
			// The stored count for this uid is used only when the in-memory count is not already
			// positive.
			if(application.newChatCount <= 0) {
				application.newChatCount = PreferenceHelper.getInstance(this).getInt("newChatRecord" + application.userInfo.getUid(), 0);
			}
			if(application.talkCount > 0) {
				String talk_rids = application.userInfo.getTalkRids();
				String talk_rids2 = "talk_rids = " + talk_rids;
				
				if (talk_rids != null) {
					// For example, talk_rids "5,,7" with uid "9" writes keys talk_9_5 and
					// talk_9_7. The empty middle entry is skipped, and a missing last id is stored
					// as "-1".
					String[] ridArray = talk_rids.split(",");
					TalkRecordDao dao = TalkRecordDao.getInstance(getApplicationContext());
					String rid;
					int l = ridArray.length;
					String uid = application.userInfo.getUid();
					for (int i = 0; i < l; i++) {
						if (!TextUtils.isEmpty(ridArray[i])) {
							rid = dao.queryLastId(ridArray[i], uid);
							if(TextUtils.isEmpty(rid)) {
								rid = "-1";
							}
							PreferenceHelper.getInstance(getApplicationContext()).putString("talk_" + uid + "_" + ridArray[i], rid);
						}
					}
				}
			}

			int caseId = application.superviseCount;
			// The invitation-code screen is started in addition; this activity still finishes with
			// RESULT_OK below.
			if ("1".equals(application.userInfo.getNeedInviteCode())) {
				startActivity(new Intent(this,
						InvitationCodeActivity.class));
			}
			
			String jkz = application.userInfo.getScore();
			// An empty score or "0" shows no reward toast.
			if(!TextUtils.isEmpty(jkz) && !jkz.equals("0")) {
				ToastUtils2.showLong(getApplicationContext(), "今日首次登录，奖励" + jkz + "健康值");
			}
			
			String uidTag = "uid" + application.userInfo.getUid();
			application.onUserLogin();
			startService(new Intent(getApplicationContext(),
					GetUnreadMsgListService.class));
			
			// Only the listed action values set a flag; the default 0 and any other value set
			// nothing.
			switch (getIntent().getIntExtra("action", 0)) {
			case 1:
				AppState.pendingAction1 = true;
				break;
			case 2:
				AppState.pendingAction2 = true;
				break;
			case 3:
				AppState.pendingAction3 = true;
				break;
			case 4:
				AppState.pendingAction4 = true;
				break;
			case 13:
				AppState.openTalkDetail = 1;
				break;
			case 14:
				AppState.openFourteen = 1;
				break;
			case 15:
				AppState.openFifteen = 1;
				break;
			case 18:
				AppState.openEighteen = 1;
				break;
			}
			
			setResult(RESULT_OK);
			super.finishWithAnim();

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils2.showLong(getApplicationContext(), "服务器维护中，请稍后重试");
			clearAccountAndFinish();
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onRequestFailed(int type,String msg) {
		// The server-supplied message is shown as is before the account is cleared.
		ToastUtils2.showShort(getApplicationContext(), msg);
		clearAccountAndFinish();
	}
	
	@Override
	protected void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
		case R.id.title_iv_left:
			// 关闭
			super.finishWithAnim();
			break;
		}
	}
	
	@Override
	protected void initTitle() {
		titleLeftIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要！发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (webAuthHandler != null) {
			webAuthHandler.a(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Returns before mode is read, so no authorization starts without a connection.
		if (!NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
			ToastUtils2.showShort(getApplicationContext(), R.string.error_network);
			// 网络不可用，未连接
			super.finishWithAnim();
			return;
		}
		
		mode = getIntent().getIntExtra("type", 0);
		
		if (mode == 2) {
			titleText.setText("新浪微博分享");
		} else {
			titleText.setText("新浪微博登录");
		}
		// The share screen sends sinaAppKey as its "source" parameter, so it relies on this
		// assignment.
		ThirdPartyConfig.sinaAppKey = getString(R.string.sina_client_id);
		ThirdPartyConfig.sinaClientSecret = getString(R.string.sina_client_secret);
		authInfo = new com.sina.weibo.sdk.a.b(this, ThirdPartyConfig.sinaAppKey,
				ThirdPartyConfig.sinaClientSecret);
		ssoHandler = SinaUtil.getAuth(this);
		
		// The result of ssoHandler.a() decides whether the stored identifiers are reused or a new
		// authorization starts.
		boolean hasOauthed = ssoHandler.a();
		String hasOauthedLog = "sina share hasOauthed = " + hasOauthed;
		
		ThirdPartyConfig.openName = PreferenceHelper.getInstance(this).getString("lastSinaAccount", null);
		if (hasOauthed) {
			// 已经认证过新浪微博的情况
			ThirdPartyConfig.openId = ssoHandler.c();
			ThirdPartyConfig.openUid = ssoHandler.b();
			
			String iconUrl = null;
			if(!TextUtils.isEmpty(ThirdPartyConfig.openUid)) {
				iconUrl = PreferenceHelper.getInstance(getApplicationContext()).getString("lastSINAAccountFace" + ThirdPartyConfig.openUid, null);
			}
			// Same migration as for gender: a face found only under the openId key is copied to
			// the openUid key.
			if(TextUtils.isEmpty(iconUrl)) {
				iconUrl = PreferenceHelper.getInstance(getApplicationContext()).getString("lastSINAAccountFace" + ThirdPartyConfig.openId, null);
				if(!TextUtils.isEmpty(iconUrl)) {
					PreferenceHelper.getInstance(getApplicationContext()).putString("lastSINAAccountFace" + ThirdPartyConfig.openUid, iconUrl);
				}
			}
			
			// 直接关闭页面进入分享界面
			if(mode == 2) {
				openShareActivity();
			} else {
				// The remembered name "sina" counts as no name, and both a name and a face URL are
				// required to reuse the account.
				if (!TextUtils.isEmpty(ThirdPartyConfig.openName)
						&& !ThirdPartyConfig.openName.equals("sina")
						&& !TextUtils.isEmpty(iconUrl)) {
					// Mode 1 returns and keeps the page open behind the dialog. Mode 3 sets
					// RESULT_OK. Any other mode falls through to the plain close with no result
					// set.
					switch(mode) {
					case 1:
						// 提示用户切换登录账号或者继续使用上次登录的账号
						DialogUtils.showConfirmDialog(this, null, "上次授权登录帐号为："+ThirdPartyConfig.openName+"，是否继续授权此帐号？",
								"继续授权", "切换帐号", new LastAccountDialogListener(this), true,false, true);
						return;
					case 3:
						// 直接返回登录成功
						setResult(RESULT_OK);
						super.finishWithAnim();
						break;
					}
					
					super.finishWithAnim();
					
				} else {
					// 重新授权
					startAuthFlow();
				}
			}
		} else {
			
			/**
			 * 未授权过，重新授权
			 */
			startAuthFlow();
		}

	}

	/**
	 * Calls the base finishWithAnim so static helpers can invoke it.
	 */
	private void superClosePage() {
		super.finishWithAnim();
	}
}
