package com.ts.zys.ui.mother;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.github.piasy.biv.view.BigImageView;
import com.ts.zys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A post's image opens zoomable from its address. */
@RunWith(RobolectricTestRunner.class)
public class PostImageZoomActivityTest {
    @Test
    public void showsThePostImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8×8 PNG on disk, so the viewer has an actual image file to load.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostImageZoomActivity.class)
                .putExtra("image", "file://" + image.getAbsolutePath());
        PostImageZoomActivity activity = Robolectric.buildActivity(PostImageZoomActivity.class, intent).setup().get();
        // The viewer loads on threads named "BigImageView". Joining them, then idling the main
        // looper, lets the posted result land before the check.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("BigImageView".equals(t.getName())) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(image, ((BigImageView) activity.findViewById(R.id.act_post_image_zoom)).getCurrentImageFile());
    }
}
