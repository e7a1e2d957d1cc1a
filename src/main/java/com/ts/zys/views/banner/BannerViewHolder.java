package com.ts.zys.views.banner;

import android.content.Context;
import android.view.View;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.bean.findhealth.TgItem;
import com.ts.zys.views.convenientbanner.ConvenientBanner;

/**
 * 轮播图的一页：推广图片
 */
public class BannerViewHolder implements ConvenientBanner.Holder<TgItem> {

    private JImageView imageView;

    @Override
    public View createView(Context context) {
        // createView must run before UpdateUI, which uses this field; one holder serves one page.
        imageView = new JImageView(context);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, TgItem data) {
        imageView.display(data.getImg());
    }
}
