package com.ts.zys.ui.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.bean.bar.BarInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import server.ServerRule;

/** The forum card (nickname, avatar with crop) and the interests list with paging. */
@RunWith(RobolectricTestRunner.class)
public class ForumCardTest {
    @Rule
    public final ServerRule server = new ServerRule();

    private ZYSApplication app;

    @Before
    public void logIn() {
        // The card screens read the login state and the user info, so both are set before any
        // screen is built.
        app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.loggedIn = true;
        app.userInfo.uid = "7";
        app.userInfo.nickname = "老名";
    }

    /**
     * Each click idles the main looper for a second first. This runs pending work and spaces the
     * clicks apart.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    @Test
    public void cardSavesANewNicknameAndUploadsACroppedAvatar() throws Exception {
        BarUserCardUpdateActivity card = Robolectric.buildActivity(BarUserCardUpdateActivity.class).setup().get();
        EditText nick = card.findViewById(R.id.cardedit_nickname_edit);
        // The current nickname is shown as the hint.
        assertEquals("老名", nick.getHint().toString());
        // Saving an unchanged nickname only shows a toast and sends no request.
        nick.setText("老名");
        click(card.findViewById(R.id.cardedit_save_bt));
        assertEquals("昵称没有变化", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("/common/account/update_nickname"));

        // A body of "null" is enough for success, and the local nickname is then updated.
        server.answer("api.example/common/account/update_nickname", 200, "null", "ok");
        nick.setText("新名");
        click(card.findViewById(R.id.cardedit_save_bt));
        server.settle();
        assertEquals("新名", server.last("/common/account/update_nickname").fields.get("nickname"));
        assertEquals("新名", app.userInfo.nickname);

        // The camera choice is taken with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(card.findViewById(R.id.cardedit_avatar_reset_bt));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_select_camera_btn));
        Intent camera = shadowOf(card).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs here, so the test writes a 400x400 JPEG to the file named in
        // EXTRA_OUTPUT itself.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data. The screen reads the photo from the file it named.
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        // The reply body is a JSON string holding the new avatar URL, which becomes the user's
        // face.
        server.answer("api.example/common/account/update_avatar", 200, "\"http://img.example/face7.jpg\"", "ok");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cropimg_confirm_btn));
        server.settle();
        // The upload always names its part face.jpg, whatever the photo file was called.
        assertEquals("face.jpg", server.last("/common/account/update_avatar").fields.get("headerpic"));
        assertEquals("http://img.example/face7.jpg", app.userInfo.face);
    }

    /**
     * This builds one list entry as JSON. The values are inserted without escaping.
     */
    private static String page(String fid, String name, String follow) {
        return "{\"fid\":\"" + fid + "\",\"name\":\"" + name + "\",\"follow\":\"" + follow + "\"}";
    }

    @Test
    public void interestsPageOnLoadMoreAndReturnTheFollowedOnes() throws Exception {
        // A total of 3 with only 2 entries leaves a load-more button in the footer.
        server.answer("api.example/v3/user/interest_list", 200, "{\"total\":3,\"list\":["
                + page("1", "糖尿病", "1") + "," + page("2", "高血压", "0") + "]}", "ok");
        InterestListActivity interests = Robolectric.buildActivity(InterestListActivity.class).setup().get();
        server.settle();
        assertTrue(server.last("/v3/user/interest_list").query.contains("page=1"));
        LinearLayout footer = interests.findViewById(R.id.interest_footer);
        assertEquals(1, footer.getChildCount());

        server.answer("api.example/v3/user/interest_list", 200, "{\"total\":3,\"list\":["
                + page("3", "孕产", "0") + "]}", "ok");
        click(footer.findViewById(R.id.base_loadmore_btn));
        server.settle();
        assertTrue(server.last("/v3/user/interest_list").query.contains("page=2"));
        // Once all three entries are loaded, the footer is emptied.
        assertEquals(0, footer.getChildCount());

        GridView grid = interests.findViewById(R.id.interest_gridview);
        // Position 2 is 孕产, and clicking it marks it followed. The result then holds the two
        // followed entries, 糖尿病 and 孕产.
        grid.performItemClick(null, 2, 2);
        click(interests.findViewById(R.id.title_iv_right));
        Intent result = shadowOf(interests).getResultIntent();
        ArrayList<BarInfo> all = result.getParcelableArrayListExtra("all");
        assertEquals(2, all.size());
        assertEquals("孕产", all.get(1).getName());
    }

    @Test
    public void categoriesReturnThePickedOne() throws Exception {
        // from=1 switches the screen to the category list endpoint.
        server.answer("api.example/v3/user/category_list", 200, "{\"total\":1,\"list\":[" + page("9", "母婴", "0") + "]}", "ok");
        InterestListActivity categories = Robolectric.buildActivity(InterestListActivity.class,
                new Intent().putExtra("from", 1)).setup().get();
        server.settle();
        ((GridView) categories.findViewById(R.id.interest_gridview)).performItemClick(null, 0, 0);
        // The picked category's fid is returned as "fup".
        assertEquals("9", shadowOf(categories).getResultIntent().getStringExtra("fup"));
    }
}
