/*
 * Draws the scanner overlay above the camera preview: a mask around the framing rectangle from
 * CameraManager, four white corner marks, a moving green scan line, the decoder's candidate points
 * and a hint text below the frame. While no result bitmap is set, each onDraw queues its own
 * redraw, which drives the animation. drawResultBitmap stops that loop by showing the decoded
 * image in the frame, and drawViewfinder clears the image and restarts the loop.
 */
package com.ixvivel.libs.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.ixvivel.R;
import com.ixvivel.libs.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * 自定义扫描取景界面view
 */
public final class ViewfinderView extends View {
	/**
	 * Static, so every instance uses the density set by the most recently constructed view; it
	 * scales the corner length and the hint text.
	 */
	private static float scale;//应用的密度
	boolean initialized;//是否初始化
	/**
	 * Points from the previous frame; onDraw draws them small and half transparent, then drops
	 * them.
	 */
	private Collection<ResultPoint> lastPossibleResults; // 上一帧的取景结果点
	/**
	 * Points gathered since the last frame; onDraw swaps in a new empty set each time it draws
	 * them.
	 */
	private Collection<ResultPoint> possibleResultPoints;// 当前的取景结果点
	private Paint paint;
	private final int maskColor;// 取景之外区域颜色
	private final int resultMaskColor;// 有结果时取景之外区域颜色
	private final int pointColor;// 取景区域画点颜色
	private Bitmap resultBitmap;// 反馈结果图片
	private String hintText;
	// 扫描线
	private int scanLineY;
	/**
	 * Arm length of each corner mark, 20 dp in pixels, for example 60 px at density 3.
	 */
	private int cornerLength;
	private int framingBottom;

	/**
	 * Used by layout inflation; hintText stays null here, so the default hint is drawn.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		scale = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (20 * scale);
		paint = new Paint();

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultMaskColor = resources.getColor(R.color.result_view);
		pointColor = resources.getColor(R.color.possible_result_points);

		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	/**
	 * Used when the view is built in code with a custom hint.
	 */
	public ViewfinderView(Context context, String hintText) {
		super(context);
		this.hintText = hintText;

		scale = context.getResources().getDisplayMetrics().density;
		cornerLength = (int) (20 * scale);
		paint = new Paint();

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultMaskColor = resources.getColor(R.color.result_view);
		pointColor = resources.getColor(R.color.possible_result_points);

		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	/**
	 * 增加取景结果点
	 */
	public final void addPossibleResultPoint(ResultPoint point) {
		// A point is kept only until the next frame that draws it.
		possibleResultPoints.add(point);
	}

	/**
	 * 扫描识别结果获取，准备显示
	 */
	public final void drawResultBitmap(Bitmap barcode) {
		// onDraw then draws this bitmap inside the frame and no longer queues redraws, so the scan
		// animation stops.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * 扫描状态重置
	 */
	public final void drawViewfinder() {
		// The redraw takes the scanning branch, which queues redraws again.
		resultBitmap = null;
		invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Without a framing rectangle nothing is drawn and no redraw is queued, so the view stays
		// blank until something invalidates it.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		// The scan line starts at the frame top only on the first drawn frame; later frames keep
		// its position.
		if (!this.initialized) {
			this.initialized = true;
			this.scanLineY = frame.top;
			this.framingBottom = frame.bottom;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// A different mask color is used while a result bitmap is shown.
		paint.setColor((this.resultBitmap != null) ? this.resultMaskColor
				: this.maskColor);

		// 取景区域之上 | 之左 | 之右 | 之下 背景区域
		canvas.drawRect(0, 0, width, frame.top + 6 + 2, paint);
		// The mask leaves the frame clear only inside an 8 px inset (6 px corner thickness plus
		// 2): with frame.top 100 the top mask ends at 108.
		canvas.drawRect(0, frame.top + 6 + 2, frame.left + 6 + 2, frame.bottom - 6 - 2, paint);
		canvas.drawRect(frame.right - 6 - 2, frame.top + 6 + 2, width, frame.bottom - 6 - 2, paint);
		canvas.drawRect(0, frame.bottom - 6 - 2, width, height, paint);

		if (this.resultBitmap != null) {// 扫描到结果后显示的图
			paint.setAlpha(0xff);
			canvas.drawBitmap(this.resultBitmap, frame.left, frame.top, paint);
		} else { // 未扫描到结果，显示取景区域4个角
			// Each corner is two 6 px thick bars of cornerLength, one horizontal and one vertical,
			// meeting at the frame corner.
			paint.setColor(0xffffffff);
			canvas.drawRect(frame.left, frame.top, frame.left + this.cornerLength, frame.top + 6, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 6, frame.top + this.cornerLength, paint);
			canvas.drawRect(frame.right - this.cornerLength, frame.top, frame.right, frame.top + 6, paint);
			canvas.drawRect(frame.right - 6, frame.top, frame.right, frame.top + this.cornerLength, paint);
			canvas.drawRect(frame.left, frame.bottom - 6, frame.left + this.cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - this.cornerLength, frame.left + 6, frame.bottom, paint);
			canvas.drawRect(frame.right - this.cornerLength, frame.bottom - 6, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 6, frame.bottom - this.cornerLength, frame.right, frame.bottom, paint);

			/* 扫描线 */
			paint.setColor(0xff3dbb28);
			// The line moves 5 px per frame and wraps inside the inset: with a frame from 100 to
			// 400 it goes 105, 110 and so on, and at 392 or more jumps back to 108.
			this.scanLineY += 5;
			if (this.scanLineY >= frame.bottom - 6 - 2) {
				this.scanLineY = frame.top + 6 + 2;
			}
			// Transparent ends and an opaque middle make the 4 px line fade out at both sides of
			// the frame.
			LinearGradient lineGradient = new LinearGradient(frame.left + 8,
					this.scanLineY - 2, frame.right - 8, this.scanLineY + 2,
					new int[] { 0x003dbb28, 0xff3dbb28, 0xff3dbb28, 0xff3dbb28,
							0x003dbb28 }, null, Shader.TileMode.REPEAT);
			paint.setShader(lineGradient);
			canvas.drawRect(frame.left + 8, this.scanLineY - 2, frame.right - 8, this.scanLineY + 2, paint);
			// Clearing the shader keeps it from affecting the points and text drawn next.
			paint.setShader(null);

			// The current points become the last points and a fresh set collects new additions.
			Collection<ResultPoint> currentPossible = this.possibleResultPoints;
			Collection<ResultPoint> currentLast = this.lastPossibleResults;
			// With no new points the old ones are dropped, but currentLast, read above, is still
			// drawn once more this frame.
			if (currentPossible.isEmpty()) {
				this.lastPossibleResults = null;
			} else {
				this.possibleResultPoints = new HashSet<ResultPoint>(5);
				this.lastPossibleResults = currentPossible;
				paint.setAlpha(0xff);
				paint.setColor(this.pointColor);
				// Point coordinates are relative to the frame, hence the frame.left and frame.top
				// offsets.
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
				}
			}

			if (currentLast != null) {// 画扫描中的取景点
				paint.setAlpha(127);
				paint.setColor(this.pointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(),
							frame.top + point.getY(), 3.0f, paint);
				}
			}
			paint.setColor(Color.WHITE);
			paint.setTextSize(14F * scale);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			paint.setTextAlign(Align.CENTER);
			// Centered horizontally, 40 dp below the frame, at 14 dp; a null or empty hintText
			// uses the built-in text.
			canvas.drawText(TextUtils.isEmpty(hintText) ? "将二维码(条形码)放入框内，即可自动扫描" : hintText, width / 2, frame.bottom + 40F * scale, paint);

			// Redrawing the frame area every 40 ms, about 25 times a second, animates the scan
			// line and points.
			postInvalidateDelayed(
					40L, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
