package com.ts.zys.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.APPWebActivity;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.healthtools.NearbyDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A discover column: its entries listed from the column JSON the server gave; a row opens its target. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverDetailsActivityTest {

    /**
     * Row 0 is an app link whose location "1" requires a location fix; row 2 has check_user "1"
     * and requires login.
     */
    private static final String COLUMN = "[{\"name\":\"附近医生\",\"link\":\"zys://nearbydoctor\",\"location\":\"1\","
            + "\"img\":\"http://cdn.120askimages.com/ask/m/images/wys/find_fjys_3x.png\"},"
            + "{\"name\":\"健康百科\",\"link\":\"http://m.app.example/wiki\",\"img\":\"\"},"
            + "{\"name\":\"私人医生\",\"link\":\"http://m.app.example/mine\",\"check_user\":\"1\",\"img\":\"\"}]";

    private DiscoverDetailsActivity start(String column) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverDetailsActivity.class)
                .putExtra("title", "发现").putExtra("column", column);
        return Robolectric.buildActivity(DiscoverDetailsActivity.class, intent).setup().get();
    }

    private Intent clickRow(DiscoverDetailsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.act_discover_details_lv_directory);
        // getChildAt returns rows only after a layout pass; 480x800 is tall enough for all three
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The list has no header, so the position, the child index and the id are all the same
        // number.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theColumnIsListedAndARowOpensItsTarget() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        // Row 0 is allowed because location succeeded; the logged-out user makes row 2 redirect to
        // login.
        app.locationSuccess = true;
        app.loggedIn = false;
        DiscoverDetailsActivity activity = start(COLUMN);

        assertEquals("发现", activity.titleText.getText().toString());
        ListView list = activity.findViewById(R.id.act_discover_details_lv_directory);
        assertEquals(3, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("健康百科", ((TextView) list.getChildAt(1).findViewById(R.id.adapter_directory_tv_name)).getText().toString());
        // only the last row hides its divider
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.adapter_directory_line).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.adapter_directory_line).getVisibility());

        assertEquals(NearbyDoctorActivity.class.getName(), clickRow(activity, 0).getComponent().getClassName());
        Intent web = clickRow(activity, 1);
        assertEquals(APPWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.app.example/wiki", web.getStringExtra("link"));
        assertEquals("健康百科", web.getStringExtra("title"));

        // a row that needs the user: logged out goes to login first
        assertEquals(LoginActivity.class.getName(), clickRow(activity, 2).getComponent().getClassName());
        // The redirect to login comes with this toast.
        assertEquals("使用该功能，需要登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLocationOrABadColumn() {
        ZYSApplication app = (ZYSApplication) RuntimeEnvironment.getApplication();
        app.locationSuccess = false;
        DiscoverDetailsActivity activity = start(COLUMN);
        // Without a location fix the nearby-doctor row starts nothing and only shows a toast.
        assertEquals(null, clickRow(activity, 0));
        assertEquals("定位失败，无法使用该功能", ShadowToast.getTextOfLatestToast());

        // A column that is not JSON shows the 暂无数据 hint instead of rows.
        DiscoverDetailsActivity bad = start("not json");
        assertEquals(View.VISIBLE, bad.hintText.getVisibility());
        assertEquals("暂无数据", bad.hintText.getText().toString());
    }
}
