package com.ts.zys.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.supercwn.banner.SuperBanner;
import com.ts.zys.R;
import com.ts.zys.ui.dialog.ShareGetReplyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerRule;

/** The free question's result page: the server's pictures and the share-for-a-coupon prompt. */
@RunWith(RobolectricTestRunner.class)
public class FreeAskResultActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsTheResultAndOffersTheShare() throws Exception {
        server.answer("api.example/v8/ask/tiwensuccess", 200, "{\"showList\":[\"http://img.example/1.png\",\"http://img.example/2.png\"],"
                + "\"shareInfo\":{\"title\":\"分享\",\"content\":\"领券\",\"imgurl\":\"\",\"shareurl\":\"http://m.example/s\"}}", "ok");
        // The tid extra is sent as the tid of the result request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeAskResultActivity.class).putExtra("tid", "88");
        FreeAskResultActivity activity = Robolectric.buildActivity(FreeAskResultActivity.class, intent).setup().get();
        server.settle();
        assertEquals("88", server.last("/v8/ask/tiwensuccess").fields.get("tid"));
        assertEquals("提问成功", activity.titleText.getText().toString());
        SuperBanner banner = activity.findViewById(R.id.act_free_ask_ret_banner);
        // Two picture URLs give two banner pages.
        assertEquals(2, banner.getViewPager().getAdapter().getCount());

        // The share prompt appears as soon as the result has loaded.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ShareGetReplyDialog);
        prompt.findViewById(R.id.dialog_share_getreply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        // The share button opens a second dialog that differs from the prompt.
        assertTrue(panel != prompt && panel.isShowing());
    }
}
