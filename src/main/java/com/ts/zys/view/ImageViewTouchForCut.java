/*
 * Displays a bitmap under an image matrix and dims everything outside a frame rectangle, as a crop
 * view. The displayed matrix is a fixed base matrix followed by a supplementary matrix, and all
 * zoom and pan methods work on the supplementary one. On each layout the view computes the scale
 * that fits the image and zooms to it around the view centre. It does not consume touch events
 * itself, so zooming and panning come through the protected methods and the back key. Image size
 * is recorded by the image setters, which must run before layout for the fit scale to mean
 * anything.
 */
package com.ts.zys.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewTouchForCut extends ImageView {

	/**
	 * 图片的原始比例
	 */
	private float scaleRate;
	/**
	 * 图片的高度
	 */
	private int imageHeight;
	/**
	 * 图片的宽度
	 */
	private int imageWidth;

	/**
	 * Factor applied by one zoomIn or zoomOut step.
	 */
	static final float SCALE_RATE = 1.25F;

	private static final String TAG = "ImageViewTouchBase";
	private Paint paint;
	/**
	 * 物理界面的宽度
	 */
	private int physicsWidth;
	/**
	 * 物理界面的高度
	 */
	private int physicsHeight;
	/**
	 * Combined with mSuppMatrix in getImageViewMatrix to give the matrix actually shown.
	 */
	protected Matrix mBaseMatrix = new Matrix();
	// This is the supplementary transformation which reflects what
	// the user has done in terms of zooming and panning.
	protected Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused output matrix, overwritten on every getImageViewMatrix call.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch buffer for Matrix.getValues, shared by all getValue calls.
	 */
	private final float[] mMatrixValues = new float[9];

	// This is the current bitmap being shown.
	protected Bitmap image = null;

	/**
	 * Crop frame in view coordinates; while null, onDraw adds no mask.
	 */
	private Rect rect;

	int mThisWidth = -1;
	int mThisHeight = -1;
	/**
	 * Upper bound used by zoomTo and zoomIn; mMinZoom stays 0 until getValue first runs with an
	 * image width set.
	 */
	float mMaxZoom = 5;
	float mMinZoom;
	protected Handler mHandler = new Handler();
	public ImageViewTouchForCut(Context context) {
		super(context);
		init();
	}
	public ImageViewTouchForCut(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ImageViewTouchForCut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public ImageViewTouchForCut(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs);
		init();
	}

	/**
	 * Picks the smaller of the two axis ratios so the whole image fits. For example, a 1080x1920
	 * view and a 2160x2880 image give 0.5 and 0.667, so the result is 0.5.
	 */
	private void arithScaleRate(){
		float widthRate = (physicsWidth)/(float)imageWidth;
		float heightRate = (physicsHeight)/(float)imageHeight;
		scaleRate = Math.min(widthRate, heightRate);
	}

	private void init() {

		// 初始化画笔
		paint = new Paint();

		// ImageView applies setImageMatrix only with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);

	}

	/**
	 * On each requested axis, an image smaller than the view is centred. A larger image is shifted
	 * only enough to close a gap at one edge. For example, with a view height of 1000 and an image
	 * 600 tall at top 100, deltaY is 200 - 100 = 100, so the top moves to 200.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (image != null) {
			Matrix m = getImageViewMatrix();

			// 图片在当前矩阵下的显示区域
			RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
			m.mapRect(bounds);
			float height = bounds.height();
			float width = bounds.width();

			float deltaX = 0, deltaY = 0;

			if (vertical) {
				int viewHeight = getHeight();
				if (height < viewHeight) {
					deltaY = (viewHeight - height) / 2 - bounds.top;
				} else if (bounds.top > 0) {
					deltaY = -bounds.top;
				} else if (bounds.bottom < viewHeight) {
					deltaY = getHeight() - bounds.bottom;
				}
			}

			if (horizontal) {
				int viewWidth = getWidth();
				if (width < viewWidth) {
					deltaX = (viewWidth - width) / 2 - bounds.left;
				} else if (bounds.left > 0) {
					deltaX = -bounds.left;
				} else if (bounds.right < viewWidth) {
					deltaX = viewWidth - bounds.right;
				}
			}

			postTranslate(deltaX, deltaY);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public int getImageHeight() {
		return imageHeight;
	}

	// Combine the base matrix and the supp matrix to make the final matrix.
	protected Matrix getImageViewMatrix() {
		// The final matrix is computed as the concatentation of the base matrix
		// and the supplementary matrix.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		// Callers receive the shared field, so they should copy it if they need it to survive the
		// next call.
		return mDisplayMatrix;
	}

	public int getImageWidth() {
		return imageWidth;
	}
	/**
	 * Reads only the supplementary matrix, so this scale is relative to the base matrix and
	 * ignores it.
	 */
	public float getScale() {
		return getScale(mSuppMatrix);
	}
	protected float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	public float getScaleRate() {
		return  scaleRate;
	}
	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		// Side effect: once an image width is known, every scale read refreshes mMinZoom to half
		// the view-to-image width ratio. For example, 1080 / 2 / 2160 = 0.25.
		if (imageWidth > 0) {
			mMinZoom = physicsWidth / 2F / imageWidth;
		}
		return mMatrixValues[whichValue];
	}

	protected float maxZoom() {
		if (image == null) {
			return 1F;
		}
		// Four times the larger image-to-view ratio. For example, a 2000-wide image in a 1000-wide
		// view gives 2 * 4 = 8.
		float max = Math.max((float) image.getWidth() / (float) mThisWidth,
				(float) image.getHeight() / (float) mThisHeight)
				* 4;
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect != null) {
			// Translucent black (alpha 120). Four rectangles cover the left strip, the full-width
			// top band, the right strip and the full-width bottom band, leaving only the frame
			// clear.
			paint.setColor(Color.argb(120, 0, 0, 0));
			canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
			canvas.drawRect(0, 0, getWidth(), rect.top, paint);
			canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, paint);
			canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
			// The white lines trace the four edges of the frame.
			paint.setColor(Color.WHITE);
			canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
			canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
			canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom,
					paint);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Tracking the first back press lets onKeyUp check isTracking. Repeated presses go to
			// the superclass.
			event.startTracking();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			// Back is used up only when zoomed past 1; otherwise normal back handling runs.
			if (getScale() > 1.0f) {
				// If we're zoomed in, pressing Back resets the zoom instead.
				zoomTo(1.0f);
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass recomputes the fit scale and zooms to it around the view centre, which
		// replaces any earlier user zoom. The value is still clamped between mMinZoom and
		// mMaxZoom.
		physicsHeight = getHeight();
		physicsWidth = getWidth();
		arithScaleRate();
		zoomTo(scaleRate, physicsWidth / 2F, physicsHeight / 2F);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this view never consumes touches.
		return false;
	}

	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());

	}

	public void postTranslate(float deltaX, float deltaY) {
		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());

	}

	float _dy = 0;
	float _dx = 0;

	/**
	 * Clears _dx, then posts a runnable with a per-millisecond rate. For example, 300 px over 150
	 * ms gives 2 px per ms.
	 */
	protected void postTranslateDurX(float deltaX, float durationMs) {
		_dx = 0;
		long startTime = System.currentTimeMillis();
		mHandler.post(new ScrollXRunnable(this, durationMs, startTime, deltaX
				/ durationMs));
	}

	protected void postTranslateDurY(float deltaY, float durationMs) {
		_dy = 0;
		long startTime = System.currentTimeMillis();
		mHandler.post(new ScrollYRunnable(this, durationMs, startTime, deltaY
				/ durationMs));
	}

	/**
	 * invalidate makes onDraw repaint the mask around the new frame.
	 */
	public void setFrameRect(int left, int top, int right, int bottom) {
		rect = new Rect(left, top, right, bottom);
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The bitmap is dereferenced, so it must be non-null. Its size feeds arithScaleRate and
		// mMinZoom.
		super.setImageBitmap(bitmap);
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		this.image = bitmap;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// An empty or sizeless drawable clears image but leaves imageWidth and imageHeight at
		// their earlier values.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			this.image = null;
			return;
		}
		Bitmap.Config bmpConfig = Bitmap.Config.ARGB_8888;
		// Drawables that are not opaque keep an alpha channel; opaque ones use the smaller RGB_565
		// format.
		if (drawable.getOpacity() != PixelFormat.OPAQUE) {
			bmpConfig = Bitmap.Config.ARGB_8888;
		} else {
			bmpConfig = Bitmap.Config.RGB_565;
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), bmpConfig);
		Canvas canvas = new Canvas(bitmap);
		canvas.setBitmap(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		this.image = bitmap;
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	@Override
	public void setImageResource(int resID) {
		super.setImageResource(resID);
		Resources res = getContext().getResources();
		// Decodes the resource a second time to get a Bitmap whose size can be recorded.
		Bitmap bitmap = BitmapFactory.decodeResource(res, resID);
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		this.image = bitmap;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	protected void zoomIn() {
		zoomIn(SCALE_RATE);
	}

	/**
	 * Both limits are checked before scaling, not clamped after, so a scale of 4.5 still becomes
	 * 4.5 * 1.25 = 5.625. Zoom-in is also refused when the scale is at or below mMinZoom.
	 */
	protected void zoomIn(float rate) {
		if (getScale() >= mMaxZoom) {
			// Don't let the user zoom into the molecular level.
			return;
		}
		if (getScale() <= mMinZoom) {
			return;
		}

		if (image == null) {
			return;
		}

		float width = getWidth();
		float height = getHeight();

		mSuppMatrix.postScale(rate, rate, width / 2F, height / 2F);
		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomOut() {
		zoomOut(SCALE_RATE);
	}

	protected void zoomOut(float rate) {
		if (image == null) {
			return;
		}
		float width = getWidth();
		float height = getHeight();

		// The scale-down is tried on a copy so that dropping below mMinZoom snaps to exactly
		// mMinZoom instead, as zoomTo clamps. For example, with mMinZoom 0.25, 0.3 / 1.25 = 0.24
		// becomes 0.25. setScale also replaces any earlier translation.
		Matrix m = new Matrix(mSuppMatrix);
		m.postScale(1F / rate, 1F / rate, width / 2F, height / 2F);
		if (getScale(m) < mMinZoom) {
			mSuppMatrix.setScale(mMinZoom, mMinZoom, width / 2F, height / 2F);
		} else {
			mSuppMatrix.postScale(1F / rate, 1F / rate, width / 2F,
					height / 2F);
		}
		setImageMatrix(getImageViewMatrix());
		// Recentring after shrinking stops the image from drifting away from an edge.
		center(true, true);
	}

	public void zoomTo(float scale) {
		float width = getWidth();
		float height = getHeight();
		zoomTo(scale, width / 2F, height / 2F);
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		// The target is clamped first; the supplementary matrix is then multiplied by the ratio to
		// the current scale. For example, going from 0.5 to 2 posts a factor of 4.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mMinZoom) {
			scale = mMinZoom;
		}

		float oldScale = getScale();
		float deltaScale = scale / oldScale;
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		//缩放动画比例差
		float incrementPerMs = (scale - getScale()) / durationMs;
		float oldScale = getScale();

		long startTime = System.currentTimeMillis();
		// 通过Handler异步post动画（实现了Runnable的类）
		mHandler.post(new ZoomAnimRunnable(this, durationMs, startTime, oldScale, incrementPerMs, centerX, centerY));
	}

	protected void zoomTo(float scaleX, float scaleY, float centerX, float centerY, boolean autoCenter) {
		// Multiplies the current scale instead of setting it; autoCenter turns recentring on or
		// off for both axes together.
		mSuppMatrix.postScale(scaleX, scaleY, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(autoCenter, autoCenter);
	}

	protected void zoomToPoint(float scale, float x, float y) {
		float width = getWidth();
		float height = getHeight();

		// First pans the point to the view centre, then zooms around the centre so the point stays
		// there. For example, a 1000x800 view and point (700, 300) pan by (-200, 100).
		panBy(width / 2F - x, height / 2F - y);
		zoomTo(scale, width / 2F, height / 2F);
	}


}
