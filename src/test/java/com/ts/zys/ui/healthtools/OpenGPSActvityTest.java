package com.ts.zys.ui.healthtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.ts.zys.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The blank page that opens the location settings and, on return, starts locating if GPS is on. */
@RunWith(RobolectricTestRunner.class)
public class OpenGPSActvityTest {

    /**
     * Network stays off, so only the GPS provider decides the outcome.
     */
    private void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    @Test
    public void gpsTurnedOnStartsLocatingOffShowsFailure() {
        for (boolean on : new boolean[] {true, false}) {
            // GPS starts off, so the page opens location settings.
            gps(false);
            OpenGPSActvity activity = Robolectric.buildActivity(OpenGPSActvity.class).setup().get();
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

            gps(on);
            // Drains services already started, so the next one read can only come from the result
            // handling.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // services the application started on its own
            }
            // The settings page returns no result, so the page checks the GPS state itself
            // whatever the code is.
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (on) {
                assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
            } else {
                assertNull(service);
                assertEquals("GPS开启失败", ShadowToast.getTextOfLatestToast());
            }
            // The page finishes whether GPS came on or not.
            assertTrue(activity.isFinishing());
        }
    }
}
