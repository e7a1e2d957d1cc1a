package com.ts.zys.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 收起或展开一个视图：isDown 为 true 时高度从 0 变到 endHeight（展开），否则从 endHeight 变到 0（收起）
 */
public class ExpandAnimation extends Animation {
    private final View view;
    private final int endHeight;
    private final boolean isDown;

    public ExpandAnimation(View view, int endHeight, boolean isDown) {
        this.view = view;
        this.endHeight = endHeight;
        this.isDown = isDown;
        if (isDown) {
            // Made visible up front so an expand starts from a shown view.
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float part = isDown ? interpolatedTime : 1 - interpolatedTime;
        // Example: with endHeight 200 at interpolatedTime 0.25, the height is 50 when expanding
        // and 150 when collapsing.
        view.getLayoutParams().height = (int) (endHeight * part);
        // Height 0 hides the view, so a finished collapse leaves it GONE.
        view.setVisibility(view.getLayoutParams().height == 0 ? View.GONE : View.VISIBLE);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
