package com.albetor.sdk.remote;

import android.os.RemoteException;

/**
 * Told of the core's notifications (0: the proxy is disconnecting).
 */
public interface MaaListener {

    /**
     * Code 0 means the proxy is disconnecting. The RemoteException lets a listener in another
     * process fail the call.
     */
    void onNotification(int code) throws RemoteException;
}
