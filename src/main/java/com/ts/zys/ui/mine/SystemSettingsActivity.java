/*
 * Shows the settings screen: notification, sound, vibration and wake-up toggles persisted through
 * cacheHelper, links to the terms, privacy and about pages, a clear-history action, a manual
 * update check and a log upload. initData loads the three notification flags, initListeners binds
 * the views and restores toggle states, and onCheckedChanged writes each change back under the
 * same keys. The update check and the log upload post requests with ids 0 and 1, and handleJson
 * branches on those ids. A newer version opens UpdateDialogActivity unless the update service is
 * already running. While requestingFlags slot 0 or 1 is set, a repeat tap on the matching action
 * sends nothing.
 */
package com.ts.zys.ui.mine;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.AppVersionUtil;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.metric.MetricAgent;
import com.ixvivel.metric.UPMetricLogFileCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.mine.AppVersionInfo;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.PermissionPickListener;
import com.ts.zys.utils.PermissionUtils;

import java.io.File;
import java.text.DecimalFormat;

public class SystemSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Mirror of the settingNotify preference; it also decides whether the reminder section is
     * visible.
     */
    private boolean notifyEnabled;

    /**
     * Mirror of settingSound, loaded in initData and rewritten on every sound toggle change.
     */
    private boolean soundEnabled;

    /**
     * Mirror of settingVibrate, loaded in initData and rewritten on every shake toggle change.
     */
    private boolean vibrateEnabled;

    private ToggleButton notifyToggle;

    /**
     * Section shown only while notifications are enabled; see updateReminderVisibility.
     */
    private LinearLayout reminderLayout;

    private ToggleButton soundToggle;

    private ToggleButton shakeToggle;

    private TextView updateTextView;
    private TextView uploadLogTextView;
    private TextView clearHistoryTextView;
    private View clearHistoryLine;

    /**
     * Last parsed update-check response; null until the first check returns.
     */
    private AppVersionInfo newestVersion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_system_settings_layout);
        // initListeners reads notifyEnabled, soundEnabled and vibrateEnabled, so initData must
        // have loaded them before this call, or the three toggles would start unchecked.
        initListeners();
        // The clear-history row and its divider are shown only to a logged-in user, because
        // onClearHistoryConfirmed keys cached data by the user's uid.
        if (application.loggedIn) {
            clearHistoryTextView.setVisibility(View.VISIBLE);
            clearHistoryLine.setVisibility(View.VISIBLE);
        } else {
            clearHistoryTextView.setVisibility(View.GONE);
            clearHistoryLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initData() {
        // Each flag defaults to true when nothing is stored yet, so a fresh install starts with
        // notifications, sound and vibration on.
        notifyEnabled = cacheHelper.getBooleanData("settingNotify", true);
        soundEnabled = cacheHelper.getBooleanData("settingSound", true);
        vibrateEnabled = cacheHelper.getBooleanData("settingVibrate", true);
    }

    @Override
    protected final void initViews() {
        titleText.setText("系统设置");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initListeners() {
        clearHistoryTextView = (TextView) findViewById(R.id.activity_more_layout_tv_clear_history);
        clearHistoryLine = findViewById(R.id.activity_more_layout_view_line_clear_history);
        findViewById(R.id.activity_more_layout_tv_service_terms).setOnClickListener(this);
        findViewById(R.id.activity_more_layout_tv_protocol).setOnClickListener(this);
        findViewById(R.id.activity_more_layout_tv_about_wys).setOnClickListener(this);
        updateTextView = (TextView) findViewById(R.id.activity_more_layout_tv_update);
        uploadLogTextView = (TextView) findViewById(R.id.activity_more_layout_tv_uploadlog);
        reminderLayout = (LinearLayout) findViewById(R.id.system_setting_lay_reminder);

        notifyToggle = (ToggleButton) findViewById(R.id.activity_setting_tglbtn_notify);
        soundToggle = (ToggleButton) findViewById(R.id.activity_setting_tglbtn_sound);
        shakeToggle = (ToggleButton) findViewById(R.id.activity_setting_tglbtn_shake);

        ToggleButton robotAlarmToggle = (ToggleButton) findViewById(R.id.activity_setting_tglbtn_robot_alarm);
        // The wake-up toggle is read straight from the cache rather than from a field and defaults
        // to on.
        robotAlarmToggle.setChecked(cacheHelper.getBooleanData("robot_alarM_toggle", true));
        robotAlarmToggle.setOnCheckedChangeListener(this);

        // States are restored before their listeners are attached on the lines below, so these
        // setChecked calls do not fire onCheckedChanged, rewrite preferences or prompt for
        // permissions.
        notifyToggle.setChecked(notifyEnabled);
        soundToggle.setChecked(soundEnabled);
        shakeToggle.setChecked(vibrateEnabled);

        // Must follow the restore so the reminder section matches the stored notify flag on entry.
        updateReminderVisibility();

        clearHistoryTextView.setOnClickListener(this);
        notifyToggle.setOnCheckedChangeListener(this);
        soundToggle.setOnCheckedChangeListener(this);
        shakeToggle.setOnCheckedChangeListener(this);
        updateTextView.setOnClickListener(this);
        uploadLogTextView.setOnClickListener(this);
        // String.valueOf turns a null version name into the text null instead of throwing.
        String s = String.valueOf(AppVersionUtil.getCurrentVersionName(application));
        updateTextView.setText(String.format("检查更新(当前版本%s)", s));
    }

    /**
     * Keeps the reminder section VISIBLE while notifications are on and GONE, taking no space,
     * while off; called on entry and on every notify toggle change.
     */
    private void updateReminderVisibility() {
        if (notifyEnabled) {
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.activity_more_layout_tv_service_terms://服务条款
                Navigator.toAPPWeb(this, "https://web.service.example/common/video/general", getString(R.string.system_setting_service_terms));
                break;
            case R.id.activity_more_layout_tv_protocol://隐私政策
                Navigator.toAPPWeb(this, "https://web.service.example/common/video/general?source=1", getString(R.string.system_setting_protocol));
                break;
            case R.id.activity_more_layout_tv_about_wys://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.activity_more_layout_tv_clear_history://清除记录
                DialogUtils.showDialog(this, "将清除所有的咨询记录，确定吗？", "确定", "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClearHistoryConfirmed(v);
                    }
                });
                break;
            case R.id.activity_more_layout_tv_update:
                // While slot 0 is set, further taps do nothing. The timestamp is written before
                // the request, so it records the attempt whether or not the check succeeds.
                if (!requestingFlags[0]) {
                    PreferenceStore.make(this).setLongData("lastUpdateTime", System.currentTimeMillis());
                    requestingFlags[0] = true;
                    showLoading();
                    HttpParams params = new HttpParams();
                    params.put("app", "zys_apk");
                    // If reading the device fields throws, the exception is printed and the
                    // request is still sent with the app parameter and any fields added before the
                    // failure.
                    try {
                        params.put("model", DeviceUtil.getInstance(this).model + "");
                        params.put("osversion", DeviceUtil.getInstance(this).osVersion + "");
                        params.put("sdkversion", DeviceUtil.getInstance(this).sdkVersion + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Request id 0 routes the reply to the version branch of handleJson.
                    HttpClient2.post("https://api.service.example/check_version", params, 0, this);
                }
                break;
            case R.id.activity_more_layout_tv_uploadlog:
                // The zip is named from the package name and the installation uuid, e.g.
                // com.ts.zys_<uuid>.log. A null path from the callback means there is no file, and
                // nothing is uploaded.
                MetricAgent.getUserActionDataZipFilePath(getPackageName() + "_" + application.uuid + ".log", new UPMetricLogFileCallback() {
                    @Override
                    public void onFile(String filePath) {
                        if (filePath != null) {
                            uploadLogFile(filePath);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 清除历史确定
     */
    final void onClearHistoryConfirmed(View v) {
        // The dialog calls this for any of its buttons, so only the OK button acts; cancel falls
        // to default and does nothing.
        switch (v.getId()) {
            case R.id.dialog_prompt_btn_ok: {
                // 清空数据库
                NIMClient.getService(MsgService.class).clearMsgDatabase(true);

                // sendbroadcast
                sendBroadcast(new Intent("intent_action_clear_history"));

                // Carries tabPos 3 and an empty newmsg to receivers of this action.
                Intent intent = new Intent(
                        "intent_action_login_tab_newnumber_for_look_doctor");
                intent.putExtra("tabPos", 3);
                intent.putExtra("newmsg", "");
                sendBroadcast(intent);

                // 清空询问过的医生
                if (application.newAdvisoryMsgs != null) {
                    application.newAdvisoryMsgs.clear();
                }
                // Overwrites the per-user key asked_ids_uid_<uid> with an empty string rather than
                // removing it.
                cacheHelper.setStringData("asked_ids_uid_"
                        + application.userInfo.getUid(), "");

                ToastUtils.showToastLong(getApplicationContext(), "清除成功");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 单位转换
     */
    public String FormetFileSize(long size) {
        // The #.00 pattern always prints two decimals and drops a zero integer part, so a size of
        // 0 formats as .00B.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format(size) + "B";
        } else if (size < 1048576) {
            // size / 1024 is long division before formatting, so 1536 becomes 1 and prints 1.00K.
            // The thresholds are 1024, 1024² and 1024³.
            fileSizeString = df.format(size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format(size / 1048576) + "M";
        } else {
            fileSizeString = df.format(size / 1073741824) + "G";
        }

        return fileSizeString;
    }

    @Override
    protected void handleJson(int id, String json) {
        super.handleJson(id, json);
        if (id == 0) {
            // The whole reply body is parsed into AppVersionInfo, whose version is a number
            // compared with the installed version code.
            newestVersion = JSONObject.parseObject(json, AppVersionInfo.class);
            int currentVersionCode = AppVersionUtil
                    .getCurrentVersionCode(getApplicationContext());
            Logger.d("current version CODE: " + currentVersionCode
                    + "\nnewest version : " + newestVersion.getVersion());
            // Only a strictly higher code counts as an update; an equal code falls through to the
            // up-to-date toast.
            if (newestVersion.getVersion() > currentVersionCode) {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Scans running services by class name. If the update service is already running,
                // the user gets the downloading toast and no second dialog opens.
                for (RunningServiceInfo service : manager
                        .getRunningServices(Integer.MAX_VALUE)) {

                    if ("com.ts.zys.service.UpdateService".equals(service.service.getClassName())) {
                        showToast("正在下载新版本");
                        return;
                    }
                }

                Intent intent = new Intent(getApplicationContext(),
                        UpdateDialogActivity.class);
                // AppVersionInfo travels as a Serializable extra under version, which
                // UpdateDialogActivity reads back with getSerializableExtra.
                intent.putExtra("version", newestVersion);
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is built from the
                // application context, not from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                showToast("当前是最新版本");
            }
        } else if (id == 1) {
            // Reply to the log upload that uploadLogFile posts with id 1.
            showToast("上传成功，感谢您的配合");
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Both branches write the same preference keys that initData and initListeners read back.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.activity_setting_tglbtn_notify:
                    notifyEnabled = true;
                    updateReminderVisibility();
                    cacheHelper.setBooleanData("settingNotify",
                            notifyEnabled);
                    break;
                case R.id.activity_setting_tglbtn_sound:
                    soundEnabled = true;
                    cacheHelper.setBooleanData("settingSound", soundEnabled);
                    break;
                case R.id.activity_setting_tglbtn_shake:
                    vibrateEnabled = true;
                    cacheHelper.setBooleanData("settingVibrate",
                            vibrateEnabled);
                    break;
                case R.id.activity_setting_tglbtn_robot_alarm:
                    // Turning wake-up on first asks for record-audio permission. The preference
                    // and the toggle=1 local broadcast are written only after it is granted.
                    PermissionUtils.hiPermissionRecordAudio(this, "唤醒功能", new PermissionPickListener() {
                        @Override
                        public void onPermissionAllGranted() {
                            cacheHelper.setBooleanData("robot_alarM_toggle", true);
                            Intent toogle = new Intent("intent_action_wakeup_button_toogle");
                            toogle.putExtra("toggle", 1);
                            LocalBroadcastManager.getInstance(SystemSettingsActivity.this).sendBroadcast(toogle);
                        }

                        @Override
                        public void onPermissionRejected(boolean x) {
                            // Unchecking here re-enters onCheckedChanged with isChecked false,
                            // whose robot-alarm case also stores false and broadcasts toggle 0.
                            buttonView.setChecked(false);
                            cacheHelper.setBooleanData("robot_alarM_toggle", false);
                            Intent toogle = new Intent("intent_action_wakeup_button_toogle");
                            toogle.putExtra("toggle", 0);
                            LocalBroadcastManager.getInstance(SystemSettingsActivity.this).sendBroadcast(toogle);
                        }
                    });
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                case R.id.activity_setting_tglbtn_notify:
                    notifyEnabled = false;
                    updateReminderVisibility();
                    cacheHelper.setBooleanData("settingNotify",
                            notifyEnabled);

                    break;
                case R.id.activity_setting_tglbtn_sound:
                    soundEnabled = false;
                    cacheHelper.setBooleanData("settingSound", false);

                    break;
                case R.id.activity_setting_tglbtn_shake:
                    vibrateEnabled = false;
                    cacheHelper.setBooleanData("settingVibrate", false);

                    break;
                case R.id.activity_setting_tglbtn_robot_alarm:
                    // Turning off needs no permission, so the state is stored and broadcast at
                    // once. LocalBroadcastManager keeps the broadcast inside this app's process.
                    cacheHelper.setBooleanData("robot_alarM_toggle", false);
                    Intent toogle = new Intent("intent_action_wakeup_button_toogle");
                    toogle.putExtra("toggle", 0);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(toogle);
                    break;
            }
        }

    }

    /**
     * 上传日志文件
     */
    private void uploadLogFile(String filePath) {
        // Slot 1 is separate from the update check's slot 0, so an upload and an update check can
        // overlap, but a second upload is blocked while slot 1 is set.
        if (!requestingFlags[1]) {
            requestingFlags[1] = true;
            showLoading();
            HttpParams params = new HttpParams();
            // The zip file goes under the log parameter; id 1 sends the reply to the upload branch
            // of handleJson.
            params.put("log", new File(filePath));
            HttpClient2.post("https://api.service.example/common/upload/applog", params, 1, this);
        }
    }

}
