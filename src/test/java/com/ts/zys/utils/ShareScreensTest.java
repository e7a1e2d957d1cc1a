/*
 * Tests of the QQ and Weibo share screens that ShareHelper opens. shareIntent lets directShare
 * start a screen from a plain host activity, registers a ShareCallback that writes "ok" or "err"
 * into reported, and returns the started intent. Each test then sets the SDK's next result, builds
 * that screen, and checks the toast, result code and what the callback recorded. The callback only
 * has to be registered before the share screen is built, and @After clears it after every test.
 */
package com.ts.zys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.share.sina.WBShareActivity;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.tauth.Tencent;
import com.ts.zys.ui.auth.qq.QQShareActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share to QQ and Weibo through the share screens that ShareHelper opens. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {
    /**
     * Comparing with a whole string such as "ok" also shows the callback ran exactly once.
     */
    private final StringBuilder reported = new StringBuilder();

    @After
    public void dropCallback() {
        // Clearing the registration keeps one test's callback, and its builder, from being called
        // by the next test.
        ShareCallback.register(null);
    }

    /** The intent ShareHelper sends for this platform type. */
    private Intent shareIntent(String type) {
        // A plain activity serves as host; the share screen start is then read from its own
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.getInstance().setShareType(type).directShare(host, "https://web.example/a", "标题", "内容", "");
        ShareCallback.register(new ShareCallback() {
            @Override
            public void CallBackSucceed() {
                reported.append("ok");
            }

            @Override
            public void CallBackErr() {
                reported.append("err");
            }
        });
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void qqShareReportsTheQqResult() throws Exception {
        // The QQ type makes directShare start QQShareActivity.
        Intent intent = shareIntent(ShareHelper.TYPE_QQ);
        assertEquals(QQShareActivity.class.getName(), intent.getComponent().getClassName());
        // The next QQ result is set before the screen is built, so the share completes during
        // setup.
        Tencent.setNextResult(new JSONObject());
        QQShareActivity activity = Robolectric.buildActivity(QQShareActivity.class, intent).setup().get();

        assertEquals("已成功分享", ShadowToast.getTextOfLatestToast());
        assertEquals("ok", reported.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboShareReportsSuccess() {
        Intent intent = shareIntent(ShareHelper.TYPE_SINA);
        assertEquals(WBShareActivity.class.getName(), intent.getComponent().getClassName());
        // With result code 0 the Weibo screen reports success, sets RESULT_OK and calls the
        // success callback.
        WbSdk.setNextResult(0, null);
        WBShareActivity activity = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ok", reported.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedWeiboShareReportsAnError() {
        Intent intent = shareIntent(ShareHelper.TYPE_SINA);
        // With result code 2 the Weibo screen shows the failure toast, sets RESULT_CANCELED and
        // calls the error callback.
        WbSdk.setNextResult(2, null);
        WBShareActivity activity = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();

        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("err", reported.toString());
    }
}
