/*
 * Logs in with QQ and then fetches the user's profile. onCreate creates the Tencent instance and
 * starts login with a QQAuthListener, and onActivityResult must forward results to
 * Tencent.onActivityResultData for that listener to be called. On completion the listener stores
 * the token and openid on the Tencent instance, then requests user info with the resulting QQToken
 * through UserInfoListener. An error or a cancel shows a toast and finishes.
 */
package com.ts.zys.ui.auth.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ixvivel.libs.tools.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ts.zys.config.AppKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthActivity extends Activity {
	protected static final String logTag = null;
	private Tencent tencent;
	private QQAuthListener listener;
	private String openId;
	long loginStartTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginStartTime = System.currentTimeMillis();
		if (tencent == null) {
			tencent = Tencent.createInstance(AppKeys.QQ_APP_ID, this.getApplicationContext());
		}

		listener = new QQAuthListener();
		tencent.login(this, AppKeys.QQ_SCOPE, listener);
	}

	final class QQAuthListener implements IUiListener {

		public final void onComplete(Object response) {
			try {
				JSONObject json = (JSONObject) response;
				openId = json.getString("openid");
				String token = json.getString("access_token");
				String expires = json.getString("expires_in");
				// Token and openid are stored only when all three values are non-empty.
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
					tencent.setAccessToken(token, expires);
					tencent.setOpenId(openId);
				}
			} catch (JSONException e) {
				ToastUtils.showToastLong(QQAuthActivity.this, "登录失败，请重试");
				e.printStackTrace();
				finish();
			}
			// UserInfo and UserInfoListener both receive the token as read back from the Tencent
			// instance.
			QQToken qqToken = tencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new UserInfoListener(QQAuthActivity.this, qqToken));
		}

		public final void onError(UiError error) {
			ToastUtils.showToastShort(getApplicationContext(), error.errorMessage);
			finish();
		}

		public final void onCancel() {
			ToastUtils.showToastLong(getApplicationContext(), "已取消授权登录");
			finish();
		}

		private QQAuthListener() {
		}

	}

}
