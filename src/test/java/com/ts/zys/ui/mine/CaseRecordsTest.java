package com.ts.zys.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ServerRule;

/** Case records: the lock code guards the list; a record is added with a photo. */
@RunWith(RobolectricTestRunner.class)
public class CaseRecordsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private final ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();

    /**
     * Moves the clock one second before each click, so a time-based guard against repeated clicks
     * lets every click through.
     */
    private static void click(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void unlockThenTheListFromTheServer() throws Exception {
        app.loggedIn = true;
        app.userInfo.uid = "42";
        app.userInfo.lockCode = "123456";
        server.answer("api.example/v8/center/my_case", 200, "{\"list\":[{\"id\":\"1\",\"disease\":\"感冒\"},{\"id\":\"2\",\"disease\":\"胃炎\"}]}", "");
        // Navigator needs a running activity to start from, so any simple screen will do.
        Activity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Navigator.toMyBingLiActivity(host);
        MyBingLiFragmentActivity activity = Robolectric.buildActivity(MyBingLiFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.fragment_bingli_unlock_etv_pwd)).setText("654321");
        click(activity, R.id.fragment_bingli_unlock_btn_submit);
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        // A wrong lock code must only show the toast and send nothing to the server.
        assertEquals(0, server.requests().size());

        ((EditText) activity.findViewById(R.id.fragment_bingli_unlock_etv_pwd)).setText("123456");
        click(activity, R.id.fragment_bingli_unlock_btn_submit);
        server.settle();
        // uid travels in the query string, not as a form field.
        assertTrue(server.last("/v8/center/my_case").query.contains("uid=42"));
        ListView list = activity.findViewById(R.id.fragment_my_bingli_list_lv);
        // Headers and footers are subtracted so that only the two server records are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        click(activity, R.id.title_tv_right);
        assertEquals(BingliUpdatePwd.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordIsAddedWithAPhoto() throws Exception {
        app.loggedIn = true;
        app.userInfo.uid = "42";
        app.userInfo.userCode = "c42";
        // Granted up front so that choosing the gallery is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // This answer gives no status code or message, unlike the others.
        server.answer("upload.example/blupload", "{\"status\":1,\"data\":{\"image0\":\"p1.jpg\"}}");
        // The body "null" with message "ok" stands for a success that returns no data.
        server.answer("api.example/v8/center/case_add", 200, "null", "ok");
        BingliAddActivity activity = Robolectric.buildActivity(BingliAddActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.view_add_bingli_top_etv_disease)).setText("感冒");
        click(activity, R.id.view_add_bingli_bottom_btn_submit);
        // Submitting without any picture is refused with a toast.
        assertEquals("请选择病历图片", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.view_add_bingli_bottom_iv_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog button needs its own clock step, for the same reason as click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        dialog.findViewById(R.id.dialog_for_getpic_btn_photos).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Kept so the same gallery request can be answered twice below.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // A real 40x40 JPEG in the cache dir, so the picked Uri points to a file that decodes.
        File photo = new File(activity.getCacheDir(), "case.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the photo removed from the grid is not sent; picked again, it is
        GridView grid = activity.findViewById(R.id.act_my_bingli_add_gv);
        // Taps the delete mark on the first grid picture, leaving the grid empty.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.adapter_pic_grid_iv_del).performClick();
        click(activity, R.id.view_add_bingli_bottom_btn_submit);
        assertEquals("请选择病历图片", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(activity, R.id.view_add_bingli_bottom_btn_submit);
        server.settle();
        assertTrue(server.last("/blupload").query.startsWith("q="));
        // Decoded because the Chinese disease name travels URL-encoded.
        String added = java.net.URLDecoder.decode(server.last("/v8/center/case_add").query, "UTF-8");
        // images carries the name the upload returned under image0.
        assertTrue(added, added.contains("disease=感冒") && added.contains("images=p1.jpg") && added.contains("uid=42"));
        // The screen closes after a successful add.
        assertTrue(activity.isFinishing());
    }
}
