package com.ts.zys.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.view.viewpager.MyViewPager;
import com.ts.zys.view.viewpager.ViewPagerManage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab pages of the old screens: a tap on a title pages the pager and the indicator follows. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerManageTest {

    @Test
    public void titlesPageThePagerAndTheIndicatorFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(tabLayout(activity));
        ViewPagerManage manage = new ViewPagerManage(activity);
        List<Integer> selected = new ArrayList<>();
        manage.setOnViewPageSelectListener(selected::add);
        // Passes the titles, text size, normal colour and selected colour. The first title starts
        // in the selected colour.
        manage.setViewPagerTitleNames(Arrays.asList("咨询", "预约", "评价"), 18, 0xff888888, 0xff259f41);
        MyViewPager pager = manage.getMyViewPager();
        pager.setAdapter(new Pages());
        // Runs the work posted while the pager and titles were set up.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout titles = activity.findViewById(R.id.viewpager_title_layout);
        TextView indicator = activity.findViewById(R.id.viewpager_indicator_text);
        assertEquals(3, titles.getChildCount());
        assertEquals(0xff259f41, ((TextView) titles.getChildAt(0)).getCurrentTextColor());
        // The expected indicator x is title index times one third of the screen width, so the
        // titles are assumed to span the full width.
        float slot = activity.getResources().getDisplayMetrics().widthPixels / 3f;

        titles.getChildAt(2).performClick();
        // 500 ms lets the page change and the indicator animation finish. indicatorX checks that
        // the animation has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, pager.getCurrentIndex());
        // Only the click is reported. Showing page 0 at setup does not reach the listener.
        assertEquals(Arrays.asList(2), selected);
        assertEquals(2 * slot, indicatorX(indicator), 0.5f);

        // back to the first title: pages back, indicator slides from slot 2 to slot 0
        titles.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList(2, 0), selected);
        assertEquals(0f, indicatorX(indicator), 0.5f);
    }

    /**
     * Reads the X translation the indicator's finished animation applies at the current animation
     * time.
     */
    private static float indicatorX(View indicator) {
        assertTrue(indicator.getAnimation().hasEnded());
        Transformation t = new Transformation();
        indicator.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /** The viewpager_* views the screens' tab layout holds. */
    private static View tabLayout(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout titleBar = new RelativeLayout(activity);
        titleBar.setId(R.id.viewpager_titleLayout);
        LinearLayout titles = new LinearLayout(activity);
        titles.setId(R.id.viewpager_title_layout);
        titleBar.addView(titles, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        TextView indicator = new TextView(activity);
        indicator.setId(R.id.viewpager_indicator_text);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 4);
        lp.topMargin = 80;
        titleBar.addView(indicator, lp);
        View splitLine = new View(activity);
        splitLine.setId(R.id.viewpager_indicator_text_splitline_bottom);
        RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        slp.topMargin = 84;
        titleBar.addView(splitLine, slp);
        root.addView(titleBar);
        View divider = new View(activity);
        divider.setId(R.id.viewpager_title_viewpager_divider);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        MyViewPager pager = new MyViewPager(activity);
        pager.setId(R.id.viewpager);
        PagerTabStrip tabStrip = new PagerTabStrip(activity);
        tabStrip.setId(R.id.viewpager_titleTab);
        tabStrip.setVisibility(View.GONE);
        pager.addView(tabStrip);
        // Height 0 with weight 1 gives the pager the height left below the title bar.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private static class Pages extends PagerAdapter {
        @Override public int getCount() { return 3; }
        /**
         * instantiateItem returns the page view itself, so a page and its key are the same object.
         */
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText("page " + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
