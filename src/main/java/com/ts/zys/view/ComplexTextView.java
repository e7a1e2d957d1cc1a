/*
 * A TextView that passes every text it is given through SpannableUtil.getSpannable and shows the
 * plain text when that returns null. Touch handling can be turned off with setHandleTouch.
 */
package com.ts.zys.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ts.zys.utils.SpannableUtil;

import java.util.ArrayList;

public class ComplexTextView extends TextView {

	private boolean handleTouch = false;
	ArrayList<Integer> beginPosition;
	ArrayList<Integer> endPosition;
	ArrayList<Integer> sourceImg;

	public ComplexTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ComplexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isHandleTouch() {
		return handleTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With handleTouch true, super is skipped and false is returned, so this view consumes no
		// touch events and they go to its parent.
		return handleTouch ? false : super.onTouchEvent(event);
	}

	public void setHandleTouch(boolean handleTouch) {
		this.handleTouch = handleTouch;
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {
		// Null from SpannableUtil means no conversion applies; the original text is then set
		// unchanged with the same buffer type.
		Spannable r = SpannableUtil.getSpannable(text, getResources());
		if(r != null){
			super.setText(r, type);
		}else{
			super.setText(text, type);
		}
	}
}
