package com.ixvivel.libs.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    @Test
    public void circleWaveDrawsRingsAndTheVolumeCircle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CircleWaveView wave = new CircleWaveView(activity);
        wave.layout(0, 0, 200, 200);
        wave.onWindowFocusChanged(true);
        // The view stays invisible after gaining focus until start() is called.
        assertEquals(View.INVISIBLE, wave.getVisibility());
        wave.start(40);
        assertEquals(View.VISIBLE, wave.getVisibility());
        wave.stop();
        assertEquals(View.INVISIBLE, wave.getVisibility());

        wave.setMaxRadius(100);
        wave.setVolumn(30);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(bitmap));
        // 音量圆半径 30 + 40/2 = 50
        assertNotEquals(0, Color.alpha(bitmap.getPixel(100 + 45, 100)));
        assertEquals(0, Color.alpha(bitmap.getPixel(100 + 55, 100 + 55)));
    }

    @Test
    public void positionIndicatorMarksTheCurrentPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WaderScrollerPositionIndicator indicator = new WaderScrollerPositionIndicator(activity);
        indicator.setNum(3);
        assertEquals(0, indicator.getChildCount()); // 先设图片
        // The first resource marks the other pages and the second the current one.
        indicator.setImageRes(R.drawable.backgroud_selector, R.drawable.title_close_status);
        indicator.setNum(3);
        indicator.setNowPosition(1);
        assertEquals(3, indicator.getChildCount());
        assertEquals(R.drawable.title_close_status, shadowOf(((ImageView) indicator.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.backgroud_selector, shadowOf(((ImageView) indicator.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Valid positions for three pages are 0 to 2, so 3 leaves page 1 marked.
        indicator.setNowPosition(3); // 越界忽略
        assertEquals(R.drawable.title_close_status, shadowOf(((ImageView) indicator.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
