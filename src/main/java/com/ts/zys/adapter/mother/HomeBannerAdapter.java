package com.ts.zys.adapter.mother;

import android.content.Context;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.supercwn.banner.SuperBanner;
import com.ts.zys.R;
import com.ts.zys.bean.mother.BannerAd;


/**
 * 育儿首页广告栏：一行 SuperBanner，点击交给 setBannerListener 的监听
 */
public class HomeBannerAdapter extends BaseRecyclerAdapter<BannerAd> {

    /**
     * Kept so it can be handed to the banner each time the row is bound.
     */
    private com.supercwn.banner.a.a_2 bannerListener;
    private SuperBanner banner;

    public HomeBannerAdapter(Context context) {
        super(context);
    }

    public void setBannerListener(com.supercwn.banner.a.a_2 listener) {
        this.bannerListener = listener;
    }

    /**
     * 全部广告在一行里，空列表时不显示广告栏
     */
    @Override
    public int getItemCount() {
        return datas.isEmpty() ? 0 : 1;
    }

    /**
     * Does nothing until the banner row has been bound at least once.
     */
    public void startPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_home_banner;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, BannerAd data) {
        // The banner view is remembered so startPlay and stopPlay can reach it. A later bind
        // replaces it.
        banner = holder.get(R.id.adapter_mother_home_banner);
        // The whole list goes to the banner, not this row's single item, which is why getItemCount
        // never exceeds 1.
        banner.setPages(datas, BannerHolder::new).setOnBannerListener(bannerListener).start();
    }

    /**
     * 广告页：一张图
     */
    static class BannerHolder implements com.supercwn.banner.b.a_2<BannerAd> {
        private JImageView image;

        @Override
        public View createView(Context context) {
            // The created view is kept so onBind can display into it. onBind therefore depends on
            // createView having run first.
            return image = new JImageView(context);
        }

        @Override
        public void onBind(Context context, int position, BannerAd data) {
            image.display(data.getImg());
        }
    }
}
