package com.ixvivel.libs.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixvivel.R;
import com.ixvivel.libs.zxing.camera.CameraManager;
import com.ixvivel.libs.zxing.view.ViewfinderView;

/**
 * 扫码：相机的预览帧交给 zxing 解码，解出后以 "result" 返回
 */
public class CaptureActivity extends Activity implements CameraManager.PreviewCallback {
    private ViewfinderView viewfinderView;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CameraManager must be set up before onResume opens the driver.
        CameraManager.init(getApplication());
        setContentView(R.layout.libs_activity_capture);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        ImageView leftImg = (ImageView) findViewById(R.id.capture_iv_left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hook for subclasses; the base class leaves the title bar as laid out.
        setupCaptureTitle((TextView) findViewById(R.id.capture_tv_title), leftImg);
    }

    /**
     * 子类设置标题栏的文字和返回图标
     */
    protected void setupCaptureTitle(TextView title, ImageView leftImg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on resume and released on pause, so it isn't held while the screen
        // is hidden.
        CameraManager.get().openDriver();
        viewfinderView.drawViewfinder();
        // Asks for one frame; onPreviewFrame asks again until a code is decoded.
        CameraManager.get().requestPreviewFrame(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraManager.get().closeDriver();
    }

    @Override
    public void onPreviewFrame(Bitmap frame) {
        Result result = decode(frame);
        if (result == null) {
            // 没有解出，等下一帧
            CameraManager.get().requestPreviewFrame(this);
            return;
        }
        viewfinderView.drawResultBitmap(frame);
        // The decoded text goes back to the caller under the extra key "result".
        setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
        finish();
    }

    private Result decode(Bitmap frame) {
        int width = frame.getWidth(), height = frame.getHeight();
        // One ARGB int per pixel, the form RGBLuminanceSource takes.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Reset after every attempt, success or not, so no state carries into the next frame.
            reader.reset();
        }
    }
}
