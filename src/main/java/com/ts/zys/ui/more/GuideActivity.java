/*
 * Shows a two-page swipeable guide of full-screen images with a page-dot indicator, and closes
 * itself when the user taps skip on any page or the enter button on the last page. onCreate first
 * builds one shared set of layout params for the enter button, sized by screen width, and only
 * then attaches the pager adapter, whose pages read those params when first built. Pages are
 * inflated once and cached by index, so instantiateItem and destroyItem always work with the same
 * view object for a position. Resume and pause are reported to the analytics agent.
 */
package com.ts.zys.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ixvivel.libs.views.WaderScrollerPositionIndicator;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ts.zys.R;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity {
    /**
     * Built once by setButtonMargin and set on the enter button of every page, so it must exist
     * before getPageView first runs.
     */
    RelativeLayout.LayoutParams buttonLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white_ffffff), 0);
        StatusBarUtil.setLightMode(this);

        WaderScrollerPositionIndicator lhtIndicator = (WaderScrollerPositionIndicator) findViewById(R.id.act_guide_layout_lht_indicator);
        lhtIndicator.setImageRes(R.drawable.ic_guide_indicator_un_selected, R.drawable.ic_guide_indicator_selected);
        // Two dots, matching the two images in GuidePagerAdapter.viewIds; the two counts must
        // change together.
        lhtIndicator.setNum(2);
        lhtIndicator.setNowPosition(0);

        // 根据不同设备大小设置 按钮属性
        int width = DeviceUtil.getInstance(this).screenWidth;
        // Screen width picks the bottom margin in dp: a width of 400 falls in the second branch
        // and gives 50, while 720 gives 60.
        if (width <= 320) {
            setButtonMargin(45);
        } else if (width <= 480) {
            setButtonMargin(50);
        } else {
            setButtonMargin(60);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.act_guide_layout_viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Keeps the indicator dot in step with the selected page; scroll progress and scroll
            // state are ignored.
            @Override
            public void onPageSelected(int arg0) {
                // 切换导航小图标
                lhtIndicator.setNowPosition(arg0);
            }
        });
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * 根据不同设备大小设置 按钮属性
     *
     * @param bottomMargin 底部间距
     */
    private void setButtonMargin(int bottomMargin) {
        // 底部间距
        int margin = (int) DensityUtil.dip2px(this, bottomMargin);
        // Replaces any earlier params object; the margin above was converted from dp to pixels, so
        // the spacing looks the same across screen densities. With the two rules below, the button
        // sits centred at the bottom of its parent, lifted by that margin.
        buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0, 0, 0, margin);
        // 居中显示
        buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    /**
     * 适配器
     */
    final class GuidePagerAdapter extends PagerAdapter {
        /**
         * Holds each inflated page by index so repeated lookups return the same view; entries are
         * never removed, so a destroyed page is reused when it comes back.
         */
        SparseArray<View> viewCache = new SparseArray<View>();
        /**
         * Drawable ids of the page images; its length is the page count, and its last index is the
         * only page that shows the enter button.
         */
        int[] viewIds = {
                R.drawable.ic_guide_01,
                R.drawable.ic_guide_02,
        };

        @Override
        public final int getCount() {
            return viewIds.length;
        }

        @Override
        public final Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(getPageView(arg1));
            // Returns the cached view that was just added, so the key object is the page view
            // itself and the identity check in isViewFromObject matches.
            return getPageView(arg1);
        }

        @Override
        public final void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(getPageView(arg1));
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view, so an identity comparison is enough.
            return arg0 == arg1;
        }

        /**
         * On a cache miss, inflates a page with the application context, fills its image and
         * buttons and stores it. For example, index 1 is the last of two, so only that page's
         * enter button is visible and clickable.
         */
        private View getPageView(int index) {
            if (null == viewCache.get(index)) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_guide_layout, null);
                ImageView guideImageView = (ImageView) view.findViewById(R.id.adapter_guide_imageview);
                Button entxyButton = (Button) view.findViewById(R.id.adapter_guide_button);
                entxyButton.setLayoutParams(buttonLayoutParams);
                ImageView skipImageView = (ImageView) view.findViewById(R.id.adapter_guide_skip);

                guideImageView.setImageResource(viewIds[index]);
                // 进入按钮，主要在最后一个可见
                if (index == viewIds.length - 1) {
                    entxyButton.setVisibility(View.VISIBLE);
                    entxyButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the button's space in the layout on the
                    // earlier pages.
                    entxyButton.setVisibility(View.INVISIBLE);
                }

                // 跳过按钮，所有的都可见
                skipImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                viewCache.put(index, view);
                return view;
            } else {
                return viewCache.get(index);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records each visible session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
