package com.ixvivel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivel.http.callback.HttpCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    private StandInServer server;

    /** Records the callbacks in the order they come. */
    static class Recorder extends HttpCallback {
        final List<String> calls = new ArrayList<>();
        String json;
        Response errorResponse;

        @Override
        public void onSuccess(String json, int id) {
            calls.add("success " + id);
            this.json = json;
        }

        @Override
        public void onCacheSuccess(String json, Call call, int id) {
            calls.add("cache " + json);
        }

        @Override
        public void handleNetErr(Call call, Response response, Exception e, int id) {
            calls.add("error " + id);
            errorResponse = response;
        }

        @Override
        public void onAfter(String json, Exception e, int id) {
            calls.add("after " + id);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Port 0 picks a free port. The server answers from the files under the /server test
        // resource.
        server.start(0, new File(getClass().getResource("/server").toURI()));
        // The URLs below keep the host api.example, yet they reach this local server through the
        // zys.server property; the server still sees api.example as the host.
        System.setProperty("zys.server", "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("zys.server");
        server.stop();
    }

    /** Sends as the request does, waits for okhttp's thread to finish, then runs the main looper. */
    private void await(Runnable request) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The idle callback is installed before the request starts, so a fast call cannot finish
        // unseen. It replaces any callback left on the shared client by an earlier await.
        HttpClient2.getInstance().getOkHttpClient().dispatcher().setIdleCallback(done::countDown);
        request.run();
        // Fails after 10 s instead of hanging when okhttp never goes idle.
        assertEquals(true, done.await(10, TimeUnit.SECONDS));
        // Callbacks are delivered on the main looper, which only runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postReachesServerWithFieldsAndCallbackGetsFile() throws Exception {
        final Recorder callback = new Recorder();
        final HttpParams params = new HttpParams("uid", "42");
        params.put("page", 2);
        // Common params live on the singleton, so they are removed in finally to keep "app" out of
        // the other tests.
        HttpClient2.getInstance().getCommonParams().put("app", "zys");
        try {
            await(() -> HttpClient2.post("https://api.example/v8/center/my_score?v=8", params, 3, callback));
        } finally {
            HttpClient2.getInstance().getCommonParams().remove("app");
        }

        StandInServer.Received received = server.requests().get(0);
        assertEquals("POST", received.method);
        assertEquals("api.example", received.host);
        assertEquals("/v8/center/my_score", received.path);
        // The query stays in the URL while the params and the common param travel as form fields.
        assertEquals("v=8", received.query);
        assertEquals("42", received.fields.get("uid"));
        assertEquals("2", received.fields.get("page"));
        assertEquals("zys", received.fields.get("app"));
        // onSuccess comes first and onAfter last, both with the id passed to post (3).
        assertEquals("[success 3, after 3]", callback.calls.toString());
        assertEquals(200, com.alibaba.fastjson.JSON.parseObject(callback.json).getIntValue("code"));
    }

    @Test
    public void missingDataGivesNetErrThenAfter() throws Exception {
        final Recorder callback = new Recorder();
        // For GET, the params become the query. The missing file gives a 404, reported through
        // handleNetErr with its response, followed by onAfter.
        await(() -> HttpClient2.get("https://api.example/v8/none", new HttpParams("k", "v"), 5, callback));

        assertEquals("k=v", server.requests().get(0).query);
        assertEquals("[error 5, after 5]", callback.calls.toString());
        assertEquals(404, callback.errorResponse.code());
    }

    @Test
    public void firstCacheThenRequestGivesCacheOnSecondRequest() throws Exception {
        final Recorder first = new Recorder();
        final Recorder second = new Recorder();
        // Both requests share the cache key "score_test". The first finds nothing cached, and the
        // second gets the stored JSON before the network answer.
        await(() -> HttpClient2.post("https://api.example/v8/center/my_score", new HttpParams(), 1, CacheMode.FIRST_CACHE_THEN_REQUEST, "score_test", first));
        await(() -> HttpClient2.post("https://api.example/v8/center/my_score", new HttpParams(), 1, CacheMode.FIRST_CACHE_THEN_REQUEST, "score_test", second));

        assertEquals("[success 1, after 1]", first.calls.toString());
        assertEquals("[cache " + first.json + ", success 1, after 1]", second.calls.toString());
    }

    @Test
    public void disabledListenerGetsNoCallback() throws Exception {
        final Recorder callback = new Recorder() {
            @Override
            public boolean disableListener() {
                return true;
            }
        };
        // Null params are accepted. The request is still sent once, but a disabled listener gets
        // no callback at all, not even onAfter.
        await(() -> HttpClient2.post("https://api.example/v8/center/my_score", null, 1, callback));

        assertEquals(1, server.requests().size());
        assertEquals("[]", callback.calls.toString());
        assertNull(callback.json);
    }
}
