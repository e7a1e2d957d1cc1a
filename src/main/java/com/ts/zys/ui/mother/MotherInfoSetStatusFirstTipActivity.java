/*
 * Shows the first-visit prompt of the mother circle and records that it was seen as soon as it
 * opens. Confirming leads to the status list in first-setup mode when logged in, or to login for a
 * result otherwise. The other two buttons show a short notice dialog and then hand over to
 * tipHandler after two seconds.
 */
package com.ts.zys.ui.mother;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ui.account.LoginActivity;

/**
 * 宝妈圈首次进入提示
 */
public class MotherInfoSetStatusFirstTipActivity extends BaseActivity {

    Dialog tipDialog;
    /**
     * Receives the delayed message 0 posted after the notice dialog is shown.
     */
    @SuppressLint("HandlerLeak")
    Handler tipHandler = new TipHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater.inflate(R.layout.act_mother_infosetting_firsttip, dataLayout);
        setViews();
        // The flag is cleared on open, before any button is pressed, so it is false even if the
        // user leaves without choosing.
        cacheHelper.setBooleanData("first_enter_mother_circle", false);
    }


    @Override
    protected final void initData() {

    }

    @Override
    protected final void initViews() {
        titleText.setText("宝妈圈");
        titleRightIcon.setVisibility(View.GONE);
    }

    final void setViews() {
        click(R.id.act_mother_infosetting_firsttip_tv_ok);
        click(R.id.act_mother_infosetting_firsttip_tv_cancel);
        click(R.id.act_mother_infosetting_firsttip_tv_look);
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_mother_infosetting_firsttip_tv_ok) {
            // next open status setting
            if (application.loggedIn && application.userInfo != null) {
                Intent intent = new Intent(this, MotherInfoSetStatusActivity.class);
                intent.putExtra("first_setting_status", true);
                startActivity(intent);
                // finish removes the prompt from the back stack once setup begins.
                finish();
            } else {
                showToast("请登录后继续操作");
                Intent intent = new Intent(this, LoginActivity.class);
                // The login result is passed to LoginResultCallback.
                ActivityResultHelper.with(this)
                        .startForResult(intent, new LoginResultCallback(this));
            }
        } else if (id == R.id.act_mother_infosetting_firsttip_tv_cancel
                || id == R.id.act_mother_infosetting_firsttip_tv_look) {
            try {
                tipDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_mother_enter_tip, null);
                TextView tvMsg=(TextView)v. findViewById(R.id.dialog_mother_enter_tip_tvmsg);
                tvMsg.setText("正在进入宝妈圈，如需设置宝宝状态可从首页“我”，“个人资料”里进行设置。");
                tipDialog.setContentView(v);
                // The dialog cannot be dismissed with back or by tapping outside it.
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);

                Window dialogWindow = tipDialog.getWindow();
                // The width is four fifths of the screen, e.g. 864 px on a 1080 px screen.
                int width = (int) (DeviceUtil.getInstance(this).screenWidth * 4 / 5.0f);
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.width = width;
                // Skips showing while the activity is finishing.
                if (!isFinishing()) {
                    tipDialog.show();
                    VdsAgent.showDialog(tipDialog);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Posted after the try block, so the delayed message is sent even if building the
            // dialog threw.
            tipHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

}
