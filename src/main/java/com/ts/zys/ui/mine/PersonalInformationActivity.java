package com.ts.zys.ui.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.share.ShareManager;
import com.ixvivel.libs.share.listener.LoginUserInfo;
import com.ixvivel.libs.share.listener.ShareListener;
import com.ixvivel.libs.share.listener.SharePlatform;
import com.ixvivel.libs.share.wechat.WechatHelper;
import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.ApkInstaller;
import com.ixvivel.libs.tools.LocalBroadcastUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.supercwn.picture.SuperPictureSelector;
import com.supercwn.picture.config.PictureMimeType;
import com.supercwn.picture.entity.LocalMedia;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.mother.MessageItem;
import com.ts.zys.bean.user.BindInfoBean;
import com.ts.zys.bean.user.ThirdPartyBindBean;
import com.ts.zys.config.AppConstants;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.account.BindPhoneActivity;
import com.ts.zys.ui.account.VerifiedOldPhoneActivity;
import com.ts.zys.ui.dialog.DialogHelper;
import com.ts.zys.ui.mother.MotherInfoSetStatusActivity;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionUtils;

import java.io.File;
import java.util.List;

/**
 * Profile screen: avatar, nickname, phone, ID card, QQ/WeChat binding, mother status and logout.
 * Request tags: 1 avatar upload, 2 bind info, 3 third-party bind; activity request code 4
 * refreshes the profile on return.
 */
public class PersonalInformationActivity extends BaseActivity {

    private Dialog picDialog = null;
    private JImageView headImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView idCardText;
    /**
     * Static reference to the latest instance, set in onCreate and never cleared here.
     */
    public static PersonalInformationActivity instance;
    private TextView qqText, wechatText, motherStatusLabel, motherStatusText;

    private String loginType;

    private BindInfoBean userBindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_personal_information_layout);
        instance = this;

        // initListeners is called by hand after the layout is inflated, so the views it looks up
        // exist before motherStatusText is used below.
        initListeners();

        StringBuilder stringBuilder = new StringBuilder();
        // Builds text such as "孕期X + 男娃Y + "; any type other than 0 or 1 is labelled 女娃.
        for (MessageItem messageItem : application.messageItems) {
            if (messageItem.getType() == 0) {
                stringBuilder.append("孕期");
            } else if (messageItem.getType() == 1) {
                stringBuilder.append("男娃");
            } else {
                stringBuilder.append("女娃");
            }
            stringBuilder.append(messageItem.getStrshow());
            stringBuilder.append(" + ");
        }
        if (stringBuilder.length() > 0) {
            // Removes only the final character, so the trailing space goes but the last "+" stays
            // (for example "孕期X + " becomes "孕期X +").
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        motherStatusText.setText(stringBuilder.toString());

        // The flag defaults to true and is set false right after, so the shake plays only on the
        // first visit.
        if (cacheHelper.getBooleanData("first_infomation_mother_circle", true)) {
            //第一次进入本页面显示母婴圈文字摇动
            shakeMotherStatus();
            cacheHelper.setBooleanData("first_infomation_mother_circle", false);
        }

    }

    @SuppressLint("handlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 chooses the branch: 0/2 mean QQ/WeChat login succeeded and a bind follows;
            // 1/3 mean failure and a toast.
            dismissLoading();
            switch (msg.arg1) {
                case 0: // QQ 登录成功
                    Bundle qqBundle = msg.getData();
                    String openid = qqBundle.getString("openid");
                    String unionid = qqBundle.getString("unionid");
                    bindThirdParty(openid, unionid, AppConstants.appId, "app_kw_qq", "qq");
                    break;
                case 1: // QQ 登录失败
                    dismissLoading();
                    showToast("没有安装QQ客户端，请使用快问号登录");
                    break;
                case 2: // 微信登录成功
                    Bundle wxBundle = msg.getData();
                    String wxopenid = wxBundle.getString("openid");
                    String wxunionid = wxBundle.getString("unionid");
                    // WeChat supplies its own appId from the login result, whereas QQ uses
                    // AppConstants.appId.
                    String appId = wxBundle.getString("appId");
                    dismissLoading();
                    bindThirdParty(wxopenid, wxunionid, appId, "app_kw_wechat", "wechat");
                    break;
                case 3: // 微信登录失败
                    dismissLoading();
                    showToast("没有安装微信客户端，请使用快问号登录");
                    break;
            }
        }
    };

    ShareListener shareListener = new ShareListener() {

        @Override
        public void shareSuccess(SharePlatform platform) {

        }

        @Override
        public void shareFail(int code) {
            dismissLoading();
            // Only code 5 is shown as "WeChat not installed"; other failure codes just dismiss the
            // loading dialog.
            if (code == 5) {
                Message msg = new Message();
                msg.arg1 = 3;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void shareCancle() {
            dismissLoading();
        }

        @Override
        public void getUserInfoComplete(LoginUserInfo userInfo) {
            // A missing user or id counts as a failed WeChat login (arg1 3).
            if (userInfo != null && userInfo.id != null) {
                Message msg = new Message();
                msg.arg1 = 2;
                Bundle data = new Bundle();
                data.putString("id", userInfo.id);
                data.putString("openid", userInfo.openId);
                data.putString("appId", userInfo.appId);
                data.putString("accessToken", userInfo.accessToken);
                data.putString("refreshToken", userInfo.refreshToken);
                data.putString("gender", userInfo.gender);
                data.putString("photo", userInfo.photo);
                data.putString("nickName", userInfo.nickName);
                data.putString("unionid", userInfo.unionid);
                msg.setData(data);

                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.arg1 = 3;
                handler.sendMessage(msg);
            }
        }
    };


    @Override
    protected final void initData() {
        // Read before initListeners runs so the password row can depend on it; "0" is the only
        // value that shows that row.
        loginType = cacheHelper.getStringData("logintype", null);
    }

    @Override
    protected final void initViews() {
        titleText.setText(R.string.act_title_personal_information);
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        click(R.id.act_fersonal_information_tv_login_out);
        click(R.id.act_personal_information_ral_select_pic);
        click(R.id.act_personal_information_update_name);
        click(R.id.act_personal_information_update_id_card);
        click(R.id.act_personal_info_bind_phone);
        click(R.id.act_personal_information_update_password);
        click(R.id.act_personal_information_rlay_sing);
        click(R.id.act_personal_info_mother_status);
        click(R.id.act_personal_info_bind_wechat);
        click(R.id.act_personal_info_bind_qq);

        if ("0".equals(loginType)) {
            findViewById(R.id.act_personal_information_update_password).setVisibility(View.VISIBLE);
            findViewById(R.id.act_personal_information_line).setVisibility(View.VISIBLE);
        }

        headImage = (JImageView) findViewById(R.id.fragment_tab_mine_iv_head);
        nameText = (TextView) findViewById(R.id.act_personal_information_tv_name);
        phoneText = (TextView) findViewById(R.id.act_personal_information_tv_tel_number);
        idCardText = (TextView) findViewById(R.id.act_personal_information_iv_id_card);
        qqText = (TextView) findViewById(R.id.act_personal_information_tv_qq);
        wechatText = (TextView) findViewById(R.id.act_personal_information_tv_wechat);
        motherStatusLabel = find(R.id.act_personal_information_text_mother_status);
        motherStatusText = find(R.id.act_personal_information_tv_mother_status);

        refreshUserInfo();

        // Tag 2 fetches QQ/WeChat/ID-card binding state; beginRequestWithLoading stops a second
        // request while one with the same tag is running.
        if (beginRequestWithLoading(2)) {
            HttpParams params2 = new HttpParams();
            params2.put("unique_id", application.userInfo.uniqueId);
            HttpClient2.get("https://api.example/v9/user/get_user_bind", params2, 2, this);
        }
    }

    /**
     * Sends the third-party ids to the SSO bind endpoint under tag 3; a repeat call while a bind
     * is in progress is dropped.
     */
    final void bindThirdParty(String openid, String unionid, String appId, String channel, String type) {
        if (beginRequestWithLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("uid", application.userInfo.uniqueId);
            params.put("openid", openid);
            params.put("unionid", unionid);
            params.put("appid", appId);
            params.put("wechat_id", channel);
            params.put("type", type);
            HttpClient2.post("https://sso.example/api/bind", params, 3, this, application);
        }
    }

    @Override
    protected void doClickAction(int viewId) {
        switch (viewId) {
            case R.id.title_iv_left:
                // Result 200 lets the caller know it should refresh profile data.
                setResult(200);
                finish();
                ActivityAnim.pushRightInAndOut(PersonalInformationActivity.this);
                break;
            case R.id.act_personal_information_update_password:
                Navigator.toChangePwdActivity(PersonalInformationActivity.this);
                break;

            case R.id.act_personal_info_mother_status:
                startActivity(new Intent(PersonalInformationActivity.this, MotherInfoSetStatusActivity.class));
                break;
            case R.id.act_personal_info_bind_phone:
                // A user who already has a phone must first verify the old number; both paths
                // return with request code 4.
                if (application.userInfo.phoneBound) {
                    startActivityForResult(new Intent(PersonalInformationActivity.this, VerifiedOldPhoneActivity.class), 4);
                } else {
                    startActivityForResult(new Intent(PersonalInformationActivity.this, BindPhoneActivity.class), 4);
                }
                break;
            case R.id.act_personal_information_ral_select_pic:
                if (picDialog == null) {
                    picDialog = DialogHelper.makeDialogForGetPic(PersonalInformationActivity.this, this);//获取图片方式
                }
                picDialog.show();
                // Reports the dialog show to the GrowingIO analytics agent.
                VdsAgent.showDialog(picDialog);
                break;
            case R.id.dialog_for_getpic_btn_camera:
                // These dialog buttons only exist once picDialog has been built by the select-pic
                // case above.
                picDialog.dismiss();
                PermissionUtils.hiPermissionCamera(this, "拍照", new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onFinish() {
                        SuperPictureSelector.create(PersonalInformationActivity.this).openCamera(PictureMimeType.ofImage()).selectionMode(1).compress(true).forResult(188);
                    }

                    @Override
                    public void onDeny() {

                    }

                    @Override
                    public void onGuarantee() {

                    }
                });
                break;
            case R.id.dialog_for_getpic_btn_photos:
                picDialog.dismiss();
                PermissionUtils.hiPermissionSelectPicture(this, "选取图片", new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onFinish() {
                        SuperPictureSelector.create(PersonalInformationActivity.this).openGallery(PictureMimeType.ofImage()).selectionMode(1).compress(true).forResult(188);
                    }

                    @Override
                    public void onDeny() {

                    }

                    @Override
                    public void onGuarantee() {

                    }
                });
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                picDialog.dismiss();
                break;
            case R.id.act_personal_information_update_name:
                Intent intent = new Intent(PersonalInformationActivity.this, UpdateNickActivity.class);
                intent.putExtra("nickname", application.userInfo.nickname);
                startActivityForResult(intent, 4);
                break;
            case R.id.act_personal_information_update_id_card:
                Intent intent2 = new Intent(PersonalInformationActivity.this, VerifiedIDCardActivity.class);
                if (userBindInfo != null && userBindInfo.getCardarr() != null) {
                    intent2.putExtra("name", userBindInfo.getCardarr().getCardname());
                    intent2.putExtra("idcard", userBindInfo.getCardarr().getCardid());
                }
                startActivityForResult(intent2, 4);
                break;
            case R.id.act_personal_info_bind_wechat:
                // Stops rapid repeat taps from starting a second login.
                if (ApkInstaller.isFastClick()) {
                    return;
                }

                if (new WechatHelper(PersonalInformationActivity.this).isInstall()) {
                    showLoading();
                    ShareManager.wxLogin(PersonalInformationActivity.this, shareListener);
                } else {
                    ToastUtils.showToastShort(this, "您还未安装微信客户端，无法进行微信登录，请下载最新版微信客户端或者使用快问号登录");
                }
                break;
            case R.id.act_personal_info_bind_qq:
                if (ApkInstaller.isFastClick()) {
                    return;
                }
                showLoading();
                // 2000 is the request code that onActivityResult uses for the QQ login result.
                ShareManager.QQLogin(this, 2000);
                break;
            case R.id.act_personal_information_rlay_sing:
                Navigator.toAPPWeb(PersonalInformationActivity.this, "http://mall.example/added/mall/sign", "签到说明");
                break;
            case R.id.act_fersonal_information_tv_login_out:
                DialogUtils.showDialog(PersonalInformationActivity.this, "确定要退出登录吗?", "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            // Broadcasts and navigation happen only if logout succeeded; otherwise
                            // the dialog just closes.
                            if (application.userInfo.loginOut()) {
                                application.userInfo.loadUserInfo();
                                // 刷新消息数量
                                LocalBroadcastUtil.sendLocalBroadcast(PersonalInformationActivity.this, AppConstants.LOCAL_BROADCAST_MESSAGE_COUNT, null);
                                LocalBroadcastUtil.sendLocalBroadcast(PersonalInformationActivity.this, AppConstants.LOCAL_BROADCAST_LOGIN_OUT, null);
                                Navigator.toLogin(PersonalInformationActivity.this, false);
                                finish();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleJson(int statusCode, String json) {
        Logger.i("PersonalInformationActivity", json);
        super.handleJson(statusCode, json);
        switch (statusCode) {
            case 1:
                // The avatar upload reply body is stored as the new face URL, both in the session
                // and in the cache.
                application.userInfo.face = json;
                cacheHelper.setStringData("uFace", json);
                headImage.setGifFirstFrame(true).display(application.userInfo.face);
                break;
            case 2:
                userBindInfo = JSONObject.parseObject(json, BindInfoBean.class);
                if (userBindInfo != null) {
                    // The ID-card hint is shown only while no card is bound; a null bind field
                    // means that platform is unbound.
                    if (userBindInfo.getCardarr() == null) {
                        idCardText.setVisibility(View.VISIBLE);
                    } else {
                        idCardText.setVisibility(View.GONE);
                    }
                    if (userBindInfo.getQq_bind() == null) {
                        qqText.setText("未绑定");
                    } else {
                        qqText.setText("已绑定");
                    }
                    if (userBindInfo.getWeixin_bind() == null) {
                        wechatText.setText("未绑定");
                    } else {
                        wechatText.setText("已绑定");
                    }
                }
                break;
            case 3:
                // Only the platform named in the reply is marked bound; other values change
                // nothing.
                ThirdPartyBindBean bindBean = JSONObject.parseObject(json, ThirdPartyBindBean.class);
                if (bindBean != null) {
                    if ("qq".equals(bindBean.getPlatform())) {
                        qqText.setText("已绑定");
                    }
                    if ("wechat".equals(bindBean.getPlatform())) {
                        wechatText.setText("已绑定");
                    }
                }
                break;
            default:
                break;
        }

    }

    final void shakeMotherStatus() {
        // Moves 20 px left and right for 100 ms, repeated 5 times in reverse, so it ends back at
        // its starting offset.
        TranslateAnimation translateAnimation = new TranslateAnimation(-20, 20, 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(5);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Toggling visibility forces a redraw so the label sits back in place after the
                // animation.
                motherStatusLabel.setVisibility(View.INVISIBLE);
                motherStatusLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        motherStatusLabel.startAnimation(translateAnimation);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
                // 188 is the picture selector's result. Only cropped or compressed images are
                // uploaded, using the compress path.
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = SuperPictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {

                        if (media.isCut() || media.isCompressed()) {
                            File pictureFile = new File(media.getCompressPath());

                            // requestingFlags[1] allows one upload at a time, so with several
                            // selected images only the first one is sent.
                            if (!requestingFlags[1]) {
                                requestingFlags[1] = true;
                                showLoading();

                                if (pictureFile.exists()) {
                                    HttpParams params = new HttpParams();
                                    params.put("uid", application.userInfo.uid);
                                    params.put("img", pictureFile);
                                    HttpClient2.post("https://api.example/v8/center/upload_face", params, 1, this);
                                } else {
                                    showToast("图片获取失败");
                                    dismissLoading();
                                }
                            }
                        }
                    }
                    break;

                case 2000: // QQ 登录返回
                    if (data != null) {
                        bindThirdParty(data.getStringExtra("openid"), data.getStringExtra("unionid"), AppConstants.appId, "app_kw_qq", "qq");
                    }
                    break;

                case 4:
                    idCardText.setVisibility(View.GONE);
                    refreshUserInfo();
                    break;
            }
        } else if (requestCode == 2000) {
            dismissLoading();
        }
    }

    private void refreshUserInfo() {
        headImage.setGifFirstFrame(true).display(application.userInfo.face);
        nameText.setText(application.userInfo.nickname);
        if (application.userInfo.phoneBound) {
            // Masks the middle four digits of an 11-digit number, e.g. 13812345678 → 138****5678;
            // other formats are shown unchanged.
            phoneText.setText(application.userInfo.bindMobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        } else {
            phoneText.setText("未绑定");
        }
    }

    /**
     * 手机横竖屏切换时回调该方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
