/*
 * Draws a single drawable at its intrinsic size in the top-left corner; setDrawable loads it by
 * resource id and redraws, and getViewWidth reports its intrinsic width, or 0 before any is set.
 */
package com.ts.zys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ViewSwitcherView extends View {
	private Drawable drawable = null;
	
	public ViewSwitcherView(Context context) {
		super(context);
	}

	public ViewSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSwitcherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getViewWidth(){
		if(drawable!=null){
			return drawable.getIntrinsicWidth();
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawable!=null){
			// The bounds use the intrinsic width and height, so the image is drawn at its own size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
	}

	public void setDrawable(int id) {
		this.drawable = getResources().getDrawable(id);
		// Requests a redraw so the new drawable appears.
		invalidate();
	}
}
