package com.ixvivel.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvivel.R;
import com.ixvivel.libs.zxing.CaptureActivity;
import com.ixvivel.libs.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenTheScreensAndBackAsksBeforeExit() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_cap_activity).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        assertEquals(CapActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_capture_activity).performClick();
        assertEquals(CaptureActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // true means the key was consumed; Back only opens the prompt and does not finish the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("test exit", ((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());
        dialog.findViewById(R.id.dialog_prompt_btn_ok).performClick();
        // Only the dialog's OK button finishes the activity.
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanResultComesBackThroughTheResultFragment() throws Exception {
        CapActivity cap = Robolectric.setupActivity(CapActivity.class);
        cap.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cap).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup();
        CaptureActivity capture = controller.get();
        // 白图里没有码：继续等下一帧
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // takeFrame returns true for both frames, so whether a code was found shows only in
        // isFinishing.
        blank.eraseColor(Color.WHITE);
        assertTrue(CameraManager.get().takeFrame(blank));
        assertFalse(capture.isFinishing());
        assertTrue(CameraManager.get().takeFrame(qrCode("https://example.com/doctor/42")));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The result is delivered against the original request intent, so it matches the request
        // that started the capture.
        shadowOf(cap).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // Runs work posted while the result is delivered before tv_result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/doctor/42", ((TextView) cap.findViewById(R.id.tv_result)).getText().toString());

        // 取消时没有数据
        cap.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult again = shadowOf(cap).getNextStartedActivityForResult();
        // A canceled result with null data must still set the text rather than fail.
        shadowOf(cap).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消", ((TextView) cap.findViewById(R.id.tv_result)).getText().toString());
    }

    /**
     * The matrix is asked for 240x240, the bitmap's size, so every x and y in the loop lies inside
     * both. Set bits become black pixels.
     */
    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
