/*
 * Bound service that holds a MaaCore and exposes it to clients through a MaaRemoteStub binder.
 * Most binder methods catch every Throwable and return a fallback (-6, null, false) or nothing, so
 * failures in the core do not reach the caller. configure and setSceneSwitch are not wrapped.
 * disconnectMaa stops the core and then ends the whole process, and so does onDestroy.
 */
package com.albetor.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.albetor.sdk.remote.MaaListener;
import com.albetor.sdk.remote.MaaRequestParams;
import com.albetor.sdk.remote.IRemoteMaa.MaaRemoteStub;
import com.albetor.sdk.util.SdkStrings;
import com.albetor.sdk.proxy.Address;

public class RemoteMaaService extends Service {

    final static String TAG = SdkStrings.logTag("");
    MaaCore core;
    /**
     * Made in onCreate on the main thread, so posted runnables run on the main looper.
     */
    Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        core = new MaaCore(this, false);
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance, which shares one core.
        return binder;
    }

    /**
     * Binder calls arrive on binder threads, so these methods may call core from several threads
     * at once.
     */
    private final Binder binder = new MaaRemoteStub() {
        public int connectMaa(MaaRequestParams params) throws RemoteException {
            try {
                return core.connect(params);
            } catch (Throwable e) {
            }
            // Returned for any failure in connect, in place of an exception.
            return -6;
        }

        public void disconnectMaa() throws RemoteException {
            try {
                core.sendNotification(0);
                core.stop();
            } catch (Throwable e) {
            }
            // Let the binder call return before the remote process exits
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 10);
        }

        public Address getAddress() throws RemoteException {
            try {
                return core.getAddress();
            } catch (Throwable e) {
            }
            // A caller cannot tell a failure from a core that returned no address.
            return null;
        }

        public boolean isSessionConditionOk(boolean spdy) throws RemoteException {
            try {
                return core.isSessionConditionOk(spdy);
            } catch (Throwable e) {
            }
            return false;
        }

        @Override
        public void configure(boolean https, boolean isDebug) throws RemoteException {
            // Not wrapped in try/catch, so a failure here is not turned into a fallback value.
            core.configure(https, isDebug);
        }

        public void setSceneSwitch(boolean sceneTwitch) throws RemoteException {
            core.setSceneSwitch(sceneTwitch);
        }

        public void addListener(MaaListener listener) throws RemoteException {
            try {
                core.addListener(listener);
            } catch (Throwable e) {
            }
        }

        public void removeListener(MaaListener listener) throws RemoteException {
            try {
                core.removeListener(listener);
            } catch (Throwable e) {
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "All process which use maa_remote has been exit, maa_remote process exit");
        // Ends the whole process, not just the service, so the core goes with it.
        System.exit(0);
    }
}
