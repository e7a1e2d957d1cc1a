/*
 * A LinearLayout that passes each size change to one optional listener, after the superclass has
 * handled it.
 */
package com.ts.zys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout{
    private OnResizeListener mListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Receives new and old sizes; on first layout the old width and height are 0.
            mListener.OnResize(w, h, oldw, oldh);
        }
	}

    public void setOnResizeListener(OnResizeListener l)
    {
        mListener = l;
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
