package com.ts.zys.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.ts.zys.R;
import com.ts.zys.ui.APPWebActivity;
import com.ts.zys.ui.MainTabActivity;
import com.ts.zys.ui.mother.MotherPostDetailsActivity;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.codec.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pushed messages open their dialog and link; the widget's voice screen; the photo picker's results. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aClickedPushIsDecodedAndOpensItsLinkOrPost() {
        String msg = "{\"data\":{\"title\":\"健康提醒\",\"content\":\"多喝水\",\"tid\":\"http://m.example/a\"}}";
        // The click payload's data field is the Base64 of the message JSON. The dialog reads it on
        // creation, so deliver must come before buildActivity.
        XGPushManager.deliver(new XGPushClickedResult("{\"data\":\"" + Base64Util.encode(msg) + "\"}"));
        DialogMsgShowTidActivity activity = Robolectric.buildActivity(DialogMsgShowTidActivity.class).setup().get();
        assertEquals("健康提醒", ((TextView) activity.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("多喝水", ((TextView) activity.findViewById(R.id.viewMsg)).getText().toString());
        activity.findViewById(R.id.btnOk).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(APPWebActivity.class.getName(), web.getComponent().getClassName());
        // A tid that is an http link opens the web page with that tid as "link".
        assertEquals("http://m.example/a", web.getStringExtra("link"));
        assertTrue(activity.isFinishing());

        // With passthrough, title, content and tid come from the extras and no push is read; a
        // plain tid such as "88" opens the post details instead of a web page.
        Intent passthrough = new Intent(RuntimeEnvironment.getApplication(), DialogMsgShowTidActivity.class)
                .putExtra("passthrough", true).putExtra("title", "t").putExtra("content", "c").putExtra("tid", "88");
        DialogMsgShowTidActivity post = Robolectric.buildActivity(DialogMsgShowTidActivity.class, passthrough).setup().get();
        post.findViewById(R.id.btnOk).performClick();
        Intent details = shadowOf(post).getNextStartedActivity();
        assertEquals(MotherPostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("88", details.getStringExtra("tid"));
    }

    @Test
    public void aPushThatIsNotBase64JsonClosesTheDialog() {
        // Data that does not decode to the expected JSON makes the dialog finish at once instead
        // of showing empty text.
        XGPushManager.deliver(new XGPushClickedResult("{\"data\":\"bm90IGpzb24=\"}"));
        DialogMsgShowTidActivity activity = Robolectric.buildActivity(DialogMsgShowTidActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetVoiceScreen() {
        // Without the "finish" preference the voice screen closes at once and leaves action 10 for
        // MainTabActivity.
        AppWidgetVoiceActivity first = Robolectric.buildActivity(AppWidgetVoiceActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(10, MainTabActivity.pendingAction);

        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("finish", true);
        AppWidgetVoiceActivity activity = Robolectric.buildActivity(AppWidgetVoiceActivity.class).setup().get();
        activity.findViewById(R.id.btnOk).performClick();
        // OK leaves the screen open; only cancel closes it.
        assertEquals(false, activity.isFinishing());
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        // pendingAction is static and outlives this test, so it is reset here.
        MainTabActivity.pendingAction = 0;
    }

    @Test
    public void photoPickerRejectsAnEmptyResult() {
        SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        // For both request codes 8888 and 6666, a null result shows the failure toast rather than
        // throwing.
        activity.onActivityResult(8888, android.app.Activity.RESULT_OK, null);
        assertEquals("操作失败,请重试...", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(6666, android.app.Activity.RESULT_OK, null);
        assertEquals("操作失败,请重试...", ShadowToast.getTextOfLatestToast());
    }
}
