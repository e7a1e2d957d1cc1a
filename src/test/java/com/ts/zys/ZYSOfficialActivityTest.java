package com.ts.zys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.ixvivel.libs.tools.PreferenceStore;
import com.netease.nimlib.NimStandIn;
import com.ts.zys.nim.attachment.CustomAttachment;
import com.ts.zys.service.AutoLoginService;
import com.ts.zys.service.CheckNewVersionService;
import com.ts.zys.service.LocationService;
import com.ts.zys.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The launch page: the start sequence, then the main screen or the launch ad. */
@RunWith(RobolectricTestRunner.class)
public class ZYSOfficialActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Removes started services from the queue until one matches. Services taken off before it are
     * lost, so the order of lookups matters, and null means none was left.
     */
    private Intent nextService(Class<?> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    @Test
    public void startSequenceThenMainScreenAfterTwoSeconds() {
        ZYSOfficialActivity activity = Robolectric.buildActivity(ZYSOfficialActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(nextService(AutoLoginService.class));
        // Started services are cleared so the lookups later in this test see only later starts.
        shadowOf(app).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the custom attachment parser is registered with NIM
        assertTrue(NimStandIn.parse("{\"type\":1}") instanceof CustomAttachment);
        // 600ms after launch nothing has been started; main follows after two more seconds.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // -1 as the default makes a missing extra fail rather than pass as 0.
        assertEquals(0, main.getIntExtra("tab_pos", -1));
        assertTrue(activity.isFinishing());
        // The version check has been started by the time main opens and the launch page finishes.
        assertNotNull(nextService(CheckNewVersionService.class));
    }

    @Test
    public void locationServiceIsStartedAsTheLauncher() {
        Robolectric.buildActivity(ZYSOfficialActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A missing extra reads as false, and a missing service gives null and fails the test as
        // well.
        assertTrue(nextService(LocationService.class).getBooleanExtra("launcher", false));
    }

    @Test
    public void launchAdShowsAndATapOpensMainAndTheAdLink() throws Exception {
        // A real 4x4 PNG, so the ad image decodes and the view gets a drawable.
        File image = new File(app.getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceStore prefs = PreferenceStore.make(app);
        prefs.setStringData("launcher_ad_img", "https://img.example/ad.png");
        // The image path is stored under the prefix followed by the image URL saved just above.
        prefs.setStringData("launcher_ad_imgpath_https://img.example/ad.png", image.getPath());
        // The end time is in seconds, one hour (3600) ahead.
        prefs.setLongData("launcher_ad_end", System.currentTimeMillis() / 1000 + 3600);
        prefs.setStringData("launcher_ad_url", "https://ad.example/spring");

        ZYSOfficialActivity activity = Robolectric.buildActivity(ZYSOfficialActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ImageView ad = activity.findViewById(R.id.act_loading_view);
        assertNotNull(ad.getDrawable());
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Main and the web page are both started. Draining every start into a map by class name
        // checks both without depending on their order.
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.put(i.getComponent().getClassName(), i);
        }
        assertTrue(started.containsKey(MainActivity.class.getName()));
        assertEquals("https://ad.example/spring", started.get("com.ts.zys.ui.APPWebActivity").getStringExtra("link"));
    }

    @Test
    public void anExpiredAdIsSkipped() throws Exception {
        File image = new File(app.getFilesDir(), "ad.png");
        image.createNewFile();
        PreferenceStore prefs = PreferenceStore.make(app);
        prefs.setStringData("launcher_ad_img", "a");
        prefs.setStringData("launcher_ad_imgpath_a", image.getPath());
        // The end time is one second in the past.
        prefs.setLongData("launcher_ad_end", System.currentTimeMillis() / 1000 - 1);

        ZYSOfficialActivity activity = Robolectric.buildActivity(ZYSOfficialActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(null, ((ImageView) activity.findViewById(R.id.act_loading_view)).getDrawable());
        // Without the ad, main still opens, here 2.5 seconds after launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
