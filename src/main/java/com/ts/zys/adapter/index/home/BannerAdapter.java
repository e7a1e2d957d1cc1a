package com.ts.zys.adapter.index.home;

import android.content.Context;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;
import com.ts.zys.bean.index.IndexBanner;

/**
 * 推荐医生下的横幅：轮播，每3秒换一张，点击打开网页
 */
public class BannerAdapter extends BaseRecyclerAdapter<IndexBanner> {

    /**
     * Index of the banner on screen; show() takes it modulo the size, so a shorter list cannot
     * push it out of range.
     */
    private int current;
    private JImageView imageView;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!datas.isEmpty()) {
                // Steps and wraps around: with 2 banners it alternates 0, 1, 0.
                current = (current + 1) % datas.size();
                show();
                imageView.postDelayed(this, 3000);
            }
        }
    };

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // All banners share one row and rotate in place, so the count is 1 for any non-empty list.
        return datas.isEmpty() ? 0 : 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_index_image;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, IndexBanner data) {
        imageView = holder.get(R.id.adapter_index_image);
        current = 0;
        show();
        startPlay();
    }

    final void show() {
        if (imageView == null || datas.isEmpty()) {
            return;
        }
        final IndexBanner item = datas.get(current % datas.size());
        imageView.display(item.getImg());
        imageView.setOnClickListener(v -> Navigator.toAPPWeb(context, item.getUrl(), item.getName()));
    }

    public void startPlay() {
        // Cancel earlier ticks so each bind leaves exactly one timer running.
        stopPlay();
        // Rotation runs only with two or more banners.
        if (imageView != null && datas.size() > 1) {
            imageView.postDelayed(next, 3000);
        }
    }

    public void stopPlay() {
        if (imageView != null) {
            imageView.removeCallbacks(next);
        }
    }
}
