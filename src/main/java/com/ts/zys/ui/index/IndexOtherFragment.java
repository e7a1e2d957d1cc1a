/*
 * Shows one full-page image in the index pager. initData measures the page area as the screen
 * width by four fifths of the screen height minus 89dp. It then fits an image of aspect 750:822
 * into that area. initViews decodes the file at contentImgPath to the page size and scrolls the
 * ImageView so the fitted image is centred vertically. The path is read only in initViews, so
 * setContentImgPath has to be called before the view is created.
 */
package com.ts.zys.ui.index;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.libs.tools.DensityUtil;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ScreenMetrics;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.utils.BitmapUtils;

public class IndexOtherFragment extends BaseFragment {
    private View rootView;
    private ImageView contentImage;
    private String contentImgPath;
    private int viewWidth;//屏幕的宽度
    private int viewHeight;//viewpager的高度
    private int imageWidth;//图片计算后的真实宽度
    private int imageHeight;//图片计算后的真实高度

    @Override
    protected final void initData() {
        viewWidth = ScreenMetrics.getInstance(activity).screenWidth;
        // The product is computed in integers before the cast; at 1080x1920 and density 3 this
        // gives 1920 * 4 / 5 - 267 = 1269.
        viewHeight = (int) (ScreenMetrics.getInstance(activity).screenHeight * 4 / 5 - DensityUtil.dip2px(activity, 89));

        float scaleW = (float) viewWidth / (float) viewHeight;
        float scaleJudge = 750f / 822f;
        // If the page is narrower than 750:822, the image fills the width, otherwise the height;
        // 1080 / 1269 ≈ 0.851 is below 0.912, so width 1080 and height 1080 * 822 / 750 = 1183.
        if (scaleW < scaleJudge) {
            imageWidth = viewWidth;
            imageHeight = imageWidth * 822 / 750;
        } else {
            imageHeight = viewHeight;
            imageWidth = imageHeight * 750 / 822;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.frag_tab_index_other_page);
        initViews();
        return rootView;
    }

    @Override
    protected final void initViews() {
        // 基类 onCreateView 先调用一次，此时内容布局尚未加载；onCreateView 中 setContentLayout 之后再调用
        if (rootView == null) return;
        contentImage = (ImageView) rootView.findViewById(R.id.frag_tab_index_other_page_iv_content);
        contentImage.setImageBitmap(BitmapUtils.decodeFile(viewWidth, viewHeight, contentImgPath));
        Logger.e("vp计算的宽高：" + viewWidth + ":" + viewHeight);
        Logger.e("图片计算的宽高：" + imageWidth + ":" + imageHeight);
        Logger.e("图片偏移量：" + ((viewHeight - imageHeight + 1) / 2));
        // A negative scroll moves the content down by half the spare height, rounded up; for
        // example (1269 - 1183 + 1) / 2 = 43px, and when the image is taller the value turns
        // negative and it scrolls up.
        contentImage.scrollBy(0, -((viewHeight - imageHeight + 1) / 2));
    }

    @Override
    protected final void initTitle() {
        rightImage.setVisibility(View.GONE);
        titleLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setContentImgPath(String contentImgPath) {
        this.contentImgPath = contentImgPath;
    }
}
