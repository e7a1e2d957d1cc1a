// Stand-in for the Baidu location client (not rebuilt, no GPS or network location): start() and
// requestLocation() read the system property zys.location ("lat,lng[,city[,province]]"), else
// the location a test set with the hook setLocation(spec) (same format; null clears it), and
// hand it to the registered listeners on the main thread. With neither, the listeners get a
// failed location (BDLocation type 62), as the SDK reports one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static String testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private boolean pending;

    /** Test hook: the location "lat,lng[,city[,province]]" clients report when zys.location is unset. */
    public static void setLocation(String spec) {
        testLocation = spec;
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        // Delivers once; scanSpan is ignored, unlike the SDK, which repeats every scanSpan ms.
        locate();
    }

    /** 0 when a location is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        locate();
        return 0;
    }

    public void stop() {
        started = false;
    }

    // One answer at a time: a request made while one is pending joins it.
    private void locate() {
        if (pending) {
            return;
        }
        pending = true;
        final BDLocation location = BDLocation.parse(System.getProperty("zys.location", testLocation));
        handler.post(() -> {
            pending = false;
            if (started) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
