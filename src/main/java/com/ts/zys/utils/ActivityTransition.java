package com.ts.zys.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * 页面切换动画（进入：右侧滑入；返回：向右滑出）与面板的展开/收起、滑入/滑出动画
 */
public class ActivityTransition {

    private static void forwardAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    private static void backAnim(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    // ---------------------------------------------------------------- 进入新页面

    public static void forward(Activity activity) {
        forwardAnim(activity);
    }

    public static void enter(Activity activity) {
        forwardAnim(activity);
    }

    public static void slideIn(Activity activity) {
        forwardAnim(activity);
    }

    public static void startTransition(Activity activity) {
        forwardAnim(activity);
    }

    public static void apply(Activity activity) {
        forwardAnim(activity);
    }

    public static void animate(Activity activity) {
        forwardAnim(activity);
    }

    public static void animateEnter(Activity activity) {
        forwardAnim(activity);
    }

    public static void enterAnimation(Activity activity) {
        forwardAnim(activity);
    }

    public static void playEnterAnimation(Activity activity) {
        forwardAnim(activity);
    }

    public static void playOpenAnimation(Activity activity) {
        forwardAnim(activity);
    }

    // ---------------------------------------------------------------- 返回

    public static void back(Activity activity) {
        backAnim(activity);
    }

    public static void exit(Activity activity) {
        backAnim(activity);
    }

    public static void slideOut(Activity activity) {
        backAnim(activity);
    }

    public static void finishTransition(Activity activity) {
        backAnim(activity);
    }

    // ---------------------------------------------------------------- 面板滑入/滑出（纵向移动 distance）

    /** 从 distance 处移回原位，开始时显示 */
    public static Animation createShowAnimation(int distance, final View view) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, distance, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new SimpleListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return anim;
    }

    /** 从原位移到 distance 处，结束时隐藏 */
    public static Animation createHideAnimation(int distance, final View view) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, distance);
        anim.setDuration(300);
        anim.setAnimationListener(new SimpleListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        return anim;
    }

    public static Animation createOpenAnimation(int distance, View view) {
        return createShowAnimation(distance, view);
    }

    public static Animation createCloseAnimation(int distance, View view) {
        return createHideAnimation(distance, view);
    }

    // ---------------------------------------------------------------- 展开/收起（改变高度）

    /** 从 fromHeight 展开到内容的完整高度 */
    public static Animation expand(int fromHeight, final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(
                ((View) view.getParent()) == null ? 0 : ((View) view.getParent()).getWidth(),
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        view.getLayoutParams().height = fromHeight;
        view.setVisibility(View.VISIBLE);
        Animation anim = new HeightAnimation(view, fromHeight, target, true);
        anim.setDuration(300);
        return anim;
    }

    /** 从 fromHeight 收起到 0，结束时隐藏 */
    public static Animation collapse(int fromHeight, View view) {
        Animation anim = new HeightAnimation(view, fromHeight, 0, false);
        anim.setDuration(300);
        return anim;
    }

    /** 展开面板，结束后给 handler 发 -1 */
    public static void expand(View view, int duration, final Handler handler) {
        Animation anim = expand(0, view);
        anim.setDuration(duration);
        anim.setAnimationListener(new SimpleListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) {
                    handler.sendEmptyMessage(-1);
                }
            }
        });
        view.startAnimation(anim);
    }

    public static void collapse(View view, Handler handler, int duration) {
        Animation anim = collapse(view.getHeight(), view);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    private static class HeightAnimation extends Animation {
        private final View view;
        private final int from;
        private final int to;
        private final boolean expand;

        HeightAnimation(View view, int from, int to, boolean expand) {
            this.view = view;
            this.from = from;
            this.to = to;
            this.expand = expand;
        }

        @Override
        protected void applyTransformation(float t, Transformation transformation) {
            if (t >= 1f) {
                if (expand) {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                view.getLayoutParams().height = from + (int) ((to - from) * t);
            }
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private static class SimpleListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
