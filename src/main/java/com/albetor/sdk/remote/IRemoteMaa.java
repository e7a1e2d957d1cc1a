package com.albetor.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.albetor.sdk.proxy.Address;

/**
 * The interface of the SDK's service in the ":maa_remote" process.
 */
public interface IRemoteMaa extends IInterface {

    int connectMaa(MaaRequestParams params) throws RemoteException;

    void disconnectMaa() throws RemoteException;

    Address getAddress() throws RemoteException;

    boolean isSessionConditionOk(boolean spdy) throws RemoteException;

    void configure(boolean https, boolean isDebug) throws RemoteException;

    void setSceneSwitch(boolean sceneSwitch) throws RemoteException;

    void addListener(MaaListener listener) throws RemoteException;

    void removeListener(MaaListener listener) throws RemoteException;

    /**
     * The service side; a client binding it finds the interface with
     * queryLocalInterface(DESCRIPTOR).
     */
    abstract class MaaRemoteStub extends Binder implements IRemoteMaa {
        /**
         * Both sides of the binder must use this exact string. A client asking with another
         * descriptor gets no local interface.
         */
        public static final String DESCRIPTOR = "com.albetor.sdk.remote.IRemoteMaa";

        public MaaRemoteStub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process gets it
            // straight from queryLocalInterface rather than through a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
