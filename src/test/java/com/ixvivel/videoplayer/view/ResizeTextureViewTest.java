package com.ixvivel.videoplayer.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvivel.videoplayer.base.BaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResizeTextureViewTest {

    @After
    public void reset() {
        // videoScaleType is static, so it is put back to 0 for the tests that follow.
        BaseVideoPlayer.videoScaleType = 0;
    }

    @Test
    public void videoIsScaledByTheChosenType() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        ResizeTextureView view = new ResizeTextureView(activity);
        parent.addView(view);
        // A 2:1 video in a 400x400 parent: fitting gives 400x200, filling gives 800x400, and type
        // 3 keeps 200x100.
        view.setVideoSize(200, 100);

        assertEquals("400x200", measure(parent, view, 0)); // 按比例适应
        assertEquals("200x100", measure(parent, view, 3)); // 原始尺寸
        assertEquals("800x400", measure(parent, view, 2)); // 裁剪铺满
        view.setRotation(90);
        assertEquals("400x200", measure(parent, view, 0)); // 旋转后宽高对调
    }

    private static String measure(FrameLayout parent, ResizeTextureView view, int scaleType) {
        BaseVideoPlayer.videoScaleType = scaleType;
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        parent.measure(spec, spec);
        parent.measure(spec, spec);
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }
}
