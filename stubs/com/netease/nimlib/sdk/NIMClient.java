// Stand-in for NetEase NIM's entry point (the SDK is not rebuilt): hands out the stand-in's
// services, one instance each, and reports the online status NimStandIn holds.
package com.netease.nimlib.sdk;

import com.netease.nimlib.NimStandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * One reflective instance per class; the SDK's services are interfaces.
 */
public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no NIM service " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static StatusCode getStatus() {
        return NimStandIn.status();
    }

    /** The stand-in posts no status-bar notifications, so there is nothing to switch. */
    public static void toggleNotification(boolean on) {
    }
}
