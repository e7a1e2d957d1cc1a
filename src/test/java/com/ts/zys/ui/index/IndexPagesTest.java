package com.ts.zys.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.APPWebActivity;
import com.ts.zys.ui.account.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ServerRule;

/** The two index pages, each hosted in a plain FragmentActivity (nothing on main hosts them). */
@RunWith(RobolectricTestRunner.class)
public class IndexPagesTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The fragment is added to the plain activity's content view with commitNow, so its views can
     * be found as soon as this returns.
     */
    private FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void firstPageOpensThePersonalDoctorPageOnceLoggedIn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // Starting logged out sends the first click to the login screen; the same click after
        // logging in opens the web page instead.
        app.loggedIn = false;
        FragmentActivity activity = host(new IndexFirstFragment());

        activity.findViewById(R.id.frag_tab_index_first_page_tv_personldr).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        app.loggedIn = true;
        // The clock moves one second between the two clicks on the same view, so the second click
        // is not swallowed as a quick repeat of the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.frag_tab_index_first_page_tv_personldr).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(APPWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.app.example/site/user/app_index_jump", web.getStringExtra("link"));
        assertEquals("我的私人医生", web.getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1000dp-mdpi")
    public void otherPageShowsItsImageMovedDownByHalfTheSpareHeight() throws Exception {
        // The qualifiers fix the screen at 400x1000 dp at density 1, so the dp sizes in the
        // expected scroll are also pixel sizes.
        File image = folder.newFile("page.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(75, 82, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IndexOtherFragment fragment = new IndexOtherFragment();
        fragment.setContentImgPath(image.getPath());
        FragmentActivity activity = host(fragment);

        // A negative scrollY draws the content lower: -(711 - 438 + 1) / 2 = -274 / 2 = -137 with
        // integer division.
        ImageView content = activity.findViewById(R.id.frag_tab_index_other_page_iv_content);
        assertNotNull(content.getDrawable());
        // pager area 1000*4/5 - 89 = 711 high, 400 wide: the image fits the width, 400*822/750 = 438 high
        assertEquals(-(711 - 438 + 1) / 2, content.getScrollY());
    }
}
