package com.ts.zys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * The start command (README): the stand-in back end on loopback with stubs/server/data, the app
 * pointed at it, then the app from its launch page until the main screen shows. Prints each screen
 * with its visible texts and writes a PNG of the last one to target/. Run on its own:
 * mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String LAUNCHER = "com.ts.zys.ZYSOfficialActivity";
    private static final String MAIN = "com.ts.zys.ui.MainActivity";

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        // Port 0 lets the system choose a free port, which getPort then reports. The data
        // directory is relative to the working directory.
        server.start(0, new File("stubs/server/data"));
        // Cleared in finally, so later tests in the same JVM do not see this address.
        System.setProperty("zys.server", "127.0.0.1:" + server.getPort());
        try {
            Activity activity = show(new Intent().setClassName(RuntimeEnvironment.getApplication(), LAUNCHER));
            // At most 10 screens. Each gets up to ten one-second idles to start the next one, or
            // the run fails with the name of the screen it stopped on.
            for (int step = 0; step < 10 && !MAIN.equals(activity.getClass().getName()); step++) {
                Intent next = null;
                for (int second = 0; second < 10 && next == null; second++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    // Read from the application, so starts made by any activity are seen.
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (next == null) {
                    throw new AssertionError(activity.getClass().getName() + " started no screen");
                }
                activity = show(next);
            }
            File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
            View root = activity.getWindow().getDecorView();
            // The decor view must already be laid out; a width or height of 0 makes createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            System.clearProperty("zys.server");
            server.stop();
        }
    }

    private Activity show(Intent intent) throws Exception {
        // Class.forName throws if the component class is not on the test classpath.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives delayed work half a second to run before the texts are collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + type.getName() + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
