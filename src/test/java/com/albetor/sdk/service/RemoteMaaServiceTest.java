package com.albetor.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.Proxy;
import com.albetor.sdk.remote.IRemoteMaa;
import com.albetor.sdk.remote.MaaListener;
import com.albetor.sdk.remote.MaaRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteMaaServiceTest {

    private IRemoteMaa maa;

    // onDestroy and the exit that disconnectMaa schedules end the process: the tests run neither.
    @Before
    public void bind() {
        RemoteMaaService service = Robolectric.buildService(RemoteMaaService.class).create().get();
        // queryLocalInterface returns the in-process stub, so the calls below run directly without
        // Binder marshalling.
        maa = (IRemoteMaa) service.onBind(new Intent()).queryLocalInterface(IRemoteMaa.MaaRemoteStub.DESCRIPTOR);
    }

    @After
    public void tearDown() {
        Proxy.setAddress(null);
    }

    @Test
    public void answersItsInterfaceCalls() throws RemoteException {
        // With empty request params, connectMaa answers -1.
        assertEquals(-1, maa.connectMaa(new MaaRequestParams()));
        assertNull(maa.getAddress());
        // With no address set, the session check is false.
        assertFalse(maa.isSessionConditionOk(false));

        Address address = new Address("127.0.0.1", 9527);
        Proxy.setAddress(address);
        // getAddress hands back the very instance set on Proxy, not a copy.
        assertSame(address, maa.getAddress());
        assertTrue(maa.isSessionConditionOk(true));

        final List<Integer> notified = new ArrayList<Integer>();
        maa.addListener(new MaaListener() {
            public void onNotification(int code) {
                notified.add(code);
            }
        });
        // Listeners are notified synchronously with code 0, and the address is cleared by the time
        // disconnectMaa returns.
        maa.disconnectMaa();
        assertEquals(0, (int) notified.get(0));
        assertNull(maa.getAddress());
    }

    @Test
    public void failingListenerStillLetsDisconnectEndTheProcess() throws RemoteException {
        maa.addListener(new MaaListener() {
            public void onNotification(int code) throws RemoteException {
                throw new RemoteException("listener gone");
            }
        });
        maa.disconnectMaa();
        // Even when a listener throws, disconnect still schedules the exit on the main looper 10
        // ms ahead; that task is never run.
        assertEquals(10, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis());
    }
}
