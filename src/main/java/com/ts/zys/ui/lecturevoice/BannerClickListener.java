package com.ts.zys.ui.lecturevoice;

import com.supercwn.banner.a.a_2;
import com.ts.zys.bean.lecture.BannerInfo;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 点击轮播图打开其链接
 */
class BannerClickListener implements a_2 {

    private final LectureVoiceIndexActivity activity;
    private final List<BannerInfo> banners;

    BannerClickListener(LectureVoiceIndexActivity activity, List<BannerInfo> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public void OnBannerClick(int position) {
        // position must index the same banners list that was handed to the banner view, or the
        // wrong link opens.
        BannerInfo banner = banners.get(position);
        Navigator.toAPPWeb(activity, banner.getLink(), banner.getTitle());
    }
}
