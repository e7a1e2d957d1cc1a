package com.ixvivel.libs.photos;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.ixvivel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    @Test
    public void pickedImagesAreReturnedOnDone() {
        // Max 3 with one preselected path gives "完成(1/3)" before anything is tapped.
        Intent intent = new Intent().putExtra("max_select_count", 3)
                .putStringArrayListExtra("default_list", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg")));
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        Button done = (Button) activity.findViewById(R.id.btn_done);
        assertEquals("完成(1/3)", done.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MultiImageSelectorFragment);

        activity.onImageSelected("/sdcard/b.jpg");
        // Selecting the same path twice counts once: 2 of 3, not 3.
        activity.onImageSelected("/sdcard/b.jpg");
        assertEquals("完成(2/3)", done.getText().toString());
        activity.onImageUnselected("/sdcard/a.jpg");
        // With nothing selected, the count is dropped from the label and the button is disabled.
        activity.onImageUnselected("/sdcard/b.jpg");
        assertEquals("完成", done.getText().toString());
        assertFalse(done.isEnabled());

        // Only c is selected at the end, so it alone comes back in "select_result" with RESULT_OK.
        activity.onImageSelected("/sdcard/c.jpg");
        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/c.jpg"), shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
