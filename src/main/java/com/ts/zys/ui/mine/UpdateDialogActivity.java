/*
 * Shows the upgrade prompt for an AppVersionInfo passed as the version extra and starts the
 * download service when the user accepts. onCreate shows a forced dialog with no cancel button
 * when constraint is 1, and an optional one otherwise; onClick handles both buttons. On Android
 * 8.0 and later it first checks the install-unknown-apps permission, sends the user to system
 * settings if it is missing, and resumes in onActivityResult with request code 323.
 * startUpdateDownload hands the URL, save directory, file name and size to the update service by
 * class name, then closes the dialog and the activity.
 */
package com.ts.zys.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.tools.StorageUtils;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.mine.AppVersionInfo;
import com.ts.zys.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 版本更新对话框
 */
public class UpdateDialogActivity extends Activity implements OnClickListener {

    private AppVersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this, 0);
        versionInfo = (AppVersionInfo) getIntent().getSerializableExtra(
                "version");
        // A missing extra closes the screen at once, since every later step reads versionInfo.
        if (versionInfo == null) {
            ToastUtils.showToastShort(getApplicationContext(), "升级信息获取失败，请稍后重试");
            finish();
            return;
        }
        // Carriage returns are stripped so CRLF line breaks in the message show as single
        // newlines.
        String content = versionInfo.getVersion_msg().replaceAll("\r", "");
        int constraint = versionInfo.getConstraint();

        Logger.i("constraint = " + constraint);

        if (constraint == 1) {//强制升级
            DialogUtils.showDialog(this, "升级提示", content, "立即更新", null,
                    this, false, true);
            // A forced upgrade resets the lastUpdateTime that SystemSettingsActivity writes on
            // each manual check.
            PreferenceStore.make(this).setLongData("lastUpdateTime", 0L);
        } else {
            DialogUtils.showDialog(this, "升级提示", content, "立即更新", "稍后再说",
                    this, false, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_prompt_btn_ok:
                // From API 26, installing APKs needs a per-app permission. Without it the download
                // does not start and the user is offered the settings page instead.
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (!b) {
                        DialogUtils.showDialog(this, "出于安全考虑，系统禁止了来自APP的安装。然而升级安装需要此项权限，请打开设置", "设置", "取消", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view.getId() == R.id.dialog_prompt_btn_ok) {
                                    Uri selfPackageUri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                                    startActivityForResult(intent, 323);
                                }
                            }
                        });
                        // Returns so nothing downloads until onActivityResult confirms the
                        // permission.
                        return;
                    }
                }
                startUpdateDownload();

                break;
            case R.id.dialog_prompt_btn_cancel:
                DialogUtils.cancelDialog();
                finish();
                break;
            default:
                break;
        }
    }

    private void startUpdateDownload() {
        // Without external storage the download is skipped with a toast, but the dialog and
        // activity still close.
        if (StorageUtils.isSDCardAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString("requestUrl", versionInfo.getDownload_url());
            bundle.putString("savePath", ((ZYSApplication) getApplication()).dataDir);
            bundle.putString("saveName", versionInfo.getApk_name());
            bundle.putInt("apkSize", versionInfo.getSize());
            // The service is addressed by the same class name that SystemSettingsActivity looks
            // for among running services.
            Intent intent = new Intent().setClassName(getApplicationContext(),
                    "com.ts.zys.service.UpdateService");
            intent.putExtras(bundle);
            startService(intent);
        } else {
            ToastUtils.showToastShort(getApplicationContext(),
                    "升级失败，内存卡不可用");
        }
        DialogUtils.cancelDialog();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings page returns, the permission is checked again. The activity finishes
        // whether or not it was granted, so a refusal drops the update.
        if (requestCode == 323) {
            if (Build.VERSION.SDK_INT >= 26) {
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (b) {
                    ToastUtils.showToastShort(this, "升级包后台下载中...");
                    startUpdateDownload();
                }
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen's resume and pause to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared dialog before the activity goes away so it is not left attached to
        // a destroyed activity.
        DialogUtils.cancelDialog();
        super.onDestroy();
    }
}
