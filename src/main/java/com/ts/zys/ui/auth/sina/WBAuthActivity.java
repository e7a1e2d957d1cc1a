/*
 * Gets a Weibo token and user info for the calling activity and returns them as the activity
 * result. onCreate reuses a stored token when it is still valid and cached user info parses,
 * finishing at once with RESULT_OK and a "userInfo" extra. Otherwise it starts authorization
 * through the SSO handler, which reports to AuthListener. AuthListener either closes the page with
 * RESULT_CANCELED or, once the token is valid, opens a dialog that requests user info with
 * requestListener. The accessToken field is shared between onCreate and the listener.
 */
package com.ts.zys.ui.auth.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.net.g;
import com.ts.zys.ui.auth.sina.model.UserInfo;
import com.ts.zys.ui.auth.sina.model.api.SsoLoginDialog;

/**
 * 微博认证授权页面
 */
public class WBAuthActivity extends Activity {

    private SsoLoginDialog ssoDialog;
    private com.sina.weibo.sdk.a.a_2 weiboAuth;
    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    /**
     * Built once for each activity instance, holding a reference to it; this is the listener
     * handed to the user-info dialog after a valid authorization.
     */
    private g requestListener = new UserInfoListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            // Every result this page receives is forwarded to the SSO handler, whatever its
            // request code.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏

        this.weiboAuth = new com.sina.weibo.sdk.a.a_2(this,
                "YOUR_WEIBO_APP_KEY", "http://app.example/mobile/askdoctor.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.ssoHandler = new com.sina.weibo.sdk.a.a.a_2(WBAuthActivity.this, weiboAuth);

        accessToken = TokenStore.readAccessToken(this);// 读取token
        // A stored token is reused only when it is present and still valid; a null or expired
        // token falls through to a fresh authorize call.
        if(accessToken != null &&accessToken.isSessionValid()){
            Log.d("sina", "已经授权过了" + accessToken.getUid());
            UserInfo userInfo = UserInfo.parse(TokenStore.readUserInfo(this));
            // Cached user info that is missing or fails to parse leads to re-authorization, even
            // when the token is valid.
            if(userInfo != null){
                Log.i("sina", "获取用户信息成功，用户昵称："+userInfo.screen_name);
                Intent intent = new Intent();
                intent.putExtra("userInfo", userInfo);
                finishWithResult(RESULT_OK, intent);// 关闭授权页面，带回用户信息参数
            }else{// 没有缓存的用户信息，重新授权
                ssoHandler.authorize(new AuthListener());
            }
        }else{
            ssoHandler.authorize(new AuthListener());
        }
    }

    /**
     * 关闭授权页面，带回参数
     */
    final void finishWithResult(int resultCode, Intent data){
        // The result is set before finish so that the caller receives it; data is null on every
        // cancel path.
        setResult(resultCode, data);
        finish();
    }

    /**
     * 新浪微博授权界面的监听器
     */
    final class AuthListener implements com.sina.weibo.sdk.a.c_2{

        @Override
        public final void onCancel() {
            Toast.makeText(WBAuthActivity.this, "已取消新浪微博授权", Toast.LENGTH_LONG).show();
            finishWithResult(RESULT_CANCELED, null);
        }

        @Override
        public final void onComplete(Bundle values) {
            // The parsed token replaces the field, so later reads of accessToken see this
            // authorization rather than the stored one.
            accessToken = com.sina.weibo.sdk.a.b_2.parseAccessToken(values);

            if (accessToken.isSessionValid()) {
                Log.d("sina", "新浪微博授权成功");
                // 请求用户信息
                ssoDialog = new SsoLoginDialog(WBAuthActivity.this, "YOUR_WEIBO_APP_KEY", accessToken);
                // The uid must be a decimal number; otherwise parseLong throws
                // NumberFormatException.
                long uid = Long.parseLong(accessToken.getUid());
                ssoDialog.show(uid, requestListener);
            }else{
                String code = values.getString("code");
                String message = "新浪微博授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(WBAuthActivity.this, message, Toast.LENGTH_LONG).show();
                finishWithResult(RESULT_CANCELED, null);
            }
        }

        @Override
        public final void onWeiboException(com.sina.weibo.sdk.c.c_2 e) {
            Toast.makeText(WBAuthActivity.this, "授权出错 : " + e.getMessage(), Toast.LENGTH_LONG).show();
            finishWithResult(RESULT_CANCELED, null);
        }

    }

    com.sina.weibo.sdk.a.b_2 accessToken;
}
