package com.ts.zys.ui.lecturevoice;

import android.content.Context;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;
import com.supercwn.banner.b.a_2;
import com.supercwn.banner.b.b_2;
import com.ts.zys.R;
import com.ts.zys.bean.lecture.BannerInfo;

/**
 * 讲座首页轮播图：每页一张图片
 */
class BannerPageCreator implements b_2<BannerPageCreator.BannerHolder> {

    private final LectureVoiceIndexActivity activity;

    BannerPageCreator(LectureVoiceIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public BannerHolder createViewHolder() {
        // A new holder is made each time, so pages never share an image view.
        return new BannerHolder();
    }

    /**
     * createView must run before onBind, because onBind uses the image view that createView finds
     * and stores.
     */
    static final class BannerHolder implements a_2<BannerInfo> {
        private JImageView imageView;

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.view_lecture_banner_layout, null);
            imageView = (JImageView) view.findViewById(R.id.view_lecture_banner_iv_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BannerInfo data) {
            imageView.display(data.getImg_url());
        }
    }
}
