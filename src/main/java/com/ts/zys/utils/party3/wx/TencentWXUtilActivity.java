/*
 * Signs the user in with WeChat by one of two paths. If a WeChat openid, access token, refresh
 * token, nickname and head image are all saved in preferences, it asks whether to keep that
 * account. If any one is missing, it sends a new WeChat authorization request and closes.
 * syncAccountByWeixin posts the saved WeChat profile and location as a type-4 login.
 * onRequestSuccess parses the reply into the shared application fields, updates preferences and
 * AppState flags, starts the unread-message service and finishes with RESULT_OK. The failure and
 * error callbacks for the same task type show a toast and close the page.
 */
package com.ts.zys.utils.party3.wx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.zys.BaseActivity;
import com.ixvivel.libs.tools.NetworkUtil;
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

/**
 * 腾讯授权登录
 */
public class TencentWXUtilActivity extends BaseActivity {
	
	@Override
	protected final void initViews() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a network the user gets a tip and the page closes without starting any
		// authorization.
		if(NetworkUtil.getInstance(getApplicationContext()).isConnected()){
			// Reusing the saved account needs all three values (openid, access token and refresh
			// token) to be non-empty. If any one is empty, a fresh SendAuth request with the
			// userinfo scope goes out and this page closes at once, since it waits for nothing
			// itself.
			String openid = PreferenceHelper.getInstance(getApplicationContext()).getString("wxOpenid", null);
			String accessToken = PreferenceHelper.getInstance(getApplicationContext()).getString("access_token", null);
			String refreshToken = PreferenceHelper.getInstance(getApplicationContext()).getString("refresh_token", null);
			if(TextUtils.isEmpty(openid) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)){
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "look_doctor_login";
				WXAPIFactory.createWXAPI(this, ThirdPartyConfig.WX_APP_ID, false).sendReq(req);
				finish();
				return ;
			}
			// Valid tokens are still not enough: a missing nickname or head image forces
			// re-authorization, because the dialog text below and the login request both use these
			// values.
			String headImgUrl = PreferenceHelper.getInstance(getApplicationContext()).getString("wxHeadImg", null);
			String displayName = PreferenceHelper.getInstance(getApplicationContext()).getString("wxNickName", null);
			if(TextUtils.isEmpty(displayName) || TextUtils.isEmpty(headImgUrl)){
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "look_doctor_login";
				WXAPIFactory.createWXAPI(this, ThirdPartyConfig.WX_APP_ID, false).sendReq(req);
				finish();
				return;
			}
			// The prompt names the saved nickname; its two buttons read "continue authorizing" and
			// "switch account", and the choice is handled by LoginSwitchListener with this
			// activity.
			DialogUtils.showConfirmDialog(this, null, "上次授权登录帐号为："+displayName+"，是否继续授权此帐号？", "继续授权", "切换帐号", new LoginSwitchListener(this), true, false, true);
		}else{
			ToastUtils2.showShort(getApplicationContext(), 2131230756);
			super.finishWithAnim();
		}
	}

	@Override
	protected final void initTitle() {
		titleText.setText("微信登录");
		titleLeftIcon.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected final void onRequestSuccess(int taskType, String data) {
		// Any exception thrown while applying the reply below is caught at the end and handled the
		// same way as a failed sync: a toast, then the page closes.
		try {
			switch(taskType){
			case 2:
			    // Any code other than 200 (onRequestFailed) or no user data leaves login state
			    // untouched and only shows the failure toast before the page closes.
			    if(data != null){
			    	String doctorDataJson = data;
					// userInfo is replaced before anything else, because every later step reads
					// its counts, uid and flags.
					application.userInfo = LoginResultParser.parse(doctorDataJson);
					application.loggedIn = true;
					PreferenceHelper.getInstance(getApplicationContext()).putBoolean("isLogin", true); 
					
					// The counts arrive as strings; talkCount also decides whether the session
					// seeding below runs.
					application.talkCount = NumberUtils.parseInt(application.userInfo.getTalkCount());
					application.superviseCount = NumberUtils.parseInt(application.userInfo.getSuperviseCount());
					application.consultCount = NumberUtils.parseInt(application.userInfo.getConsultCount());
					application.replyCount = NumberUtils.parseInt(application.userInfo.getReplyCount());
					// A positive newChatCount already in memory is kept; otherwise it is read from
					// "newChatRecord"+uid, default 0 (uid "123" gives key "newChatRecord123").
					if(application.newChatCount <= 0){
						application.newChatCount = PreferenceHelper.getInstance(this).getInt("newChatRecord"+application.userInfo.getUid(), 0); 
					}
					if(application.talkCount > 0){
						String sessionIds = application.userInfo.getTalkRids();
						String talk_rids = "talk_rids = "+sessionIds;
						if(sessionIds != null){
							// getTalkRids is a comma-separated list, and empty pieces are skipped.
							// Each id gets its last record id from TalkRecordDao, or "-1" if there
							// is none. For uid "123" and ids "5,7" where id 5 has no record,
							// "talk_123_5" is set to "-1".
							String[] sessionId = sessionIds.split(",");
							int l = sessionId.length;
							TalkRecordDao session_status_db = TalkRecordDao.getInstance(getApplicationContext());
							String uid = application.userInfo.getUid();
							for(int i=0; i<l; i++){
								if(!TextUtils.isEmpty(sessionId[i])){
									String status = session_status_db.queryLastId(sessionId[i], uid);
									if(TextUtils.isEmpty(status)){
										status = "-1";
									}
									PreferenceHelper.getInstance(getApplicationContext()).putString("talk_"+uid+"_"+sessionId[i], status);
								}
							}
						}
					}
					int orderAmount = application.superviseCount;
					// Only the exact value "1" opens the invitation-code screen; this page still
					// finishes right after starting it.
					if("1".equals(application.userInfo.getNeedInviteCode())){
						startActivity(new Intent(this, InvitationCodeActivity.class));//跳转到填写邀请码界面
					}
					String reward = application.userInfo.getScore();
					// A score that is empty or exactly "0" shows no daily reward toast.
					if(!TextUtils.isEmpty(reward) && !reward.equals("0")){
						ToastUtils2.showToast(getApplicationContext(), "今日首次登录，奖励"+reward+"健康值");
					}
					
					String uid = application.userInfo.getUid();
					String uids = "uid"+uid;
					// Called only after userInfo, the login flag and the counts are set.
					application.onUserLogin();
					
					Intent startService = new Intent(getApplicationContext(), GetUnreadMsgListService.class);
			    	startService(startService);
			    	
					// The "action" extra picks at most one AppState flag. Values 1–4 set booleans,
					// and 13, 14, 15 and 18 set int fields to 1. A missing extra (0) or any other
					// value sets none.
					switch(getIntent().getIntExtra("action", 0)){
					case 1:
						AppState.openNotice = true;
						break;
					case 2:
						AppState.openTalk = true;
						break;
					case 3:
						AppState.openProfile = true;
						break;
					case 4:
						AppState.openOrder = true;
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
					// RESULT_OK is set only on this path; the null-data and exception paths close
					// without setting a result.
					setResult(RESULT_OK);
				}else{
					ToastUtils2.showToast(this, "同步快速问医生账号系统失败，请重试");
				}
				super.finishWithAnim();
				break;
			}
		} catch (Exception e) {
			ToastUtils2.showToast(this, "同步快速问医生账号系统失败，请重试");
			super.finishWithAnim();
		}
	}

	@Override
	protected final void onRequestFailed(int taskType, String msg) {
		// Only task type 2 is handled; failures of other task types leave the page open.
		if(taskType == 2){
			ToastUtils2.showToast(this, "同步快速问医生账号系统失败，请重试");
			super.finishWithAnim();
		}
	}

	@Override
	protected final void onRequestError(int taskType, int errorNo) {
		// Same rule as onRequestFailed: only task type 2 closes the page, here with a
		// network-failure toast.
		if(taskType == 2){
			ToastUtils2.showShort(this, "网络连接失败，请检查网络设置");
			super.finishWithAnim();
		}
	}

	/**
	 * 用已保存的微信帐号信息登录，只发送一次请求
	 */
	void syncAccountByWeixin() {
		// requestingFlags[2] guards against sending the login request twice; it is never reset here,
		// so later calls do nothing.
		if(!requestingFlags[2]){
			requestingFlags[2] = true;
			ToastUtils2.showShort(getApplicationContext(), "同步 快速问医生 账号系统");
			showLoading();
			dataLayout.setVisibility(View.GONE);
			titleLeftIcon.setVisibility(View.GONE);
			com.a.a.e.a.b params = new com.a.a.e.a.b();
			// The login type is stored before the request goes out: 4, WeChat.
			ThirdPartyConfig.loginType = 4;
			PreferenceHelper.getInstance(this).putInt("loginType", ThirdPartyConfig.loginType);
			// The request sends type "4", the same value just stored as loginType.
			params.a("type", "4");
			// The saved ProvinceName/CityName pair is used first. Only when the province is empty
			// are both replaced by the WeChat profile's province and city, so a saved city with no
			// province is dropped.
			String province = PreferenceHelper.getInstance(getApplicationContext()).getString("ProvinceName", null);
			String city = PreferenceHelper.getInstance(getApplicationContext()).getString("CityName", null);
			if(TextUtils.isEmpty(province)){
				province = PreferenceHelper.getInstance(getApplicationContext()).getString("wxUserProvince", null);
				city = PreferenceHelper.getInstance(getApplicationContext()).getString("wxUserCity", null);
			}
			params.a("province", province);
			params.a("city", city);
			params.a("openid", PreferenceHelper.getInstance(getApplicationContext()).getString("wxOpenid", null));
			params.a("openname", PreferenceHelper.getInstance(getApplicationContext()).getString("wxNickName", null));
			String face = PreferenceHelper.getInstance(getApplicationContext()).getString("wxHeadImg", null);
			String faceLog = "face = "+face;
			params.a("face", face);
			String genderLog = "gender = "+PreferenceHelper.getInstance(getApplicationContext())
					.getString("lastQQAccountGender"+ThirdPartyConfig.qqOpenId, null);
			// Gender is sent as the string form of the stored wxSex int, "0" when nothing is
			// stored.
			int gender = PreferenceHelper.getInstance(getApplicationContext()).getInt("wxSex", 0);
			params.a("gender", String.valueOf(gender));
			// The request is tagged with task type 2, the type the three callbacks above act on.
			httpClient.post("https://app.example/common/account/login_by_other", params, responseHandler, 2);
		}
	}
}
