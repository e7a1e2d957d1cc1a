/*
 * Turns the stored or freshly obtained Weibo login into a user-profile result for the calling
 * activity. onCreate reads the app id, redirect URL and scope from ShareConfig, installs the Weibo
 * SDK and reads a saved token. If that token is valid and cached user info parses, the activity
 * finishes at once with that user under the "userInfo" extra. Otherwise SsoHandler starts
 * authorization, and its result reaches AuthListener through onActivityResult.
 */
package com.ixvivel.libs.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixvivel.libs.share.ShareConfig;
import com.ixvivel.libs.share.sina.model.SinaUser;
import com.ixvivel.libs.share.sina.model.api.SinaUserInfoRequest;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.g;

public class WBAuthActivity extends Activity {

	private AuthInfo authInfo;
	private SsoHandler authorizer;
	/**
	 * Package-private, like requestListener and userInfoRequester, so the static requestUserInfo
	 * can reach them through an activity reference.
	 */
	Oauth2AccessToken accessToken;
	g requestListener = new AuthRequestListener(this);
	SinaUserInfoRequest userInfoRequester;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		authInfo = new AuthInfo(this, ShareConfig.getInstance(getApplication()).getSinaAppid(), ShareConfig.getInstance(getApplication()).getSinaRedirectURL(), ShareConfig.getInstance(getApplication()).getSinaScope());
		WbSdk.install(this, authInfo);
		authorizer = new SsoHandler(this);
		accessToken = SinaStorage.readAccessToken(this);
		// A valid token skips login only when the cached user info also parses; otherwise the user
		// goes through authorization again.
		if (null != accessToken && accessToken.isSessionValid()) {
			Logger.d("sina", "已经授权过了" + accessToken.getUid());
			SinaUser user = SinaUser.parse(SinaStorage.readUserInfo(this));
			if(user != null) {
				Logger.i("sina", "获取用户信息成功，用户昵称："+user.screen_name);
				Intent intent = new Intent();
				intent.putExtra("userInfo", user);
				finishWithResult(Activity.RESULT_OK, intent);
			} else {
				authorizer.authorize(new AuthListener());
			}
		} else {
			authorizer.authorize(new AuthListener());	
		}
		    
	}

	final class AuthListener implements WbAuthListener {
		
		@Override
		public final void onSuccess(final Oauth2AccessToken token) {
			// The token is not handled in this callback; AuthSuccessTask receives it on the UI
			// thread.
			runOnUiThread(new AuthSuccessTask(WBAuthActivity.this, token));
		}
		
		@Override
		public final void cancel() {
			ToastUtils.showToastShort(WBAuthActivity.this, "已取消新浪微博授权");
			// Cancel and failure both end with RESULT_CANCELED and no intent, so the caller can
			// tell them apart only by the toast shown.
			finishWithResult(Activity.RESULT_CANCELED, null);
		}
		
		@Override
		public final void onFailure(WbConnectErrorMessage error) {
			ToastUtils.showToastShort(WBAuthActivity.this, "授权出错 : " + error.getErrorMessage());
			finishWithResult(Activity.RESULT_CANCELED, null);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (authorizer != null) {
			// Login through the Weibo client returns here, and SsoHandler needs this forwarded
			// result to call the AuthListener given to authorize.
			authorizer.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 设置结果，并结束当前Activity
	 */
	final void finishWithResult(final int resultCode, final Intent intent) {
		setResult(resultCode, intent);
		finish();
	}

	// 用当前的授权信息请求用户资料
	static void requestUserInfo(WBAuthActivity activity) {
		activity.userInfoRequester = new SinaUserInfoRequest(activity, ShareConfig.getInstance(activity.getApplication()).getSinaAppid(), activity.accessToken);
		// accessToken must already be set, and its uid must be numeric, or Long.parseLong throws
		// NumberFormatException.
		long uid = Long.parseLong(activity.accessToken.getUid());
		activity.userInfoRequester.show(uid, activity.requestListener);
	}
}
