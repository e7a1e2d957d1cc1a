/*
 * Hosts one ImageViewTouchForCut behind a crop rectangle: one finger drags the image and two
 * fingers pinch-zoom it. On release, the image is scaled up to cover the rectangle and its edges
 * are animated back to the rectangle's edges. getXY turns the rectangle into coordinates in the
 * unscaled image. setImageViewTouchBase and setFrameRect must both be called before touch events
 * or getXY, since those read imageView and rect directly.
 */
package com.ts.zys.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CutImageView extends RelativeLayout {
	
	/**
	 * NONE, DRAG and ZOOM are the gesture modes; mode is set to DRAG on each first touch and to
	 * ZOOM when a second finger lands.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	int mode = NONE;
	/**
	 * baseValue is the finger distance at the start of a pinch, where 0 means not yet measured.
	 * originalScale is the image scale at ACTION_DOWN.
	 */
	float baseValue;
	float originalScale;
	private float distanceX, prePointX, distanceY, prePointY;
	
	private ImageViewTouchForCut imageView;
	private Rect rect;
    private int physicsWidth, physicsHeight;
	
	public CutImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutImageView(Context context) {
		super(context);
	}
	
	/**
	 * 获取裁剪区在图片中的相对裁剪区标
	 */
	public void getXY(int[] xy) {
		float[] values = new float[9];
		imageView.getImageMatrix().getValues(values);
		float startY = values[Matrix.MTRANS_Y];
		float startX = values[Matrix.MTRANS_X];
		//需要裁剪区域
		xy[0] = (int) ((rect.left - startX) / imageView.getScale());
		xy[1] = (int) ((rect.top - startY) / imageView.getScale());
		xy[2] = (int) ((rect.right - rect.left) / imageView.getScale());
		xy[3] = (int) ((rect.bottom - rect.top) / imageView.getScale());
	}
	
	/**
	 * 动画监听拖动范围
	 */
	public void judgeDrag(){
		float physicsImgHeight = imageView.getScale() * imageView.getImageHeight();
		float physicsImgWidth = imageView.getScale() * imageView.getImageWidth();
		
		float dx = 0, dy = 0;
		// Corrections are made only when the scaled image is at least as tall as the frame; the
		// horizontal check sits inside this branch.
		if((int)physicsImgHeight >= physicsHeight){
			float[] values = new float[9];
			imageView.getImageMatrix().getValues(values);
			float startY = values[Matrix.MTRANS_Y];
			float endY = startY + physicsImgHeight;
			// A top edge at or below rect.top leaves a gap above, so the image is animated up by
			// that gap over 200 ms; a bottom edge above rect.bottom is pulled down in the same
			// way.
			if(startY >= rect.top){
				dy = 0-startY + rect.top;
				imageView.postTranslateDurY(dy, 200);
			}
			if(endY <= rect.bottom){
				dy = rect.bottom - endY;
				imageView.postTranslateDurY(dy, 200);
			}
			
			if((int)physicsImgWidth >= physicsWidth){
				float startX = values[Matrix.MTRANS_X];
				float endX = startX + physicsImgWidth;
				if(startX >= rect.left){
					dx = 0 - startX + rect.left;
					imageView.postTranslateDurX(dx, 200);
				}
				if(endX <= rect.right){
					dx = rect.right - endX;
					imageView.postTranslateDurX(dx, 200);
				}
			}
		}
	}
	
	/**
	 * 动画放大
	 */
	public void judgeScale(){
		float physicsImgHeight = imageView.getScale() * imageView.getImageHeight();
		float physicsImgWidth = imageView.getScale() * imageView.getImageWidth();
		// 图片相对裁剪框自适应放大
		float widthRatio = physicsWidth / physicsImgWidth;
		float heightRatio = physicsHeight / physicsImgHeight;
		float maxRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
		if (widthRatio > 1 || heightRatio > 1)
				imageView.zoomTo(maxRatio, maxRatio, (rect.right + rect.left) / 2, (rect.bottom + rect.top) / 2, true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is masked so that ACTION_POINTER_DOWN is recognized whichever pointer index
		// it carries.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			prePointX = event.getX();
			prePointY = event.getY();
			mode = DRAG;
			
			// Each new gesture resets baseValue, so a pinch scales relative to its own first
			// distance. If that distance was 100 px and is now 150 with originalScale 2, zoomTo
			// gets 3.
			baseValue = 0;
			originalScale = imageView.getScale();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM) {
				if (event.getPointerCount() == 2) {
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					float value = (float) Math.sqrt(x * x + y * y);
					if (baseValue == 0) {
						baseValue = value;
					} else {
						float scale = value / baseValue;
						imageView.zoomTo(scale * originalScale);
					}
				}
			} else if (mode == DRAG) {
				// prePoint is updated on every move, so each translation is only the step since
				// the previous event.
				distanceX = event.getX() - prePointX;
				distanceY = event.getY() - prePointY;
				prePointX = event.getX();
				prePointY = event.getY();
				imageView.postTranslate(distanceX, distanceY);
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release the image is first fitted to cover the frame, then its edges are pulled
			// back to the frame.
			judgeScale();
			judgeDrag();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// ZOOM lasts until the next ACTION_DOWN, so lifting one finger of a pinch does not
			// resume dragging.
			mode = ZOOM;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置裁剪区
	 */
	public void setFrameRect(final int l, final int t, final int r, final int b) {
		rect = new Rect(l, t, r, b);
		
        // The frame size is cached for judgeDrag and judgeScale.
        physicsHeight = b - t;
        physicsWidth = r - l;
		
		if (imageView != null) {
			imageView.setFrameRect(l, t, r, b);
		}
		invalidate();
	}

	/**
	 * 设置图片
	 */
	public void setImageViewTouchBase(ImageViewTouchForCut imageViewTouchBase) {
		// Any earlier image is removed so the layout holds only the new one, filling it.
		this.removeAllViews();
		imageView = imageViewTouchBase;
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(imageView, params);
	}
}
