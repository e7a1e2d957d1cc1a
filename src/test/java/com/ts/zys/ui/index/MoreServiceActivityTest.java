package com.ts.zys.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;

import com.ts.zys.R;
import com.ts.zys.ui.tabfragment.DiscoverFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/** More services: the web services tab inside its own screen, without a second title. */
@RunWith(RobolectricTestRunner.class)
public class MoreServiceActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void hostsTheDiscoverPageUnderItsOwnTitle() throws Exception {
        MoreServiceActivity activity = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
        // Settling first lets whatever the screen requested on creation finish before its title
        // and page are checked.
        server.settle();

        assertEquals("发现", activity.titleText.getText().toString());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.act_more_service_ll_content);
        assertEquals(DiscoverFragment.class, page.getClass());
        // The default is true, so a missing "show_title" argument fails; only an explicit false
        // passes.
        assertFalse(page.getArguments().getBoolean("show_title", true));
    }
}
