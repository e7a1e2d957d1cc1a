package com.albetor.sdk.service;

import android.content.Context;
import android.os.RemoteException;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.remote.MaaListener;
import com.albetor.sdk.remote.MaaRequestParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's core: the state of the local proxy and the listeners told of it.
 */
public class MaaCore {

    /** As WSPXServer.loadNativeLibrary reports a missing native library. */
    static final int ERROR_NO_NATIVE_LIBRARY = -1;

    /**
     * Copy-on-write, so sendNotification can iterate while other threads add or remove listeners.
     */
    private final List<MaaListener> listeners = new CopyOnWriteArrayList<MaaListener>();

    public MaaCore(Context context, boolean remote) {
    }

    /**
     * Starts the local proxy. Its server (WSPXServer) runs on a native library that this build
     * does not hold, so no proxy starts and the address stays none: traffic goes direct.
     */
    public int connect(MaaRequestParams params) {
        // This always returns the negative error code, and nothing here sets an address. Callers
        // must treat a negative result as "no proxy".
        return ERROR_NO_NATIVE_LIBRARY;
    }

    public void stop() {
        // Clearing the address sends every reader of Proxy.getAddress back to direct traffic.
        Proxy.setAddress(null);
    }

    public Address getAddress() {
        return Proxy.getAddress();
    }

    /** A session, plain or spdy, needs the local proxy running. */
    public boolean isSessionConditionOk(boolean spdy) {
        // The spdy flag makes no difference. Only a set proxy address counts.
        return Proxy.getAddress() != null;
    }

    /** Settings of the native server; with none in this build there is nothing to set. */
    public void configure(boolean https, boolean isDebug) {
    }

    public void setSceneSwitch(boolean sceneSwitch) {
    }

    public void addListener(MaaListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MaaListener listener) {
        listeners.remove(listener);
    }

    public void sendNotification(int code) throws RemoteException {
        // A listener that throws ends the loop, so later listeners never receive this code.
        for (MaaListener listener : listeners) {
            listener.onNotification(code);
        }
    }
}
