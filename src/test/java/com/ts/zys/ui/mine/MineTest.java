package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ixvivel.libs.zxing.camera.CameraManager;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.utils.QrScanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ServerRule;

/** The "me" area's own screens: profile edits, case-record passwords, settings and update, about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * This is the application instance Robolectric created for the test, so login state and user
     * info set on it are what the screens read.
     */
    private ZYSApplication app() {
        return (ZYSApplication) RuntimeEnvironment.getApplication();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * All button taps in this class go through here, so each tap is stamped at least a second
     * after the previous one.
     */
    private static void click(Activity activity, int id) {
        // Moving the clock first means two clicks in one test never share an instant, which
        // matters for any check on the time since the last click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void nicknameIsSavedWhereTheProfileReadsIt() throws Exception {
        // The reply body is not asserted. Only the request fields and the local effects are
        // checked.
        server.answer("api.service.example/v8/center/userinfo_save", 200, "\"code-1\"", "ok");
        app().loggedIn = true;
        app().userInfo.uid = "42";
        Intent intent = new Intent(app(), UpdateNickActivity.class).putExtra("nickname", "老名字");
        UpdateNickActivity activity = Robolectric.buildActivity(UpdateNickActivity.class, intent).setup().get();
        // The extra "nickname" fills the field up front, so the screen must show the current name
        // before any edit.
        assertEquals("老名字", ((EditText) activity.findViewById(R.id.act_update_content)).getText().toString());

        type(activity, R.id.act_update_content, "新名字");
        click(activity, R.id.act_update_userinfo_comfirm);
        server.settle();

        // The request carries both the new nick and the uid set above. Both fields must come from
        // the app state, not from the intent.
        assertEquals("新名字", server.last("/v8/center/userinfo_save").fields.get("nick"));
        assertEquals("42", server.last("/v8/center/userinfo_save").fields.get("uid"));
        // The saved name must also land in the shared user info that other screens read, not only
        // on the server.
        assertEquals("新名字", app().userInfo.nickname);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idCardMustHave18Characters() throws Exception {
        // Only the 18-character attempt below should reach this answer.
        server.answer("auth.service.example/api/cert/save", 200, "null", "ok");
        app().userInfo.uid = "42";
        VerifiedIDCardActivity activity = Robolectric.buildActivity(VerifiedIDCardActivity.class).setup().get();
        type(activity, R.id.act_verified_idcard_et_name, "张三");
        // This input has 17 characters, one short. It must be refused locally with a toast.
        type(activity, R.id.act_verified_idcard_et_idcard, "11010119900101123");
        click(activity, R.id.act_verified_idcard_tv_save);
        server.settle();
        assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
        // A size of zero proves the refusal happens before any request is built.
        assertEquals(0, server.requests().size());

        // Adding one more digit gives 18 characters, which passes, so the boundary sits exactly at
        // 18.
        type(activity, R.id.act_verified_idcard_et_idcard, "110101199001011234");
        click(activity, R.id.act_verified_idcard_tv_save);
        server.settle();
        assertEquals("110101199001011234", server.last("/api/cert/save").fields.get("cardid"));
        assertEquals("42", server.last("/api/cert/save").fields.get("uid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockCodeIsEnteredTwiceThenKept() throws Exception {
        server.answer("api.example/v8/center/lock_code_set", 200, "null", "ok");
        BingliSetCasePwd activity = Robolectric.buildActivity(BingliSetCasePwd.class).setup().get();
        // Five digits is one below the 6-character minimum the toast names.
        type(activity, R.id.activity_set_case_pwd_etv_newpwd, "12345");
        click(activity, R.id.activity_set_case_pwd_btn_ok);
        assertEquals("新密码最少6位", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.activity_set_case_pwd_etv_newpwd, "123456");
        // A confirmation that differs in the last digit must be caught before sending.
        type(activity, R.id.activity_set_case_pwd_etv_confirm_newpwd, "123457");
        click(activity, R.id.activity_set_case_pwd_btn_ok);
        assertEquals("您两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither refusal may send anything, whichever check failed.
        assertEquals(0, server.requests().size());

        type(activity, R.id.activity_set_case_pwd_etv_confirm_newpwd, "123456");
        click(activity, R.id.activity_set_case_pwd_btn_ok);
        server.settle();
        assertEquals("123456", server.last("/v8/center/lock_code_set").fields.get("lock_code"));
        // The new code is kept in user info as well as being sent.
        assertEquals("123456", app().userInfo.lockCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockCodeIsChanged() throws Exception {
        server.answer("api.example/v8/center/lock_code_change", 200, "null", "ok");
        // The old code typed below must match this stored value for the change to go through.
        app().userInfo.lockCode = "123456";
        BingliUpdatePwd activity = Robolectric.buildActivity(BingliUpdatePwd.class).setup().get();
        type(activity, R.id.activity_set_case_pwd_etv_oldpwd, "123456");
        type(activity, R.id.activity_set_case_pwd_etv_newpwd, "654321");
        type(activity, R.id.activity_set_case_pwd_etv_confirm_newpwd, "654321");
        click(activity, R.id.activity_set_case_pwd_btn_ok);
        server.settle();
        assertEquals("654321", server.last("/v8/center/lock_code_change").fields.get("new_lock_code"));
        assertEquals("654321", app().userInfo.lockCode);
    }

    @Test
    public void newerVersionOffersTheUpdateWhichStartsTheDownload() throws Exception {
        // Version 9999 is far above the installed build, so the check must offer an update.
        // "constraint":0 is passed through as given.
        server.answer("api.service.example/check_version", 200,
                "{\"version\":9999,\"version_msg\":\"修复问题\",\"constraint\":0,\"download_url\":\"http://dl.example/zys.apk\",\"apk_name\":\"zys.apk\"}", "ok");
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        click(settings, R.id.activity_more_layout_tv_update);
        server.settle();
        // The offer is a separate activity started by the settings screen, not a dialog inside it.
        Intent offered = shadowOf(app()).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), offered.getComponent().getClassName());

        // Both states are set before the dialog activity is built, so the screen sees storage
        // mounted and installs allowed from creation.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, offered).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) prompt.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());
        // Confirming the prompt starts the download and finishes the dialog activity.
        prompt.findViewById(R.id.dialog_prompt_btn_ok).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        // Other services may have been started before this one, so skip them until the update
        // service comes up. If it never does, the loop ends at null and the next assert fails.
        while (download != null && !"com.ts.zys.service.UpdateService".equals(download.getComponent().getClassName())) {
            download = shadowOf(app()).getNextStartedService();
        }
        assertEquals("com.ts.zys.service.UpdateService", download.getComponent().getClassName());
        assertEquals("http://dl.example/zys.apk", download.getStringExtra("requestUrl"));
        // The file is saved in the app-specific external files directory, not a shared public
        // folder.
        assertEquals(app().getExternalFilesDir(null).getAbsolutePath(), download.getStringExtra("savePath"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void currentVersionSaysSoAndSwitchesAreKept() throws Exception {
        // Version 1 is not newer than the installed 1.0, so no update may be offered.
        server.answer("api.service.example/check_version", 200, "{\"version\":1}", "ok");
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        // The label shows the installed version name next to the action.
        assertEquals("检查更新(当前版本1.0)", ((TextView) settings.findViewById(R.id.activity_more_layout_tv_update)).getText().toString());
        click(settings, R.id.activity_more_layout_tv_update);
        server.settle();
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        ((ToggleButton) settings.findViewById(R.id.activity_setting_tglbtn_notify)).setChecked(false);
        // The stored default is true, so reading false proves the toggle wrote the preference
        // itself.
        assertFalse(PreferenceStore.make(app()).getBooleanData("settingNotify", true));
        // A fresh screen must restore the toggle from the preference, not from a layout default.
        SystemSettingsActivity again = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        assertFalse(((ToggleButton) again.findViewById(R.id.activity_setting_tglbtn_notify)).isChecked());
    }

    @Test
    public void aboutAndTermsShow() {
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        click(settings, R.id.activity_more_layout_tv_about_wys);
        Intent about = shadowOf(app()).getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("关于我们", aboutUs.titleText.getText().toString());
        TermsServiceActivity terms = Robolectric.buildActivity(TermsServiceActivity.class).setup().get();
        assertEquals("服务条款", terms.titleText.getText().toString());
    }
    @Test
    public void collectionsListAndRemove() throws Exception {
        app().userInfo.uniqueId = "u1";
        // Two items come back, and the first one has id "7". The removal below targets that row.
        server.answer("api.example/v3/health/sum_collect", 200,
                "[{\"id\":\"7\",\"cid\":\"70\",\"type\":\"1\",\"title\":\"感冒怎么办\"},{\"id\":\"8\",\"cid\":\"80\",\"type\":\"2\",\"title\":\"宝宝发烧\"}]", "");
        server.answer("api.example/v3/health/remove_collect", 200, "null", "ok");
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        server.settle();
        assertEquals("u1", server.last("/v3/health/sum_collect").fields.get("unique_id"));
        RecyclerView list = activity.findViewById(R.id.common_refresh_rv);
        // Without measure and layout the RecyclerView creates no child views, so getChildAt(0)
        // would be null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        // The delete button is tapped directly, not through click(), so the clock is moved here by
        // hand.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.getChildAt(0).findViewById(R.id.adapter_my_sum_collect_del).performClick();
        server.settle();
        assertEquals("7", server.last("/v3/health/remove_collect").fields.get("id"));
        // The removed row must leave the adapter locally without reloading the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }
    @Test
    public void myDoctorsListFromTheServerAndOpenALink() throws Exception {
        app().userInfo.uniqueId = "u1";
        server.answer("api.example/kuaiwen/doctor/mine", 200,
                "{\"list\":[{\"name\":\"王医生\",\"link\":\"https://m.example/doctor/9\"}]}", "");
        MyDoctorActivity activity = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        server.settle();
        assertEquals("u1", server.last("/kuaiwen/doctor/mine").fields.get("unique_id"));

        RecyclerView list = activity.findViewById(R.id.common_refresh_rv);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals("王医生", ((TextView) list.getChildAt(0).findViewById(R.id.adapter_my_doctor_tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://m.example/doctor/9", web.getStringExtra("link"));
    }
    @Test
    public void scannedLinkOpensTheLinkOtherTextTheResultScreen() throws Exception {
        AboutUsActivity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        new QrScanner().open(host);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        QrCodeActivity scan = Robolectric.buildActivity(QrCodeActivity.class, request.intent).setup().get();
        assertEquals("扫一扫", ((TextView) scan.findViewById(com.ixvivel.R.id.capture_tv_title)).getText().toString());
        // This renders a real QR code for the link into a 200 by 200 frame: set modules are black,
        // the rest white. The scanner then has to decode it as a camera frame would arrive.
        BitMatrix matrix = new QRCodeWriter().encode("https://m.example/doctor/5", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The frame goes straight to the camera manager. The scan screen's result intent then
        // carries the decoded text back to the host.
        CameraManager.get().takeFrame(frame);
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("https://m.example/doctor/5", shadowOf(host).getNextStartedActivity().getStringExtra("link"));

        // The second round skips decoding and hands the host a plain-text result. Text that is not
        // a link must open the result screen instead of a link.
        new QrScanner().open(host);
        request = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ZYS-123"));
        Intent shown = shadowOf(host).getNextStartedActivity();
        QrCodeResultActivity result = Robolectric.buildActivity(QrCodeResultActivity.class, shown).setup().get();
        assertEquals("ZYS-123", ((TextView) result.findViewById(R.id.act_qrcode_result_tv)).getText().toString());
        click(result, R.id.act_qrcode_return);
        assertTrue(result.isFinishing());
    }
    @Test
    public void clearingHistoryEmptiesTheImCacheAndTheAskedList() {
        app().loggedIn = true;
        app().userInfo.uid = "42";
        // The asked-ids key includes the uid, here 42, so each user has their own list.
        PreferenceStore.make(app()).setStringData("asked_ids_uid_42", "#t1#");
        com.netease.nimlib.NimStandIn.deliver(com.netease.nimlib.NimStandIn.message("d1",
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, "d1",
                com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.text, "你好", null));
        // One received message is enough to create one recent contact for clearing to remove.
        assertEquals(1, com.netease.nimlib.NimStandIn.recentContacts().size());

        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        click(settings, R.id.activity_more_layout_tv_clear_history);
        // Clearing happens only after the prompt is confirmed. Tapping the menu item alone changes
        // nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();

        assertEquals(0, com.netease.nimlib.NimStandIn.recentContacts().size());
        // The entry is left as an empty string rather than removed, since the default of null is
        // not returned.
        assertEquals("", PreferenceStore.make(app()).getStringData("asked_ids_uid_42", null));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
