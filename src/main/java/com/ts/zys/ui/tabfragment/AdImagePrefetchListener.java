package com.ts.zys.ui.tabfragment;

import android.app.Dialog;
import android.view.View;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.bean.AdInfo;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 首页弹窗广告的图片预取完成后显示第一个广告，点图片打开它的链接
 */
final class AdImagePrefetchListener implements RequestListener {

    private final IndexFragment fragment;
    private final List<AdInfo> ads;

    AdImagePrefetchListener(IndexFragment fragment, List<AdInfo> ads) {
        this.fragment = fragment;
        this.ads = ads;
    }

    /**
     * Showing a Dialog needs a live activity. The dialog is skipped if the fragment is detached or
     * its activity is finishing.
     */
    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        if (!fragment.isAdded() || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        // Only the first ad is shown. The list must not be empty.
        final AdInfo ad = ads.get(0);
        final Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(R.layout.dialog_index_ad);
        JImageView image = (JImageView) dialog.findViewById(R.id.dialog_index_ad_img);
        image.display(ad.getImg());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the web page opens, so it is not left behind it.
                dialog.dismiss();
                Navigator.toAPPWeb(v.getContext(), ad.getLink(), ad.getTitle());
            }
        });
        dialog.show();
    }

    /**
     * If the image cannot be fetched, no ad dialog is shown.
     */
    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
    }
}
