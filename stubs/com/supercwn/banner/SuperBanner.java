// Stand-in for com.supercwn.banner.SuperBanner (not served): a ViewPager of one page per data
// item, each page made by a holder from the creator given to setPages and bound to its item;
// start() shows the first page and, with more than one page, moves to the next one every
// setDelayTime milliseconds (2000 by default), from the last back to the first, pausing while
// the banner is touched. A click on a page tells the OnBannerListener its index.
// setBannerStyle is accepted; this banner draws no indicator of its own (the callers pass 0,
// no indicator, and use their own indicator on getViewPager()).
package com.supercwn.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.supercwn.banner.b.a_2;
import com.supercwn.banner.b.b_2;

import java.util.ArrayList;
import java.util.List;

public class SuperBanner extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };
    private List<Object> datas = new ArrayList<>();
    private b_2<?> creator;
    private com.supercwn.banner.a.a_2 bannerListener;
    private boolean scrollable = true;
    private boolean autoPlaying;
    private int delayTime = 2000;
    private int bannerStyle;

    public SuperBanner(Context context) {
        this(context, null);
    }

    public SuperBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return scrollable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return scrollable && super.onTouchEvent(ev);
            }
        };
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SuperBanner setPages(List<?> datas, b_2<?> creator) {
        this.datas = datas != null ? new ArrayList<Object>(datas) : new ArrayList<>();
        this.creator = creator;
        return this;
    }

    public SuperBanner setOnBannerListener(com.supercwn.banner.a.a_2 listener) {
        this.bannerListener = listener;
        return this;
    }

    public SuperBanner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public SuperBanner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + transformer, e);
        }
        return this;
    }

    public SuperBanner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public SuperBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** false keeps the user from swiping between pages; auto-play still moves them. */
    public SuperBanner setViewPagerIsScroll(boolean scrollable) {
        this.scrollable = scrollable;
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public SuperBanner start() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                a_2 holder = creator.createViewHolder();
                View page = holder.createView(getContext());
                if (bannerListener != null) {
                    page.setOnClickListener(v -> bannerListener.OnBannerClick(position));
                }
                holder.onBind(getContext(), position, datas.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        autoPlaying = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, delayTime);
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlaying) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(nextPage);
                handler.postDelayed(nextPage, delayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
