package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.ClickUtils;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

/**
 * The stand-in server on 127.0.0.1 with a data folder of the test's own, and the app's zys.server
 * setting pointed at it.
 */
public class ServerRule extends ExternalResource {
    public final StandInServer server = new StandInServer();
    private File data;

    @Override
    protected void before() throws Exception {
        // ClickUtils keeps the last click in a static, which outlives a test while Robolectric's
        // clock starts over with each test.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // ApkInstaller keeps its own static lastClickTime, which is reset for the same reason.
        lastClick = com.ixvivel.libs.tools.ApkInstaller.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        data = Files.createTempDirectory("zys-data").toFile();
        // The folder is new for each test, so answers written by one test never serve another.
        server.start(0, data);
        System.setProperty("zys.server", "127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        // Cleared so a later test does not send requests to a stopped server.
        System.clearProperty("zys.server");
        server.stop();
    }

    /** The answer to host + path, e.g. answer("api.example/v8/center/my_score", "{...}"). */
    public ServerRule answer(String hostAndPath, String json) throws IOException {
        // The path may hold several segments, so its folders are made before the file is written.
        File file = new File(data, hostAndPath + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The envelope the app reads: {"code":..,"data":..,"msg":..}; data is JSON text or null. */
    public ServerRule answer(String hostAndPath, int code, String data, String msg) throws IOException {
        // data is inserted as raw JSON, so it must be valid JSON or null. msg is quoted but not
        // escaped, so it must hold no quote or backslash.
        return answer(hostAndPath, "{\"code\":" + code + ",\"data\":" + data + ",\"msg\":\"" + msg + "\"}");
    }

    public List<StandInServer.Received> requests() {
        return server.requests();
    }

    /** The last request to this path, or null. */
    public StandInServer.Received last(String path) {
        List<StandInServer.Received> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (path.equals(all.get(i).path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until no request of the app is in flight (each wait 10 s at most). */
    public void settle() throws InterruptedException {
        Dispatcher dispatcher = HttpClient2.getInstance().getOkHttpClient().dispatcher();
        // This gives up after 50 rounds without failing.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch idle = new CountDownLatch(1);
            // The callback is set before the counts are read, so a call that ends between the
            // check and the await still releases the latch.
            dispatcher.setIdleCallback(idle::countDown);
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                // Responses are delivered on the main looper and may start new requests. The
                // counts are checked again after running it.
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                    return;
                }
            } else if (!idle.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("requests still in flight after 10 s");
            }
        }
    }
}
