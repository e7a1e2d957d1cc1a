/*
 * Launch screen that picks the tab and link the main screen opens with, runs startup work, may
 * show a cached advertisement image, then hands over to MainActivity. onCreate only queues delayed
 * messages; LaunchHandler does the work: message 0 initializes services at 200 ms, message 2 shows
 * the ad at 1 s and schedules message 1, message 1 opens the main screen, and message 3, sent when
 * the ad is tapped, opens the main screen plus the ad's web page. launchType, pushLink and
 * adImagePath are set before these messages run and read by the handler.
 */
package com.ts.zys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.libs.tools.ActivityAnim;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.NetworkUtil;
import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.tencent.android.tpush.XGPushManager;
import com.ts.zys.nim.attachment.CustomAttachParser;
import com.ts.zys.service.AutoLoginService;
import com.ts.zys.service.CheckNewVersionService;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.MainActivity;
import com.ts.zys.ui.Navigator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 启动页面
 *
 */
public class ZYSOfficialActivity extends Activity implements View.OnClickListener {

    private LaunchHandler handler = new LaunchHandler(this);
    private int launchType;
    private String adImagePath;
    private String pushLink;

    /**
     * 是否有有效的广告图片
     */
    private boolean hasValidAd() {
        // An ad counts only when an ad name is stored, its image file exists and its end time,
        // stored in seconds, is not yet past; as a side effect adImagePath is set for message 2.
        PreferenceStore sh = PreferenceStore.make(this);
        String launchAdFile = sh.getStringData("launcher_ad_img", "");
        if (TextUtils.isEmpty(launchAdFile)) {
            return false;
        }

        // The path is looked up under a key built from the ad name, so each ad name keeps its own
        // stored path.
        adImagePath = sh.getStringData("launcher_ad_imgpath_" + launchAdFile, "");

        File f = null;
        try {
            f = new File(adImagePath);
        } catch (Exception e) {
        }

        if (f != null && f.exists()) {
            long endDate = sh.getLongData("launcher_ad_end", 0);

            // Milliseconds are divided by 1000 to compare in seconds; an end time equal to the
            // current second still counts as valid.
            return endDate >= System.currentTimeMillis() / 1000;
        }
        return false;
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a closed launch screen alive.
     */
    private static final class LaunchHandler extends Handler {
        private final WeakReference<ZYSOfficialActivity> activityRef;

        public LaunchHandler(ZYSOfficialActivity activity) {
            activityRef = new WeakReference<ZYSOfficialActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final ZYSOfficialActivity activity = activityRef.get();
            // This check also makes the handover happen once: whichever of message 1 or 3 runs
            // first calls finish, and the other then returns here.
            if (activity == null || activity.isFinishing())
                return;

            if (msg.what == 0) {// 初始化
                // Startup work: disables NIMClient notifications, registers the custom attachment
                // parser and starts the auto-login and location services, the latter flagged as
                // started from the launcher.
                MobclickAgent.setDebugMode(false);
                NIMClient.toggleNotification(false);
                NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

                activity.startService(new Intent(activity, AutoLoginService.class));

                Intent intent = new Intent(activity, LocationService.class);
                intent.putExtra("launcher", true);
                activity.startService(intent);

                // 启动信鸽
                ZYSApplication app = (ZYSApplication) activity.getApplication();
                // Registers for push with an alias built from the application's pushAlias.
                XGPushManager.registerPush(activity, "alias/" + app.pushAlias);// 注册信鸽功能
            } else if (msg.what == 1) {// 直接进入主界面
                // Tab, stored push link and the launch intent's URI are forwarded so MainActivity
                // can route to the requested content.
                Intent main = new Intent(activity, MainActivity.class);
                main.putExtra("tab_pos", activity.launchType);
                main.putExtra("link", activity.pushLink);
                if (activity.getIntent() != null) {
                    main.setData(activity.getIntent().getData());
                }
                activity.startActivity(main);
                activity.finish();

                // 启动版本检测
                PreferenceStore sh = PreferenceStore.make(activity);
                long updateTime = sh.getLongData("lastUpdateTime", 0);
                // 86,400,000 ms is 24 hours, so the version check runs at most once a day; the
                // time is stored before the service starts, so even a failed check waits a day.
                if (System.currentTimeMillis() - updateTime >= 86400000L) {
                    if (NetworkUtil.isAvailable(activity.getApplicationContext())) {
                        // 网络正常才去检测
                        PreferenceStore.make(activity).setLongData("lastUpdateTime", System.currentTimeMillis());
                        activity.startService(new Intent(activity, CheckNewVersionService.class));
                    }
                }
                ActivityAnim.pushLeftInAndOut(activity);
            } else if (msg.what == 2) {// 显示广告图片
                ImageView v = (ImageView) activity.findViewById(R.id.act_loading_view);
                v.setOnClickListener(activity);
                v.setImageBitmap(BitmapFactory.decodeFile(activity.adImagePath));

                PreferenceStore sh = PreferenceStore.make(activity);
                // Display time is launcher_ad_last in seconds, default 2; with 2 the main screen
                // opens about 3 s after launch, 1 s before the ad plus 2 s of display.
                int last = sh.getIntData("launcher_ad_last", 2);
                activity.handler.sendEmptyMessageDelayed(1, last * 1000);// 广告显示一段时间后进入主界面

            } else {// 显示广告, 点击图片进入
                // For a tap on the ad: the main screen starts first and the ad's web page, from
                // launcher_ad_url, opens over it.
                Intent main = new Intent(activity, MainActivity.class);
                main.putExtra("tab_pos", activity.launchType);
                main.putExtra("link", activity.pushLink);
                if (activity.getIntent() != null) {
                    main.setData(activity.getIntent().getData());
                }
                activity.startActivity(main);
                ActivityAnim.pushLeftInAndOut(activity);

                PreferenceStore sh = PreferenceStore.make(activity);
                String url = sh.getStringData("launcher_ad_url", "http://m.portal.example");
                Navigator.toAPPWeb(activity, url, "详情");
                activity.finish();

                // 启动版本检测
                long updateTime = sh.getLongData("lastUpdateTime", 0);
                // Same once-a-day version check as for message 1.
                if (System.currentTimeMillis() - updateTime >= 86400000L) {
                    if (NetworkUtil.isAvailable(activity.getApplicationContext())) {
                        // 网络正常才去检测
                        PreferenceStore.make(activity).setLongData("lastUpdateTime", System.currentTimeMillis());
                        activity.startService(new Intent(activity, CheckNewVersionService.class));
                    }
                }
                ActivityAnim.pushLeftInAndOut(activity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_loading_view) {
            // A tap after message 1 has already finished the activity is dropped by the handler's
            // finishing check.
            synchronized (handler) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is not the root of its task, the app already runs underneath, so it closes at
        // once without startup work or handover.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.act_loading_layout);
            // launchType starts from the intent's type extra, default 0; a stored push link sets
            // 32, and a URI containing zys_specified sets 22, which wins because it is checked
            // last.
            launchType = getIntent().getIntExtra("type", 0);
            pushLink = PreferenceStore.make(this).getStringData("unlogin_pushmsg_notify_link", "");
            if (!TextUtils.isEmpty(pushLink)) launchType = 32;
            Uri data = this.getIntent().getData();
            Logger.e("1uriData = " + data);
            if (data != null) {
                String dataString = data.toString(); // 获得Uri字符串
                Logger.e("data = " + dataString);
                if (!TextUtils.isEmpty(dataString)) {
                    if (dataString.contains("zys_specified"))
                    {
                        launchType = 22;
                    }
                }
            }
            // Without an ad the main screen opens after 2 s; with one, the ad appears after 1 s
            // and message 2 schedules the handover.
            if (hasValidAd()) {// 有广告
                handler.sendEmptyMessageDelayed(2, 1000);// UI显示后，再显示图片
            } else {
                handler.sendEmptyMessageDelayed(1, 2000); // delay后直接进入主界面
            }
            // At 200 ms initialization always runs before either navigation message, the earliest
            // of which is due at 1 s.
            handler.sendEmptyMessageDelayed(0, 200); // 程序初始化
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the launch screen cannot be left before the handover.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed to MobclickAgent in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
