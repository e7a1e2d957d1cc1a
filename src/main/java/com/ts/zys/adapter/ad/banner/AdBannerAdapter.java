package com.ts.zys.adapter.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.bean.findhealth.TgItem;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表顶部的广告轮播（一行）：高为宽乘 hwRadio，autoPlay 时每 3 秒换一张，点击打开广告链接；没有广告时不占行
 */
public class AdBannerAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final boolean autoPlay;
    private final List<TgItem> ads = new ArrayList<>();
    /**
     * Timer callbacks run on the main thread. While posted, the handler holds the runnable and
     * through it the adapter, until stop removes it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float hwRadio = 0.5f;
    private int current;
    private boolean started;

    /**
     * The runnable reposts itself every 3 s until removed. With one ad or none it only waits.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (ads.size() > 1) {
                // Example: with 3 ads the index goes 0, 1, 2, 0.
                current = (current + 1) % ads.size();
                notifyItemChanged(0);
            }
            handler.postDelayed(this, 3000);
        }
    };

    public AdBannerAdapter(Context context, boolean autoPlay) {
        this.context = context;
        this.autoPlay = autoPlay;
    }

    /**
     * Only read when a holder is created, so rows already built keep their height.
     */
    public void setHWRadio(float hwRadio) {
        this.hwRadio = hwRadio;
    }

    public void setData(List<TgItem> list) {
        ads.clear();
        if (list != null) {
            ads.addAll(list);
        }
        // The index is reset so that it stays within the new list.
        current = 0;
        notifyDataSetChanged();
        // The timer is restarted only if start was called and stop has not been called since.
        if (started) {
            start();
        }
    }

    public void start() {
        started = true;
        // Existing callbacks are removed first, so repeated calls never run two timer chains.
        handler.removeCallbacks(next);
        if (autoPlay && ads.size() > 1) {
            handler.postDelayed(next, 3000);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(next);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        JImageView image = new JImageView(context);
        int width = parent.getResources().getDisplayMetrics().widthPixels;
        // Example: a screen 1080 px wide with hwRadio 0.5 gives a height of 540 px.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * hwRadio)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is one row only, and it always shows the ad at current whatever the position.
        final TgItem ad = ads.get(current);
        ((JImageView) holder.itemView).display(ad.getImg());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toAPPWeb(context, ad.getUrl(), ad.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no ads the count is 0, so onBindViewHolder never reads the empty list.
        return ads.isEmpty() ? 0 : 1;
    }
}
