package com.ixvivel.libs.tools.activityresult;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvivel.test.CapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JIntentTest {

    @Test
    public void startsActivitiesAndSendsLocalBroadcastsWithExtras() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Extras keep their type: the int is read back with getIntExtra and the Chinese name with
        // getStringExtra.
        JIntent.with(activity).extra("id", 42).extra("name", "张医生").startActivity(CapActivity.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("id", 0));
        assertEquals("张医生", started.getStringExtra("name"));

        final List<String> received = new ArrayList<String>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter("jky_test_action"));
        // sendReceiver sends a local broadcast with the extras under the given action.
        JIntent.with(activity).extra("msg", "hi").sendReceiver("jky_test_action");
        // LocalBroadcastManager delivers through the main looper, so the receiver runs only after
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hi]", received.toString());
    }
}
