package com.albetor.sdk.instrumentation;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket entry point for OkHttp 3.5 and later.
 */
public class OkHttp350Instrumentation {
    public static WebSocket newWebSocket(OkHttpClient client, Request request, WebSocketListener listener) {
        Log.i("MAA", "newWebSocket invoke");

        if (client != null) {
            Log.i("MAA", "WebSocket request bypass");
            // Upgrades go out through the wrapped client, with the wrapper's second argument set
            // to null.
            return OkHttp3Instrumentation.wrap(client, null).client.newWebSocket(request, listener);
        } else {
            return client.newWebSocket(request, listener);
        }
    }
}
