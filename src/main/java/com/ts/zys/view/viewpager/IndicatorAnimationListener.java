package com.ts.zys.view.viewpager;

import android.view.animation.Animation;

/**
 * 标题下滑动条的动画结束：记下当前位置，再开始队列中等待的下一个动画
 */
class IndicatorAnimationListener implements Animation.AnimationListener {

    private final ViewPagerManage manage;
    private final int index;

    IndicatorAnimationListener(ViewPagerManage manage, int index) {
        this.manage = manage;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Set before dequeuing, so currentItem is already the finished target when the next
        // animation starts.
        manage.currentItem = index;
        // The queue head is the animation that just ended. The next one stays at the head until
        // its own end removes it.
        manage.position.poll();
        Integer next = manage.position.peek();
        if (next != null) {
            manage.startMyAnimation(next);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
