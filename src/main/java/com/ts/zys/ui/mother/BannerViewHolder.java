package com.ts.zys.ui.mother;

import android.content.Context;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.bean.mother.BannerAd;

/**
 * 宝宝日记广告栏的一页：一张图
 */
final class BannerViewHolder implements com.supercwn.banner.b.a_2<BannerAd> {
    private final BabyDiaryActivity activity;
    private JImageView image;

    /**
     * Holds one banner page.
     */
    BannerViewHolder(BabyDiaryActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the view it creates, so onBind has to run after createView on the same holder.
     */
    @Override
    public View createView(Context context) {
        return image = new JImageView(activity);
    }

    @Override
    public void onBind(Context context, int position, BannerAd data) {
        // Draws the ad's image into this holder's own view.
        image.display(data.getImg());
    }
}
