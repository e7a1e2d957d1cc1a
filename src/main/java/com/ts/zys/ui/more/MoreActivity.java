/*
 * The settings hub: opens the feedback, about, statement and help screens and sends the user to
 * the app market to rate. It gates password change and chat-record clearing on login, and checks
 * for a newer version. The version check is a GET with request code 0; onRequestSuccess compares
 * the server's version with the installed version code and opens UpdateDialogActivity when the
 * server's is higher. onCreate wires the rows to this activity's click handler and restores three
 * notification switches from preferences.
 */
package com.ts.zys.ui.more;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.mine.AppVersionInfo;
import com.ts.zys.db.chat.ChatDatabase;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.mine.UpdateDialogActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.AppUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import com.ts.zys.ui.person.SettingPasswordActivity;

/**
 * 更多设置界面
 */
public class MoreActivity extends BaseActivity {
    /** 通知开关 */
    CheckBox notifySwitch;
    /** 声音开关 */
    private CheckBox soundSwitch;
    /** 振动开关 */
    private CheckBox vibrateSwitch;
    /** 检查更新文字 */
    private TextView updateText;
    /** 声音设置行 */
    RelativeLayout soundRow;
    /** 震动设置行 */
    RelativeLayout vibrateRow;

    @Override
    protected final void onRequestError(int requestCode, int errorType) {
        // An errorType of 2 gets the loading-failed message; any other value gets the
        // server-data-error message.
        if (errorType == 2) {
            ToastUtils2.showLongRes(this, R.string.loading_fail_toast);
        } else {
            ToastUtils2.showLongRes(this, R.string.server_data_error);
        }
    }

    @Override
    protected final void onRequestSuccess(int requestCode, String result) {
        super.onRequestSuccess(requestCode, result);
        // Only request code 0, the version check, is handled here; other codes get just the base
        // handling.
        switch (requestCode) {
            case 0:
                try {
                    // 判断检测升级的返回结果
                    AppVersionInfo info = JSON.parseObject(result, AppVersionInfo.class);
                    // 获得当前应用的版本号
                    int currentVersion = AppUtils.getVersionCode("com.ts.zys",
                            this);
                    // 获得检测到的升级结果的版本号
                    int checkVersion = info.getVersion();
                    // Versions compare as integers. For example, installed 40 against server 41
                    // opens the update dialog with the parsed info as the "version" extra, while
                    // 41 against 41 shows the already-latest toast.
                    if (currentVersion < checkVersion) {
                        Intent update = new Intent(this,
                                UpdateDialogActivity.class);
                        update.putExtra("version", info);
                        startActivity(update);
                    } else {
                        ToastUtils2.showLong(this, "当前已是最新版本");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or comparing, such as a null parse result, ends
                    // in this retry toast instead of a crash.
                    ToastUtils2.showShort(getApplicationContext(),
                            "升级信息获取失败，请稍后重试");
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void onRequestFailed(int requestCode, String msg) {
        // A failed request shows the same retry message whatever msg the server sent.
        ToastUtils2.showLong(getApplicationContext(),
                "升级信息获取失败，请稍后重试");
    }

    @Override
    protected final void onViewClick(int id) {
        switch (id) {
            case R.id.title_iv_left:// 返回键
                finishWithAnim();
                break;
            case R.id.more_feedback_layout:
                startActivity(new Intent(this, FeedbackActivity.class));
                ActivityTransition.playEnterAnimation(this);
                break;
            case R.id.more_about_zys_layout:
                startActivity(new Intent(this, AboutZYSActivity.class));
                ActivityTransition.playEnterAnimation(this);
                break;
            case R.id.more_user_statement_layout:
                startActivity(new Intent(this, StatementActivity.class));
                ActivityTransition.playEnterAnimation(this);
                break;
            case R.id.more_software_help_layout:
                startActivity(new Intent(this, HelpActivity.class));
                ActivityTransition.playEnterAnimation(this);
                break;
            case R.id.more_about_us_layout: // 去应用市场评分
                // The analytics event is logged before the network check, so it counts taps even
                // when the device is offline.
                MobclickAgent.onEvent(this, "v4_3_more_setting_comment");
                // If no installed app handles the market URI, startActivity throws, and the catch
                // shows the no-market toast.
                try {
                    if (NetworkUtil.getInstance(getApplicationContext()).isConnected()) {
                        Uri uri = Uri.parse("market://details?id=com.ts.zys");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        ToastUtils2.showLong(getApplicationContext(), "网络未连接，请设置网络");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showLong(this, "暂无可用的电子市场");
                }
                break;
            
            case R.id.more_modify_password_layout: // 更改密码
                // Without a login or without user info, a toast asks the user to log in and
                // LoginActivity opens instead.
                if (!application.loggedIn || application.userInfo == null) {
                    ToastUtils2.showLong(getApplicationContext(), "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    ActivityTransition.playEnterAnimation(this);
                } else {
                    // Only loginType 0 opens SettingPasswordActivity; any other login type gets a
                    // toast, and nothing opens.
                    if (ThirdPartyConfig.loginType == 0) {
                        startActivity(new Intent(this, SettingPasswordActivity.class));
                    }else{
                        showToast("软件锁暂时不支持第三方登录使用！");
                    }
                }
                break;

            case R.id.more_check_update:
                // The flag at index 0 keeps a second version check from starting while one is
                // marked as running.
                if (!requestingFlags[0]) { // 加载状态
                    // 判断本地有没有正在下载的任务
                    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Running services are scanned by class name for the update service. If it is
                    // found, the user is told a download is in progress and no request is sent.
                    List<RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
                    for (RunningServiceInfo v : list) {
                        if ("com.ts.zys.service.UpdateService".equals(v.service
                                .getClassName())) {
                            ToastUtils2.showLong(getApplicationContext(), "正在下载新版本");
                            return;
                        }
                    }
                    // 没有正在更新，则检查
                    requestingFlags[0] = true;
                    // The flag is set only after the scan passes, so a check blocked by a running
                    // download leaves it clear.
                    showLoading(); // 展示加载状态
                    HttpParams params = new HttpParams();
                    params.put("app", "zys_apk");
                    // The uid is sent only when logged in.
                    if (application.loggedIn) {
                        params.put("uid", application.userInfo.uid);
                    }
                    httpClient.get("http://api.app.example/check_version", params,
                            responseHandler, 0);
                }

                break;
            case R.id.more_clear_chat_record: //清除聊天记录
                ChatDatabase db = ChatDatabase.getInstance(getApplicationContext());
                if (application.loggedIn) {
                	// A positive count shows the success toast and zero shows the nothing-to-clear
                	// toast; a negative count shows no toast.
                	int ret = db.deleteChatRecords(application.userInfo.uid);
                	String result = "ret = "+ret;
                	// The first-chat flag is reset for this user whatever the count was. The key
                	// joins the prefix and the uid, so uid 123 gives "first_chat123".
                	PreferenceHelper.getInstance(this).putBoolean("first_chat" + application.userInfo.uid, true);
                	if (ret > 0) { // 删除成功
                		ToastUtils2.showShort(this, "清除成功");
    				} else if(ret == 0) {
    					ToastUtils2.showShort(this, "已经没有咨询记录，无须多次清理");
    				} 
				}else {
					ToastUtils2.showLong(this, "请先登录");
					startActivity(new Intent(this, LoginActivity.class));
		            ActivityTransition.playEnterAnimation(this);
				}
				
				
				break;
        }

    }

    @Override
    protected final void initTitle() {
        titleText.setText("系统设置");
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.more_setting_layout);
        // 注册按钮监听器
        findViewById(R.id.more_modify_password_layout)
                .setOnClickListener(this); // 修改登录密码
        // Each row is registered with this activity, so every click is dispatched by view id in
        // onViewClick.
        findViewById(R.id.more_about_us_layout).setOnClickListener(this); // 评分
        updateText = (TextView) findViewById(R.id.more_check_update);
        findViewById(R.id.more_software_help_layout).setOnClickListener(this); // 软件帮助
        findViewById(R.id.more_user_statement_layout).setOnClickListener(this); // 用户声明
        findViewById(R.id.more_about_zys_layout).setOnClickListener(this); // 关于快速问医生
        findViewById(R.id.more_feedback_layout).setOnClickListener(this); // 意见反馈
        findViewById(R.id.more_clear_chat_record).setOnClickListener(this); //清除聊天记录
        updateText.setOnClickListener(this);

        notifySwitch = (CheckBox) findViewById(R.id.more_setting_notification);
        soundSwitch = (CheckBox) findViewById(R.id.more_setting_sound);
        vibrateSwitch = (CheckBox) findViewById(R.id.more_setting_vibrate);
        soundRow = (RelativeLayout) findViewById(R.id.more_setting_notification_sound);
        vibrateRow = (RelativeLayout) findViewById(R.id.more_setting_notification_vibrate);
        // 如果已经设置了通知
        boolean notified = PreferenceHelper.getInstance(getApplicationContext())
                .getBoolean("notified", true);
        // 声音开关
        boolean openSound = PreferenceHelper.getInstance(getApplicationContext())
                .getBoolean("openSound", true);
        // Each preference defaults to true, so on first run notifications, sound and vibrate all
        // start on. The switches are set before their listeners are attached below, so restoring
        // them does not fire those listeners.
        soundSwitch.setChecked(openSound);
        // 震动开关
        boolean openVibrate = PreferenceHelper.getInstance(getApplicationContext())
                .getBoolean("openVibrate", true);
        vibrateSwitch.setChecked(openVibrate);
        // The sound and vibrate rows are shown only while notifications are on.
        if (notified) {
            notifySwitch.setChecked(true);
            soundRow.setVisibility(View.VISIBLE);
            vibrateRow.setVisibility(View.VISIBLE);
        } else {
            notifySwitch.setChecked(false);
            soundRow.setVisibility(View.GONE);
            vibrateRow.setVisibility(View.GONE);
        }
        notifySwitch.setOnCheckedChangeListener(new NotifySwitchListener(this));
        soundSwitch.setOnCheckedChangeListener(new SoundSwitchListener(this));
        vibrateSwitch
                .setOnCheckedChangeListener(new VibrateSwitchListener(this));
        // The label shows the installed version code; for example, code 41 gives "检查更新(当前版本41)".
        int currentVersion = AppUtils.getVersionCode("com.ts.zys", this);
        String text = "检查更新(当前版本" + currentVersion + ")";
        updateText.setText(text);
    }
}
