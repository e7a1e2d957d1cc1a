package com.ixvivel.metric.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvivel.R;
import com.ixvivel.metric.MetricAgent;
import com.ixvivel.metric.UPMetricLogFileCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JKYViewGroupTest {

    @Test
    public void tapsOnViewsWithIdsAreRecorded() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setId(R.id.btn_scan);
        button.setText("扫一扫");
        layout.addView(button, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(layout);
        // Called after setContentView and before start. The checks below expect the content view's
        // first child to be a JKYViewGroup with the original layout inside it.
        MetricAgent.init(activity.getApplication());
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        JKYViewGroup wrapper = (JKYViewGroup) content.getChildAt(0);
        assertEquals(layout, wrapper.getChildAt(0));

        int[] location = new int[2];
        // Screen coordinates plus 10px put the point inside the 200x100 button.
        button.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, location[0] + 10, location[1] + 10, 0);
        // A single ACTION_UP given straight to onInterceptTouchEvent is enough for a tap to be
        // logged.
        wrapper.onInterceptTouchEvent(up);

        String log = new String(Files.readAllBytes(MetricAgent.logFile(activity).toPath()), "UTF-8");
        // A logged tap is tab-separated: the id entry name, the visible text, then the view's
        // class name.
        assertTrue(log, log.contains("id/btn_scan\t扫一扫\tandroid.widget.Button"));
        final String[] zip = new String[1];
        // zip[0] is read right after this call, so the test relies on onFile having run by then.
        // The one-element array lets the anonymous class hand the path out.
        MetricAgent.getUserActionDataZipFilePath("com.ts.zys_1.log", new UPMetricLogFileCallback() {
            @Override
            public void onFile(String filePath) {
                zip[0] = filePath;
            }
        });
        // The zip holds an entry named after the log file name passed in.
        assertNotNull(new ZipFile(new File(zip[0])).getEntry("com.ts.zys_1.log"));
    }

    @Test
    public void aVisiblePasswordIsRecordedMasked() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        android.widget.EditText password = new android.widget.EditText(activity);
        password.setId(R.id.btn_scan);
        // 145 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (144), so the
        // password is shown as plain text on screen.
        password.setInputType(145);
        password.setText("secret1");
        layout.addView(password, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(layout);
        MetricAgent.init(activity.getApplication());
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        JKYViewGroup wrapper = (JKYViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        int[] location = new int[2];
        password.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        wrapper.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, location[0] + 10, location[1] + 10, 0));

        String log = new String(Files.readAllBytes(MetricAgent.logFile(activity).toPath()), "UTF-8");
        // The mask is eight asterisks while "secret1" has seven characters, so its length does not
        // follow the text.
        assertTrue(log, log.contains("id/btn_scan\t********\t") && !log.contains("secret1"));
    }
}
