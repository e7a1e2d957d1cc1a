/*
 * Restores a saved login when the service starts. onCreate reads the stored login flag and login
 * type from PreferenceStore and posts one of three login requests: phone and password, phone and
 * saved flag, or third-party open id. If no login was saved, it stops at once. Each request
 * reports to loginCallback. handleLoginResult parses a response string, fills the shared
 * app.userInfo, mirrors the fields into preferences, adds a default IM friend entry if one is
 * missing, starts IM login and GetMotherStatusService, and broadcasts the login; on malformed JSON
 * it calls logout2 instead, and either way it ends by stopping the service.
 */
package com.ts.zys.service;

import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.metric.MetricAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.UserInfo2;
import com.ts.zys.bean.im.FriendInfo;
import com.ts.zys.db.ImUserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginService extends BaseService{

    /**
     * Passed to every login post below; handleLoginResult reads app and prefs, which onCreate
     * assigns before any request is sent.
     */
    private ResponseCallback loginCallback = new LoginCallback(this);
    ZYSApplication app;
    PreferenceStore prefs;

    @Override public void onCreate() {
        super.onCreate();
        app = (ZYSApplication) getApplication();
        prefs = PreferenceStore.make(getApplicationContext());
        // With no saved login there is nothing to restore, so the else branch stops the service
        // right after BaseService has put it in the foreground.
        if (prefs.getBooleanData("isLogin8", false)) {
            String logintype = prefs.getStringData("logintype", "");
            String phone;
            String passwd;
            // Type "0" logs in with the stored phone and password; if either is empty, no request
            // is sent.
            if ("0".equals(logintype)) {
                phone = prefs.getStringData("telPohne", null);
                passwd = prefs.getStringData("password", null);
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passwd)) {
                    // Falls back to the saved location only when the app holds no tag yet, so a
                    // value already in memory wins; it can still be null if no location was ever
                    // saved.
                    if (TextUtils.isEmpty(app.pendingTag)) app.pendingTag = prefs.getStringData("myLocation",null);
                    HttpParams params = new HttpParams();
                    params.put("username", phone);
                    params.put("password", passwd);
                    params.put("location",app.pendingTag);
                    HttpClient2.post("https://api.example/v9/user/login", params, 0, loginCallback);
                }
            } else if ("6".equals(logintype)) {
                // Type "6" logs in with the stored account phone and the flag that a previous
                // handleLoginResult saved under loginflag.
                phone = prefs.getStringData("useraccountphone", null);
                String loginflag = prefs.getStringData("loginflag", null);
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(loginflag)) {
                    if (TextUtils.isEmpty(app.pendingTag)) app.pendingTag = prefs.getStringData("myLocation",null);
                    HttpParams params = new HttpParams();
                    params.put("phone", phone);
                    params.put("flag", loginflag);
                    params.put("location",app.pendingTag);
                    HttpClient2.post("https://api.example/v9/user/auto", params, 0, loginCallback);
                }
            } else {// 第三方登录
                // Any other type is handled as a third-party login; unlike the branches above, it
                // posts even when openId or openName are empty, since both default to an empty
                // string.
                String openId = prefs.getStringData("openId", "");
                String openName = prefs.getStringData("openName", "");
                String type = prefs.getStringData("third_name", "");
                // With no provider name saved, the login type itself is sent as the provider, e.g.
                // type "qq" is sent as "qq".
                if (TextUtils.isEmpty(type)) type = logintype;

                HttpParams params = new HttpParams();
                params.put("type", type);
                params.put("openid", openId);
                params.put("openname", openName);
                // unionid is added only for qq, for wechat, or for a type ending in 1 or 4 (so
                // "1", "4" and "11" all match), and only when a non-empty one is stored.
                if ("qq".equals(type) || "wechat".equals(type) || type.endsWith("1") || type.endsWith("4")) {
                    String unionid = prefs.getStringData("unionid", "");
                    if (!TextUtils.isEmpty(unionid)) params.put("unionid", unionid);
                }

                HttpClient2.post("https://api.example/v9/user/login_by_other", params, 0, loginCallback);
            }
        } else
            stopSelf();
    }

    /**
     * Resets the in-memory login state, clears uid in HttpClient2's common params, logs out of the
     * NIM IM service and broadcasts the logout. Any exception is printed and swallowed, so the
     * caller goes on to stop the service. Preferences, including isLogin8, are not touched.
     */
    final void logout2() {
        try {
            app.loggedIn = false;
            app.userInfo = new UserInfo2();
            HttpClient2.getInstance().getCommonParams().put("uid","");
            NIMClient.getService(AuthService.class).logout();
            sendBroadcast(new Intent("intent_action_login_out_for_look_doctor"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析登录结果并保存用户信息
    static void handleLoginResult(AutoLoginService service, String response) {
        // optString gives an empty string and optInt gives 0 for absent keys. Only text that is
        // not a JSON object throws JSONException here; missing fields are simply stored as
        // empties.
        try {
            JSONObject obj = new JSONObject(response);
            service.app.userInfo.uid = obj.optString("uid");
            service.app.userInfo.nickname = obj.optString("nickname");
            service.app.userInfo.face = obj.optString("face");
            service.app.userInfo.imToken = obj.optString("imtoken");
            service.app.userInfo.groupId = obj.optString("groupid");
            service.app.userInfo.bindMobile = obj.optString("bind_mobile");
            service.app.userInfo.userCode = obj.optString("user_code");
            service.app.userInfo.identityCard = obj.optString("identity_card");
            service.app.userInfo.lockCode = obj.optString("lock_code");
            service.app.userInfo.cookie = obj.optString("cookie");
            service.app.userInfo.setZhineng(obj.optString("zhineng"));
            service.app.userInfo.setFlag(obj.optString("flag"));
            service.app.userInfo.setXcx_key(obj.optString("xcx_key"));
            service.app.userInfo.setUnique_id(obj.optString("unique_id"));
            service.app.userInfo.setJszxtype(obj.optInt("jszxtype"));
            // Only the exact string "1" counts as signed; any other value, or no value, stores
            // false in both app state and prefs.
            if ("1".equals(obj.optString("is_sign"))) {
                service.app.userInfo.signed = true;
                service.prefs.setBooleanData("isSign", true);
            } else {
                service.app.userInfo.signed = false;
                service.prefs.setBooleanData("isSign", false);
            }
            // Phone binding is inferred from bind_mobile: an empty or missing value means not
            // bound.
            if (TextUtils.isEmpty(service.app.userInfo.bindMobile)) {
                service.app.userInfo.phoneBound = false;
                service.prefs.setBooleanData("isBindPhone", false);
            } else {
                service.app.userInfo.phoneBound = true;
                service.prefs.setBooleanData("isBindPhone", true);
            }
            // ask_doctor and find_btn arrive as JSON objects encoded in strings. A missing or
            // malformed one throws and is only printed, so the login still completes. If
            // ask_doctor fails, find_btn is skipped too.
            try {
                JSONObject askDoctor = new JSONObject(obj.optString("ask_doctor"));
                service.app.userInfo.setAskBtn(askDoctor.optString("btn"));
                service.app.userInfo.setAskLink(askDoctor.optString("link"));
                service.app.userInfo.setAskTimes(askDoctor.optInt("times"));
                JSONObject findBtn = new JSONObject(obj.optString("find_btn"));
                service.app.userInfo.setFindBtn(findBtn.optString("btn"));
                service.app.userInfo.setFindLink(findBtn.optString("link"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Persists the identity fields. The loginflag saved here is what the type "6" branch
            // of onCreate reads on the next start.
            service.prefs.setBooleanData("isLogin8", true);
            service.prefs.setStringData("uid", service.app.userInfo.uid);
            service.prefs.setStringData("uFace", service.app.userInfo.face);
            service.prefs.setStringData("uname", service.app.userInfo.nickname);
            service.prefs.setStringData("ask_doctor", obj.optString("ask_doctor"));
            service.prefs.setStringData("find_btn", obj.optString("find_btn"));
            // groupId is stored under a per-user key, e.g. uid 123 gives im_system_doctor_id_123.
            service.prefs.setStringData("im_system_doctor_id_" + service.app.userInfo.uid, service.app.userInfo.groupId);
            service.prefs.setStringData("imToken", service.app.userInfo.imToken);
            service.prefs.setStringData("bindPhone", service.app.userInfo.bindMobile);
            service.prefs.setStringData("userCode", service.app.userInfo.userCode);
            service.prefs.setStringData("identityCard", service.app.userInfo.identityCard);
            service.prefs.setStringData("lockCode", service.app.userInfo.lockCode);
            service.prefs.setStringData("loginflag", service.app.userInfo.flag);
            service.prefs.setStringData("unique_id", service.app.userInfo.uniqueId);
            service.prefs.setIntData("jizx_type", service.app.userInfo.jszxType);
            service.app.loggedIn = true;
            // When the app has no friend entry for groupId, a fixed default entry is written to
            // the local IM user table for this uid before IM login starts.
            if (service.app.getMyFriendInfo(service.app.userInfo.groupId) == null) {
                FriendInfo friend = new FriendInfo();
                friend.setAccount(service.app.userInfo.groupId);
                friend.setName("\u503c\u73ed\u533b\u751f");
                friend.setIcon("-3");
                friend.setKind(0);
                friend.setType(1);
                ImUserDao.getInstance(service.getApplicationContext()).addorUpdateUser(service.app.userInfo.uid, friend);
            }
            // These steps run only after the state above is saved. GetMotherStatusService reads
            // isLogin8 and the user's unique id, so it must start after both are set.
            MetricAgent.bindUserid(service, service.app.userInfo.uid);
            service.app.yunxinImLogin();
            service.startService(new Intent(service, GetMotherStatusService.class));
            service.sendBroadcast(new Intent("intent_action_login_for_look_doctor"));
            Logger.d("autologin success");
        } catch (JSONException e) {
            service.logout2();
            e.printStackTrace();
        }
        // Reached after success and after a JSON failure, so each autologin run ends the service.
        service.stopSelf();
    }
}
