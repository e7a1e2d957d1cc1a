package com.ixvivel.jkyimage.zoomable.photopager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvivel.R;
import com.ixvivel.jkyimage.JImageViewZoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JImagePagerActivityTest {

    @Test
    public void swipeDeleteAndSave() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ArrayList<String> images = new ArrayList<String>(Arrays.asList(image("a"), image("b"), image("c")));
        final List<Integer> deleted = new ArrayList<Integer>();
        // setCurrent is zero-based while the indicator is one-based: page 1 of three shows "2/3".
        new PhotoPager(caller).setCurrent(1).setSave(true).setDelete(new OnDeleteListener() {
            @Override
            public void delete(int position) {
                deleted.add(position);
            }
        }).open(images);
        // open() only starts the activity through an intent. That intent is taken from the caller
        // and used to build the pager.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        JImagePagerActivity activity = Robolectric.buildActivity(JImagePagerActivity.class, intent).setup().get();
        TextView indicator = (TextView) activity.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals("2/3", indicator.getText().toString());

        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
        // Deleting the last page reports its zero-based position 2. With two pages left, the pager
        // shows the new last one, "2/2".
        activity.findViewById(R.id.deleteButton).performClick();
        assertEquals("[2]", deleted.toString());
        assertEquals("2/2", indicator.getText().toString());

        final String[] saved = new String[1];
        // The listener is set through a static method on the activity class rather than on the
        // instance.
        JImagePagerActivity.setDownLoadListener(new PhotoDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                saved[0] = path;
            }

            @Override
            public void onDownloadError() {
                saved[0] = "error";
            }
        });
        // Runs main-looper work still pending from the delete before saving.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saveButton).performClick();
        // The save result arrives through the listener, so the loop idles the main looper until it
        // fires or 10 s pass.
        long end = System.currentTimeMillis() + 10000;
        while (saved[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After "c" at index 2 was deleted, the current page is "b" at index 1, so the saved copy
        // must match b's size. An "error" path gives length 0 and fails with the path as message.
        assertTrue(saved[0], new File(saved[0]).length() == new File(images.get(1)).length());
    }

    @Test
    public void pinchZoomsTheImageWithinItsLimits() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        JImageViewZoom view = new JImageViewZoom(activity);
        // A 400×400 view, so both fingers at y = 200 and x from 0 to 400 stay inside it.
        view.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Pointer index 1 goes into the action bits for the second finger going down. The fingers
        // start 100 px apart (150 to 250).
        pinch(view, props, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250);
        // The fingers move to 100 and 300, 200 px apart, which doubles the 100 px start: scale 2.
        pinch(view, props, now, MotionEvent.ACTION_MOVE, 100, 300);
        assertEquals(2f, view.getZoomableController().getScaleFactor(), 0.01f);
        // 400 px apart would be scale 4, but the controller clamps at 3.
        pinch(view, props, now, MotionEvent.ACTION_MOVE, 0, 400);
        assertEquals(3f, view.getZoomableController().getScaleFactor(), 0.01f); // 最大 3 倍
    }

    private static void pinch(JImageViewZoom view, MotionEvent.PointerProperties[] props, long now, int action,
                              float from, float to) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = from;
        a.y = 200;
        b.x = to;
        b.y = 200;
        // Two pointers, with the same down and event time for every step of the gesture; meta,
        // button, device, edge, source and flag values are 0 and precision is 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, props, new MotionEvent.PointerCoords[]{a, b},
                0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        // Returns the event to MotionEvent's pool once the view has handled it.
        event.recycle();
    }

    private static String image(String name) throws Exception {
        File file = File.createTempFile("img" + name, ".png");
        // A solid red 20×20 PNG, written to a temp file so the pager loads it by path.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }
}
