/*
 * Shows a row of indicator images, one per page, with the current page in a different drawable.
 * setImageRes() must run before setNum(), which rebuilds one ImageView per page, and
 * setNowPosition() then swaps the drawables.
 */
package com.ixvivel.libs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WaderScrollerPositionIndicator extends LinearLayout{

    private Context context;

    /**
     * -9999 marks that no drawable has been supplied yet.
     */
    private int normalImageRes = -9999, nowImageRes = -9999;
    private int num;
    private boolean hasSetImageRes;
    public WaderScrollerPositionIndicator(Context context) {
        super(context);
        this.context = context;
    }

    public WaderScrollerPositionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 请先设置图片资源 再设置num
     */
    public void setImageRes(int drawableNormalRes, int drawableNowRes){
        normalImageRes = drawableNormalRes;
        nowImageRes = drawableNowRes;
        hasSetImageRes = true;
    }

    /**
     * 请先设置图片资源 再设置num
     */
    public void setNum(int num){
        // Without drawables this returns silently and num keeps its old value; with num still 0,
        // setNowPosition() then ignores every position.
        if(!hasSetImageRes) return;
        this.num = num;
        this.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin is 10 raw pixels, not a dimension resource.
            params.rightMargin = 10;
            imageView.setLayoutParams(params);
            imageView.setImageResource(normalImageRes);
            addView(imageView);
        }
    }

    /**
     * Positions outside 0 to num-1 are ignored. For example, with num 3 and now 1 the images
     * become normal, current, normal. Because setNum() resets every image to the normal drawable,
     * the position must be set again after it.
     */
    public void setNowPosition(int now){
        if(now < 0 || now >= num) return;
        int nowPosition = now;
        for (int i = 0; i < num; i++) {
            if(i == nowPosition)
                 ((ImageView)getChildAt(i)).setImageResource(nowImageRes);
            else
                ((ImageView)getChildAt(i)).setImageResource(normalImageRes);
        }
    }
}
