package com.ts.zys.ui.video.home;

import com.supercwn.banner.a.a_2;
import com.ts.zys.bean.video.VideoBannerBean;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 点击轮播图打开其链接
 */
class BannerClickListener implements a_2 {

    private final VideoHomeActivity activity;
    private final List<VideoBannerBean> banners;

    BannerClickListener(VideoHomeActivity activity, List<VideoBannerBean> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public void OnBannerClick(int position) {
        // position must fall within the list given at construction.
        VideoBannerBean banner = banners.get(position);
        Navigator.toAPPWeb(activity, banner.getLink(), banner.getTitle());
    }
}
