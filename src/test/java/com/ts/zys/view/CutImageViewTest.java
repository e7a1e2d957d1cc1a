/*
 * Tests the photo crop: a CutImageView holds an ImageViewTouchForCut that shows the bitmap, with a
 * frame in view coordinates. After layout, getXY fills x, y, width and height in source-bitmap
 * pixels for the area under the frame, which Bitmap.createBitmap then cuts out. A drag moves the
 * picture under the fixed frame, and zoomOut changes the touch view's scale.
 */
package com.ts.zys.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Photo crop as BarUserCardUpdateActivity does it: frame, bitmap, drag, getXY, createBitmap. */
@RunWith(RobolectricTestRunner.class)
public class CutImageViewTest {

    @Test
    public void cropsTheFramedRegionAfterADrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 800x400 source: left 100 px white, then red up to 300, then blue
        Bitmap source = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // The first 300 columns are repainted: columns 0–99 white and 100–299 red. Columns 300–799
        // keep the blue fill.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                source.setPixel(x, y, x < 100 ? Color.WHITE : Color.RED);
            }
        }
        CutImageView cut = new CutImageView(activity);
        ImageViewTouchForCut touch = new ImageViewTouchForCut(activity);
        cut.setImageViewTouchBase(touch);
        // The frame is 200 view pixels square, from x 50 to 250 and y 300 to 500.
        cut.setFrameRect(50, 300, 250, 500);
        touch.setImageBitmap(source);
        cut.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // An 800-pixel-wide source in a 400-pixel-wide view fits at scale 0.5. The 200-pixel-high
        // picture is centred vertically at (800 − 200) / 2 = 300.
        cut.layout(0, 0, 400, 800);

        // fitted at scale 0.5 and centred: image shows at (0, 300)-(400, 500)
        int[] xy = new int[4];
        cut.getXY(xy);
        // Frame left 50 / 0.5 = 100, top (300 − 300) / 0.5 = 0, and size 200 / 0.5 = 400 both
        // ways. So the crop starts at source column 100, the first red one.
        assertArrayEquals(new int[] {100, 0, 400, 400}, xy);
        Bitmap cropped = Bitmap.createBitmap(source, xy[0], xy[1], xy[2], xy[3]);
        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));

        // drag the picture 50 px left: the frame now covers 100 image px further right
        long t = SystemClock.uptimeMillis();
        // A move from x 200 to 150 shifts the picture 50 view pixels left, which is 100 source
        // pixels at scale 0.5. The frame's left edge becomes (50 + 50) / 0.5 = 200.
        cut.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        cut.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 400, 0));
        cut.getXY(xy);
        assertArrayEquals(new int[] {200, 0, 400, 400}, xy);
        cropped = Bitmap.createBitmap(source, xy[0], xy[1], xy[2], xy[3]);
        // Crop column 99 is source column 299, the last red one. Crop column 100 is source column
        // 300, the first blue one.
        assertEquals(Color.RED, cropped.getPixel(99, 200));
        assertEquals(Color.BLUE, cropped.getPixel(100, 200));

        // zooming out shrinks the fitted picture: 0.5 / 1.25
        touch.zoomOut();
        // The scale drops from 0.5 to 0.5 / 1.25 = 0.4.
        assertEquals(0.4F, touch.getScale(), 0.001F);
    }
}
