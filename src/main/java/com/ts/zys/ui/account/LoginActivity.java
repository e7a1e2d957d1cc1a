/*
 * Runs the login screen, which offers three ways in: account and password, phone number plus an
 * SMS or voice code, and third-party sign-in. Clicks go through doClickAction, which sends
 * HttpClient2 requests tagged with action codes 0 to 3. Replies come back to handleJson by the
 * same code. Every successful path ends in saveLoginInfo, which fills application.userInfo, writes
 * many cache keys, starts the IM login, broadcasts the login and finishes with RESULT_OK. Each
 * slot of requestingFlags blocks a repeat of one kind of request while it is in flight.
 */
package com.ts.zys.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.share.ThirdPartyLogin;
import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.share.sina.model.SinaUser;
import com.ixvivel.libs.share.wechat.WeChatHelper;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.StringUtils;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.ClearEditText;
import com.ixvivel.metric.MetricAgent;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.bean.auth.AuthLoginInfo;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.db.ImUserDao;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.YunxinUtils;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	/**
	 * initData fills these from the cache when autoLogin is set, and a password login then
	 * overwrites them from the edit fields.
	 */
	private String telPhone;
	private String password;
	private ClearEditText accountEdit, passwordEdit;
	private CheckBox cbAutoLogin;
	/**
	 * Read from the cache with a default of true, so a never-saved setting counts as on; at login
	 * it decides whether the real password or an empty string is cached.
	 */
	boolean autoLogin;
	
	private ClearEditText phoneEdit, codeEdit;
	private String phoneNumber, verifyCode;
	
	private RelativeLayout accountLayout, phoneLayout;
	private LinearLayout accountContent, phoneContent;
	private View accountIndicator, phoneIndicator;
	
	/**
	 * "0" is password login and "6" is phone-code login; sendRequest4AuthLogin sets "1", "2" or
	 * "4" for the "qq", "sina" and "wechat" providers. saveLoginInfo stores the value under
	 * "logintype".
	 */
	private String loginType;
	Button codeButton;
	
	private TextView qqView, wechatView;
	
	/**
	 * Holds the info from the last sendRequest4AuthLogin call, so that an empty reply in case 1 of
	 * handleJson can pass it to the bind-phone screen.
	 */
	private AuthLoginInfo thirdPartyInfo;
	Button voiceButton;
	
	/**
	 * Used as the request code when opening the bind-phone screen, and matched in onActivityResult
	 * to receive its json; the shown code uses it for nothing else.
	 */
	private final int timeoutMillis = 3000;
	
	private final String logTag = "LoginActivity";
	
	/**
	 * 分享回调
	 */
	ShareCallback shareCallback = new LoginShareCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateDataLayout(R.layout.act_login_layout);
		
		// Set before initListeners, so the screen starts in password mode and the login button
		// takes the password branch.
		loginType = "0";		// 默认账号密码登录
	
		// initListeners copies telPhone and password into the edit fields, so prefilling works
		// only if initData has already set them.
		initListeners();
	}

	@Override
	protected final void initData() {
		autoLogin = cacheHelper.getBooleanData("autoLogin", true);
		if (autoLogin) {
			// The key "telPohne" must stay exactly as written at the password-login save, or the
			// prefill reads nothing back.
			telPhone = cacheHelper.getStringData("telPohne", "");
			password = cacheHelper.getStringData("password", "");
		}
	}

	@Override
	protected final void initViews() {
		titleText.setText("登录");
		titleRightText.setText("注册");
		
		titleRightText.setVisibility(View.VISIBLE);
		titleRightIcon.setVisibility(View.GONE);
	}

	@Override
	protected final void initListeners() {
		
		accountLayout = (RelativeLayout) findViewById(R.id.act_login_rlay_account);
		phoneLayout = (RelativeLayout) findViewById(R.id.act_login_rlay_phone);
		accountContent = (LinearLayout) findViewById(R.id.act_login_lay_acount);
		phoneContent = (LinearLayout) findViewById(R.id.act_login_lay_phone);
		accountIndicator = findViewById(R.id.act_login_view_account);
		phoneIndicator = findViewById(R.id.act_login_view_phone);
		
		accountLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		
		phoneEdit = (ClearEditText) findViewById(R.id.act_login_et_phone);
		codeEdit = (ClearEditText) findViewById(R.id.act_login_input_code);
		codeButton = (Button) findViewById(R.id.act_login_btn_code);
		voiceButton = (Button) findViewById(R.id.act_login_btn_voice);
		
		codeButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		
		findViewById(R.id.act_login_tv_link).setOnClickListener(this);
		accountEdit = (ClearEditText) findViewById(R.id.act_login_edt_account);
		passwordEdit = (ClearEditText) findViewById(R.id.act_login_edt_pwd);
		cbAutoLogin = (CheckBox) findViewById(R.id.act_login_cb_autologin);
		findViewById(R.id.act_login_btn_login).setOnClickListener(this);
		findViewById(R.id.act_login_tv_findpsd).setOnClickListener(this);
		
		qqView = (TextView) findViewById(R.id.act_login_iv_qq);
		qqView.setOnClickListener(this);
		wechatView = (TextView) findViewById(R.id.act_login_iv_wechat);
		wechatView.setOnClickListener(this);
		findViewById(R.id.act_login_iv_sinaweibo).setOnClickListener(this);
		
		accountEdit.setText(telPhone);
		passwordEdit.setText(password);
		
		accountEdit.setClearOtherEditText(true, passwordEdit);
		
		cbAutoLogin.setChecked(autoLogin);
		cbAutoLogin.setOnCheckedChangeListener(new AutoLoginListener(this));
		
		// 判断是否安装某些客户端
		if (!ApkInstaller.isClientAvailable(this, "com.tencent.mobileqq")) {
			qqView.setVisibility(View.GONE);
		}
		if (!new WeChatHelper(this).isInstall()) {
			wechatView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void doClickAction(int res) {
		super.doClickAction(res);
		switch (res) {
		case R.id.act_login_btn_code :		// 获取手机验证码
			// The number is checked before count() runs, so an invalid number neither starts the
			// countdown nor sends a request.
			phoneNumber = phoneEdit.getText().toString().trim();
			if (!ApkInstaller.isMobileNO(phoneNumber)) {
				showToast("请输入正确的手机号码");
				return;
			}
			// The countdown starts even when flag 2 shows an SMS request is still pending; only
			// the request itself is deduplicated. Action code 2 sends the reply to case 2 of
			// handleJson.
			count();
			if (!requestingFlags[2]) {
				requestingFlags[2] = true;
				HttpParams params = new HttpParams();
				params.put("phone", phoneNumber);
				params.put("type", "4");
				HttpClient2.get("https://api.example/v9/user/send_code", params, 2, this);
			}
			break;
		case R.id.act_login_rlay_account :		// 切换账号密码输入
			loginType = "0";
			accountContent.setVisibility(View.VISIBLE);
			accountIndicator.setVisibility(View.VISIBLE);
			phoneIndicator.setVisibility(View.INVISIBLE);
			phoneContent.setVisibility(View.GONE);
			
			((TextView)findViewById(R.id.act_login_tv_account)).setTextColor(getResources().getColor(R.color.color_green_3dbb28));
			((TextView)findViewById(R.id.act_login_tv_phone)).setTextColor(getResources().getColor(R.color.color_gray_text_666666));
			// The third-party row shows in account mode; phone mode hides it with INVISIBLE, which
			// keeps its layout space.
			findViewById(R.id.act_login_rlay_other).setVisibility(View.VISIBLE);
			
			break;
		case R.id.act_login_rlay_phone :		// 切换手机验证码输入
			loginType = "6";
			
			((TextView)findViewById(R.id.act_login_tv_account)).setTextColor(getResources().getColor(R.color.color_gray_text_666666));
			((TextView)findViewById(R.id.act_login_tv_phone)).setTextColor(getResources().getColor(R.color.color_green_3dbb28));
			findViewById(R.id.act_login_rlay_other).setVisibility(View.INVISIBLE);
			
			phoneContent.setVisibility(View.VISIBLE);
			phoneIndicator.setVisibility(View.VISIBLE);
			accountContent.setVisibility(View.GONE);
			accountIndicator.setVisibility(View.INVISIBLE);
			break;
		case R.id.act_login_btn_voice:
			// Same flow as the SMS button, with flag 3, action code 3 and an extra "voice"=1
			// parameter on the same endpoint and "type".
			phoneNumber = phoneEdit.getText().toString().trim();
			if (!ApkInstaller.isMobileNO(phoneNumber)) {
				showToast("请输入正确的手机号码");
				return;
			}
			count();
			if (!requestingFlags[3]) {
				requestingFlags[3] = true;
				HttpParams params = new HttpParams();
				params.put("phone", phoneNumber);
				params.put("type", "4");
				params.put("voice", "1");
				HttpClient2.get("https://api.example/v9/user/send_code", params, 3, this);
			}
			break;
		case R.id.act_login_tv_link:
			Navigator.toAPPWeb(this, "https://web.example/common/video/general", getString(R.string.system_setting_service_terms));
			break;
		case R.id.act_login_btn_login :
			// Any type other than "6" counts as password login.
			if (!"6".equals(loginType)) {
				// Resets any leftover third-party type, such as "4" from an earlier WeChat
				// attempt, so that "logintype" is cached as "0" for a password login.
				loginType = "0";
				// Both login modes share flag 0 and action code 0, so neither can start while the
				// other is pending.
				if (requestingFlags[0]) {
					ToastUtils.showToastLong(getApplicationContext(), "正在登录...");
					return;
				}
				telPhone = accountEdit.getText().toString().trim();
				password = passwordEdit.getText().toString();
				if (StringUtils.isEmpty(this, telPhone,
						"账号不能为空"))
					return;
				if (StringUtils.isEmpty(this, password,
						"密码不能为空"))
					return;
				
				// Credentials are cached before the request is sent. When autoLogin is false, the
				// stored password is overwritten with an empty string and the next initData
				// prefill is blank.
				cacheHelper.setStringData("telPohne", telPhone);
				cacheHelper.setStringData("password", autoLogin ? password : "");
				cacheHelper.setBooleanData("autoLogin", autoLogin);
				
				if (!requestingFlags[0]) {
					requestingFlags[0] = true;
					showLoading();
					HttpParams params = new HttpParams();
					params.put("username", telPhone);
					params.put("password", password);
					params.put("location", application.pendingTag);
					HttpClient2.get("https://api.example/v9/user/login", params, 0, this);
				}
			} else if ("6".equals(loginType)) {
				if (requestingFlags[0]) {
					ToastUtils.showToastLong(getApplicationContext(), "正在登录...");
					return;
				}
				phoneNumber = phoneEdit.getText().toString().trim();
				verifyCode = codeEdit.getText().toString().trim();
				
				if (StringUtils.isEmpty(this, phoneNumber,"手机号不能为空"))
					return;
				if (StringUtils.isEmpty(this, verifyCode,"验证码不能为空"))
					return;

				// Phone login caches only the number, under its own key, and leaves the password
				// cache untouched.
				cacheHelper.setStringData("useraccountphone", phoneNumber);

				if (!requestingFlags[0]) {
					requestingFlags[0] = true;
					showLoading();
					HttpParams params = new HttpParams();
					params.put("phone", phoneNumber);
					params.put("code", verifyCode);
					params.put("location", application.pendingTag);
					// Fast login uses POST but the same action code 0, so its reply also goes
					// through saveLoginInfo.
					HttpClient2.post("https://api.example/v9/user/fast_login", params, 0,
							this);
				}
			}
			
			break;
		case R.id.title_tv_right:		// 注册
			Navigator.toRegisterFirstActivity(this);
			break;
		case R.id.act_login_tv_findpsd:		// 重置密码
			Navigator.toResetPwdActivity(this);
			break;
		case R.id.act_login_iv_qq:		// 登录QQ
			// The request codes 2000 and 2001 are the ones onActivityResult matches to build the
			// provider's AuthLoginInfo.
			if (ApkInstaller.isFastClick()) {
				return;
			}
			showLoading();
			ThirdPartyLogin.QQLogin(this, 2000);
			break;
		case R.id.act_login_iv_sinaweibo:		// 登录新浪微博
			if (ApkInstaller.isFastClick()) {
				return;
			}			
			showLoading();
			ThirdPartyLogin.sinaLogin(this, 2001);
			break;
		case R.id.act_login_iv_wechat:		// 微信登录
			if (ApkInstaller.isFastClick()) {
				return;
			}
			// Installation is checked again at click time, because the state may have changed
			// since initListeners hid or showed the view.
			if (!new WeChatHelper(this).isInstall()) {
				ToastUtils.showToastShort(this, "您还未安装微信客户端，无法进行微信登录，请下载最新版微信客户端或者使用快问号登录");
				return;
			}
			showLoading();
			// WeChat does not report back through onActivityResult; its result arrives through
			// shareCallback.
			ThirdPartyLogin.wxLogin(this, shareCallback);
			break;
		}
	}

	@Override
	protected void handleJson(int actionType, String json) {
		super.handleJson(actionType, json);
		switch (actionType) {
		case 0:			// 账号密码或验证码登录
			saveLoginInfo(json);
			break;
		case 1:			// 第三方登录
			// An empty third-party reply means the account has no bound phone. The bind screen
			// opens with request code timeoutMillis, and its json later reaches saveLoginInfo
			// through onActivityResult.
			if (TextUtils.isEmpty(json)) {
				showToast("该账号没有绑定手机，请绑定手机后使用");
				Navigator.toOtherBindPhoneActivity(this, thirdPartyInfo, timeoutMillis);
				return;
			}
			
			saveLoginInfo(json);
			break;
		case 2:			// 获取验证码
			showToast("验证码已发送，请注意查收");
			break;
		case 3:
			showToast("请注意接听语音验证码来电");
			break;
		}
	}
	
	private void saveLoginInfo(String json) {
		try {
			// Creates userInfo when none exists, so the field assignments below cannot hit a null
			// object.
			if (application.userInfo == null) {
				application.userInfo = new UserInfo2();
			}
			JSONObject jsonObject = new JSONObject(json);
			application.userInfo.uid = jsonObject.optString("uid");
			jsonObject.optString("username");
			application.userInfo.nickname = jsonObject.optString("nickname");
			application.userInfo.face = jsonObject.optString("face");
			application.userInfo.groupId = jsonObject.optString("groupid");
			application.userInfo.imToken = jsonObject.optString("imtoken");
			application.userInfo.bindMobile = jsonObject.optString("bind_mobile");
			application.userInfo.userCode = jsonObject.optString("user_code");
			application.userInfo.identityCard = jsonObject.optString("identity_card");
			application.userInfo.lockCode = jsonObject.optString("lock_code");
			application.userInfo.cookie = jsonObject.optString("cookie");
			
			application.userInfo.setZhineng(jsonObject.optString("zhineng"));
			application.userInfo.setFlag(jsonObject.optString("flag"));
			application.userInfo.setUnique_id(jsonObject.optString("unique_id"));
			application.userInfo.setXcx_key(jsonObject.optString("xcx_key"));
			// optInt returns 0 when "jszxtype" is missing or not numeric.
			application.userInfo.setJszxtype(jsonObject.optInt("jszxtype"));
			
			// Only the exact string "1" marks the user as signed; a missing value or any other
			// value stores false.
			if ("1".equals(jsonObject.optString("is_sign"))) {
				application.userInfo.signed = true;
				cacheHelper.setBooleanData("isSign",true);
			}else {
				application.userInfo.signed = false;
				cacheHelper.setBooleanData("isSign",false);
			}
			
			// phoneBound, and the cached "isBindPhone", are derived only from whether bind_mobile
			// is empty.
			if (TextUtils.isEmpty(application.userInfo.bindMobile)) {
				application.userInfo.phoneBound = false;
				cacheHelper.setBooleanData("isBindPhone",false);
			}else {
				application.userInfo.phoneBound = true;
				cacheHelper.setBooleanData("isBindPhone",true);
			}
			
			// "ask_doctor" and "find_btn" are JSON objects sent as strings. When either is
			// missing, optString gives "", which new JSONObject rejects. This inner catch keeps
			// the rest of the login going. A failure on ask_doctor also skips the find_btn fields.
			try {
				JSONObject askObject = new JSONObject(jsonObject.optString("ask_doctor"));
				application.userInfo.setAskBtn(askObject.optString("btn"));
				application.userInfo.setAskLink(askObject.optString("link"));
				application.userInfo.setAskTimes(askObject.optInt("times"));
				
				JSONObject findObject = new JSONObject(jsonObject.optString("find_btn"));
				application.userInfo.setFindBtn(findObject.optString("btn"));
				application.userInfo.setFindLink(findObject.optString("link"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//userinfo
			cacheHelper.setBooleanData("isLogin8", true);
			cacheHelper.setStringData("uid", application.userInfo.uid);
			cacheHelper.setStringData("uFace", application.userInfo.face);
			cacheHelper.setStringData("uname", application.userInfo.nickname);
			cacheHelper.setStringData("ask_doctor", jsonObject.optString("ask_doctor"));
			cacheHelper.setStringData("find_btn", jsonObject.optString("find_btn"));
			// The duty-doctor account id is cached under a key that includes the uid, so each user
			// keeps a separate value.
			cacheHelper.setStringData("im_system_doctor_id_" + application.userInfo.uid, application.userInfo.groupId);
			cacheHelper.setStringData("imToken", application.userInfo.imToken);
			cacheHelper.setStringData("bindPhone", application.userInfo.bindMobile);
			cacheHelper.setStringData("userCode", application.userInfo.userCode);
			cacheHelper.setStringData("identityCard", application.userInfo.identityCard);
			cacheHelper.setStringData("lockCode", application.userInfo.lockCode);
			
			cacheHelper.setStringData("logintype", loginType);
			cacheHelper.setStringData("loginflag", application.userInfo.flag);
			cacheHelper.setStringData("unique_id", application.userInfo.uniqueId);
			cacheHelper.setIntData("jizx_type", application.userInfo.jszxType);
			
			// Adds uid to HttpClient2's common parameters, so later requests carry it without each
			// caller adding it.
			HttpClient2.getInstance().getCommonParams().put("uid", application.userInfo.uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		application.loggedIn = true;
		
		MetricAgent.bindUserid(this, application.userInfo.uid);
		
		//云信登录
		YunxinUtils.imLogin(this);
		
		//添加值班医生为好友
		if (!TextUtils.isEmpty(application.userInfo.groupId)) {
			FriendInfo friend = new FriendInfo();
			friend.setAccount(application.userInfo.groupId);
			friend.setName("值班医生");
			friend.setIcon("-3");
			friend.setKind(0);
			friend.setType(1);
			ImUserDao.getInstance(getApplicationContext()).addorUpdateUser(application.userInfo.uid,friend);
		}
		
		// Starts the service by class name string, so the name must match the service class
		// exactly.
		startService(new Intent().setClassName(getApplicationContext(), "com.ts.zys.service.GetMotherStatusService"));
		
		ToastUtils.showToastLong(getApplicationContext(), "登录成功");
		// The same action is sent both globally and through LocalBroadcastManager, so receivers
		// registered either way hear about the login.
		sendBroadcast(new Intent("intent_action_login_for_look_doctor"));
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("intent_action_login_for_look_doctor"));
		ApkInstaller.hideKeyBoard(this);
		// The result is set before finish() so the caller receives RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void handleResult400(int actionType, String msg) {
		super.handleResult400(actionType, msg);
	}
	
	@Override
	public final void handleNetError(Response call, int requestCode) {
		super.handleNetError(call, requestCode);
	}
	
	/**
	 * 发送第三方登录请求
	 */
	public void sendRequest4AuthLogin(AuthLoginInfo info) {
		// Flag 1 covers only third-party requests, so a second provider callback while one is
		// pending just shows a toast.
		if (requestingFlags[1]) {
			showToast("正在登录，请稍候");
			return;
		}
		requestingFlags[1] = true;
		
		thirdPartyInfo = info;
		
		HttpParams params = new HttpParams();
		params.put("openid", info.getOpenid());
		params.put("type", info.getThird_name());
		// Only the "qq" and "wechat" providers send and cache a unionid; "sina" sends openid and
		// type alone.
		if ("qq".equals(info.getThird_name()) || "wechat".equals(info.getThird_name())) {
			params.put("unionid", info.getUnionid());
			cacheHelper.setStringData("unionid", info.getUnionid());
		}
		// Action code 1 sends the reply to case 1 of handleJson, which handles an empty body as an
		// unbound phone.
		HttpClient2.get("https://api.example/v9/user/login_by_other", params, 1, this);
		
		cacheHelper.setStringData("openId", info.getOpenid());
		cacheHelper.setStringData("openName", info.getNickname());
		
		cacheHelper.setStringData("third_name", info.getThird_name());
		
		// loginType is picked after the request is issued; a provider name other than the three
		// listed leaves loginType unchanged.
		switch (info.getThird_name()) {
		case "qq":
			loginType = "1";
			break;
		case "sina":
			loginType = "2";
			break;
		case "wechat":
			loginType = "4";
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancel or a result without data dismisses the loading shown when the third-party login
		// began.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Logger.d(logTag, "成功回调！");
			
			if (requestCode == 2000) {		// qq登录回调
				AuthLoginInfo info = new AuthLoginInfo();
				info.setThird_name("qq");
				info.setOpenid(data.getStringExtra("openid"));
				info.setNickname(data.getStringExtra("nickname"));
				info.setHeadimgurl(data.getStringExtra("face"));
				
				info.setGender(data.getStringExtra("gender"));
				
				String unionid = data.getStringExtra("unionid");
				// Built by string concatenation, so a missing extra becomes the literal text null
				// inside the quotes, and values are not escaped.
				String json = "{\"unionid\":\"" + unionid + "\",\"openid\":\"" + info.getOpenid()
						+ "\",\"nickname\":\"" + info.getNickname()
						+ "\",\"face\":\"" + info.getHeadimgurl() + "\",\"gender\":\"" + data.getStringExtra("gender") + "\"}";
				Logger.d(json);
				info.setUser_info(json);

				info.setUnionid(unionid);
				
				sendRequest4AuthLogin(info);
			} else if (requestCode == 2001) {		// 新浪微博登录回调
				SinaUser user = (SinaUser) data.getSerializableExtra("userInfo");
				AuthLoginInfo info = new AuthLoginInfo();
				info.setThird_name("sina");
				info.setOpenid(user.id);
				info.setNickname(user.screen_name);
				info.setHeadimgurl(user.avatar_large);
				// Maps the Weibo gender: "f" becomes "2", and anything else, null included,
				// becomes "1".
				String gender = "f".equals(user.gender) ? "2" : "1";
				info.setGender(gender);
				// Serialised before setUser_info, so user_info is not nested inside itself.
				String json = JSON.toJSONString(info);
				info.setUser_info(json);
				Logger.d(json);
				sendRequest4AuthLogin(info);
			} else if (requestCode == timeoutMillis) {
				// The bind-phone screen returns the login json under "json", and it takes the same
				// save path as a direct login.
				saveLoginInfo(data.getStringExtra("json"));
			}
		} else {
			dismissLoading();
		}
	}
	
	/**
	 * 验证码倒计时
	 */
	public void count() {
		// Resets the countdown to 60 and disables both code buttons, then schedules CountdownTask
		// every 1000 ms starting at once. Each call creates a new Timer.
		countdown = 60;
		codeButton.setEnabled(false);
		voiceButton.setEnabled(false);
		countTimer = new Timer();
		countTimer.schedule(new CountdownTask(this), 0, 1000);
	}

	String pendingText;
	
	Timer countTimer;
	
	boolean loginEnabled = true;
	
	int countdown = 60;

	/**
	 * 验证码倒计时
	 */
	Handler handler = new LoginHandler(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading indicator still showing, for example after saveLoginInfo has
		// called finish().
		dismissLoading();
	}
}
