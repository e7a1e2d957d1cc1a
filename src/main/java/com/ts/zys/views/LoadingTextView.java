/*
 * A loading label that reads its text, style and speed from the LoadingTextView styleable
 * attributes. While its window is visible, it runs a repeating one-second animator over 0 to 4,
 * whose updates go to DotsUpdateListener. The dots array holds the animation frames.
 */
package com.ts.zys.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ts.zys.R;

//加载中
public class LoadingTextView extends AppCompatTextView {

    String loadingText;
    int loadingStyle, loadingSpeed;
    /**
     * Each frame is five characters wide, so the text length stays the same as the dots change.
     */
    String[] dots = new String[]{"     ", ".    ", ". .  ", ". . ."};
    private ValueAnimator animator;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingTextView);
        loadingText = ta.getString(2);
        // A missing attribute becomes an empty string rather than null.
        loadingText = loadingText == null ? "" : loadingText;
        loadingStyle = ta.getInt(1, 0);
        loadingSpeed = ta.getInt(0, 0);
        ta.recycle();

    }

    /**
     * Only stores the text; no redraw is triggered here.
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // The animator is created once, on the first visible state, and reused. When the
            // window is hidden it is cancelled, and when the window is shown again it is
            // restarted.
            if (animator == null) {
                animator = ValueAnimator.ofInt(0, 4).setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new DotsUpdateListener(this));
            }
            animator.start();
        } else {
            if (animator != null) {
                animator.cancel();
            }
        }
    }
}
