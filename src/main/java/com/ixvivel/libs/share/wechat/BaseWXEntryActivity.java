/*
 * Handles the results WeChat sends back after a login or share request, and completes WeChat login
 * by trading the returned code for tokens and then a user profile. Each intent goes through
 * wxApi.handleIntent, which calls back into onResp. A successful login starts a WXTokenTask
 * thread. Token JSON passed to parserJson with type 0 starts a WXUserInfoTask thread, and profile
 * JSON with type 1 ends the flow. The steps share tokens and profile fields through prefs. Results
 * go to the ShareCallback and AuthCallbacks singletons.
 */
package com.ixvivel.libs.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.share.ShareConfig;
import com.ixvivel.libs.share.callback.AuthCallbacks;
import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * token请求
	 */
	private final int tokenRequestType = 0;
	/**
	 * userinfo请求
	 */
	private final int userInfoRequestType = 1;
	/**
	 * 微信用户存储信息
	 */
	protected PreferenceStore prefs = null;

	// IWXAPI 是第三方app和微信通信的openapi接口
	protected IWXAPI wxApi;

	Handler handler = new WXEntryHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prefs and wxApi are set up before handleIntent because the callbacks it triggers, and
		// the later parsing, use them.
		prefs = PreferenceStore.make(this);
		wxApi = WXAPIFactory.createWXAPI(this, ShareConfig.getInstance(getApplication()).getWXAppid(), false);
		wxApi.registerApp(ShareConfig.getInstance(getApplication()).getWXAppid());
		// Passes the launching intent to the SDK, which reports its content through onReq or
		// onResp on this object.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent; handleIntent then routes it to
		// onResp as in onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// The type is read and discarded, so requests sent by WeChat get no handling here.
		req.getType();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		//BaseResp的getType可以区分是授权还是分享
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				showToast("正在授权登录，请稍候");
				// The one-time code from the auth response is sent with the app id, secret and
				// grant_type authorization_code; the exchange runs on its own thread rather than
				// the main thread.
				String accessCode = ((SendAuth.Resp) resp).code;
				Map<String, String> params = new HashMap<String, String>();
				params.put("appid", ShareConfig.getInstance(getApplication()).getWXAppid());
				params.put("secret", ShareConfig.getInstance(getApplication()).getWXAppsecret());
				params.put("code", accessCode);
				params.put("grant_type", "authorization_code");
				new Thread(new WXTokenTask(BaseWXEntryActivity.this, params)).start();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:// 微信分享成功
				ToastUtils.showToastShort(getApplicationContext(), "微信分享成功");
				ShareCallback.getInstance().CallBackSucceed();
				finish();
				break;

			default:
				break;
			}
			
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户授权失败
			ToastUtils.showToastShort(getApplicationContext(), "认证失败");
			ShareCallback.getInstance().CallBackErr();
			finish();
			break;
		// A cancel reports an error only for auth or share responses; any other type just finishes
		// without a callback.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 发送取消
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				ToastUtils.showToastShort(getApplicationContext(), "授权已取消");
				ShareCallback.getInstance().CallBackErr();
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				ToastUtils.showToastShort(getApplicationContext(), "分享已取消");
				ShareCallback.getInstance().CallBackErr();
			}
			finish();
			break;
		default:
			ToastUtils.showToastShort(getApplicationContext(), "授权失败");
			ShareCallback.getInstance().CallBackErr();
			Logger.e("微信分享授权失败:" + resp.errCode);
			finish();
			break;
		}
	}

	/**
	 * Entry point for the two network results: requestType 0 treats json as a token response, 1 as
	 * a profile response, and any other value is ignored.
	 */
	public void parserJson(String json, int requestType) {
		switch (requestType) {
		case tokenRequestType:

			try {
				JSONObject jsonObj = new JSONObject(json);
				String accessToken = jsonObj.optString("access_token");
				// An empty access_token means an error body; only a positive errcode ends the
				// flow, so a body with neither leaves the activity open without a callback.
				if (!TextUtils.isEmpty(accessToken)) {
					String refreshToken = jsonObj.optString("refresh_token");
					String openid = jsonObj.optString("openid");
					String unionid = jsonObj.optString("unionid");
					int expiresIn = jsonObj.optInt("expires_in");
					// Tokens are stored because the final step reads openid and unionid back from
					// prefs rather than from the profile response.
					prefs.setStringData("wxOpenid", openid);
					prefs.setStringData("wxUnionid", unionid);
					prefs.setStringData("access_token", accessToken);
					prefs.setIntData("expires_in", expiresIn);
					prefs.setStringData("refresh_token", refreshToken);
					Map<String, String> params = new HashMap<String, String>();
					params.put("openid", openid);
					params.put("access_token", accessToken);
					new Thread(new WXUserInfoTask(BaseWXEntryActivity.this, params)).start();
				} else {
					int errCode = jsonObj.optInt("errcode");
					if (errCode > 0) {
						ToastUtils.showToastLong(getApplicationContext(), "授权失败，请重新授权");
						ShareCallback.getInstance().CallBackErr();
						finish();
					}
				}

			} catch (JSONException e) {
				ToastUtils.showToastLong(getApplicationContext(), "授权失败，请重新授权");
				ShareCallback.getInstance().CallBackErr();
				finish();
			}
			break;
		case userInfoRequestType:

			try {
				JSONObject jsonObj = new JSONObject(json);
				String name = jsonObj.optString("nickname");
				int sex = jsonObj.optInt("sex");
				String imgUrl = jsonObj.optString("headimgurl");
				String province = jsonObj.optString("province");
				String city = jsonObj.optString("city");
				String country = jsonObj.optString("country");
				// A head image URL ending in 0 has that digit replaced by 132, e.g. .../abc/0
				// becomes .../abc/132; other URLs are kept.
				if(!TextUtils.isEmpty(imgUrl)&& imgUrl.endsWith("0")) imgUrl = imgUrl.substring(0, imgUrl.length()-1)+"132";
				prefs.setStringData("wxHeadImg", imgUrl);
				prefs.setStringData("wxNickName", name);
				prefs.setIntData("wxSex", sex);
				prefs.setStringData("wxUserProvince", province);
				prefs.setStringData("wxUserCity", city);
				prefs.setStringData("wxCountry", country);
				
				// The result is delivered and the activity finished only when an auth listener is
				// registered; the profile is stored either way.
				if(AuthCallbacks.getInstance().getAuthCallBackListener()!=null){
					WXUserInfo userInfo = new WXUserInfo();
					userInfo.setOpenid(prefs.getStringData("wxOpenid",""));
					userInfo.setHeadImgUrl(imgUrl);
					userInfo.setNickName(name);
					userInfo.setUnionid(prefs.getStringData("wxUnionid", ""));
					// Any sex value other than 1, including the 0 optInt returns when the key is
					// absent, maps to 女.
					userInfo.setSex(sex==1?"男":"女");
					userInfo.setJson(json);
					AuthCallbacks.getInstance().CallBackSucceed(userInfo);
					finish();
				}
				
			} catch (Exception e) {
				Logger.e("获取微信用户信息失败");
				ShareCallback.getInstance().CallBackErr();
				finish();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 弹出toast
	 * 
	 * @param msg
	 * 
	 * **/
	protected final void showToast(String msg) {
		ToastUtils.showToastShort(getApplicationContext(), msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
