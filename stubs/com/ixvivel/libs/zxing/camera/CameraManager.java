// Stand-in for the scanner's camera (a device): no preview is shown; a frame handed in with
// takeFrame(Bitmap) (a test, or any picture) goes to whoever asked for the next preview frame.
package com.ixvivel.libs.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class CameraManager {

    /** Receives the next preview frame. */
    public interface PreviewCallback {
        void onPreviewFrame(Bitmap frame);
    }

    private static CameraManager cameraManager;

    private final Context context;
    private Rect framingRect;
    private boolean open;
    private PreviewCallback previewCallback;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver() {
        open = true;
    }

    public void closeDriver() {
        open = false;
        previewCallback = null;
    }

    public boolean isOpen() {
        return open;
    }

    public void requestPreviewFrame(PreviewCallback callback) {
        previewCallback = callback;
    }

    /** The camera delivers a frame; false when the camera is closed or nobody asked for one. */
    public boolean takeFrame(Bitmap frame) {
        PreviewCallback callback = previewCallback;
        if (!open || callback == null) {
            return false;
        }
        previewCallback = null;
        callback.onPreviewFrame(frame);
        return true;
    }

    /** The square scanning frame in the middle of the screen, 3/4 of its smaller side. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
