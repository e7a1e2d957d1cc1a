package com.ts.zys.views.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：页面由 Holder 生成，可循环、自动翻页，底部圆点指示当前页，点击回调位置
 */
public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL}

    /** 一页的视图 */
    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    public interface CBViewHolderCreator {
        Holder createHolder();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    private int[] indicator;
    private boolean canLoop = true;
    private OnItemClickListener listener;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one item it neither moves nor reposts, so auto turning stays stopped
            // until startTurning is called again.
            if (data.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                // Uses the interval field as it stands now, so the last startTurning value
                // applies.
                postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // In loop mode the positions are huge, so they are mapped back to a data index
                // before a dot is highlighted.
                showDot(real(position));
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        // A null list becomes empty. The caller's list is kept by reference, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
        pager.setAdapter(new BannerAdapter());
        // Starts deep in the fake range so the user can also swipe backwards; e.g. 5 items start
        // at 500, which real() maps to item 0. canLoop is read here, so set it before setPages.
        // This must follow setAdapter.
        pager.setCurrentItem(canLoop && this.data.size() > 1 ? this.data.size() * 100 : 0, false);
        // Runs after setCurrentItem so the dot for the starting page is highlighted.
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] indicator) {
        this.indicator = indicator;
        // buildDots runs here and in setPages, so either call order works.
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        int gravity = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        // The gravity was changed on the existing params, so a new layout pass is needed to apply
        // it.
        dots.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> startTurning(long interval) {
        this.interval = interval;
        // Removed first so repeated calls don't queue several runnables and speed up turning.
        removeCallbacks(turn);
        // With looping off there is no auto turning, however many pages there are.
        if (canLoop) {
            postDelayed(turn, interval);
        }
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    final int real(int position) {
        // e.g. position 503 with 5 items gives 3. Empty data maps to 0.
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void buildDots() {
        dots.removeAllViews();
        // No dots without indicator images or with fewer than two pages.
        if (indicator == null || data.size() < 2) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 8);
            dots.addView(dot);
        }
        showDot(real(pager.getCurrentItem()));
    }

    final void showDot(int index) {
        // indicator[1] is drawn for the current page and indicator[0] for the rest, so the array
        // needs at least two entries.
        for (int i = 0; indicator != null && i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == index ? 1 : 0]);
        }
    }

    private final class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Integer.MAX_VALUE / 2 fake pages give endless looping. With looping off, or zero or
            // one item, the count is the real size.
            return canLoop && data.size() > 1 ? Integer.MAX_VALUE / 2 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = real(position);
            // A new holder and view for every page instantiated; nothing is reused.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), index, data.get(index));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index, not the adapter position.
                    if (listener != null) listener.onItemClick(index);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
