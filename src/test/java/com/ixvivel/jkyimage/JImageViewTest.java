package com.ixvivel.jkyimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.ixvivel.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JImageViewTest {
    private HttpServer server;
    private final List<String> requested = new ArrayList<>();
    private byte[] png;
    private JImageView view;

    @Before
    public void setUp() throws Exception {
        // A 6×4 bitmap, so width and height are told apart: the width assert expects 6 and the
        // height assert expects 4.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 picks a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            boolean found = exchange.getRequestURI().getPath().equals("/face.png");
            // Only /face.png is found. A length of -1 tells HttpServer the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(png);
                }
            }
        });
        server.start();
        view = new JImageView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsImageFromFileAndFromHttp() throws Exception {
        // The file is loaded from disk, so no request reaches the server. That is why
        // requested.get(0) below is the HTTP load.
        File file = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        view.displayFile(file.getAbsolutePath());
        assertEquals(6, loadedBitmap().getWidth());

        view.setGifFirstFrame(true).display("http://127.0.0.1:" + server.getAddress().getPort() + "/face.png");
        assertEquals(4, loadedBitmap().getHeight());
        assertEquals("/face.png", requested.get(0));
    }

    @Test
    public void showsErrorImageWhenDownloadFails() {
        // loadImage sets nothing synchronously; the error image appears only after the failed
        // download is handed to the main looper.
        view.hold(0).loadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
        assertEquals(null, view.getDrawable());
        Drawable shown = waitForDrawable(false);
        // Checks that the shown drawable was created from the library's error resource.
        assertEquals(R.drawable.jkyimage_error, shadowOf(shown).getCreatedFromResId());
        assertEquals("/missing.png", requested.get(0));
    }

    private Bitmap loadedBitmap() {
        Drawable d = waitForDrawable(true);
        assertTrue(d instanceof BitmapDrawable);
        return ((BitmapDrawable) d).getBitmap();
    }

    // The pipeline loads on its own threads and hands the result to the main looper.
    private Drawable waitForDrawable(boolean bitmap) {
        // Allows up to 10 s, idling the main looper on each pass so results posted there get
        // applied.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = view.getDrawable();
            // With bitmap true, only a BitmapDrawable ends the wait. With false, any drawable
            // does.
            if (bitmap ? d instanceof BitmapDrawable : d != null) {
                return d;
            }
        }
        throw new AssertionError("no image shown");
    }
}
