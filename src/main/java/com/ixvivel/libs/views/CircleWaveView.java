package com.ixvivel.libs.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.libs.tools.DensityUtil;

/**
 * Draws rings spreading from a centre and fading outward, plus a filled circle around a button
 * that grows with volume; a thread started by start() advances it every 50 ms.
 */
public class CircleWaveView extends View implements Runnable
{
	private int buttonWidth;
	private double volumn;
	private float maxRadius = -1f;
	private float minRadius = 80f;
	private float centerX;
	private float centerY;
	private float floatRadius;
	private float maxRadiusTemp;
	private float mWidth; // 控件的宽度
	private float mHeight; // 控件的高度
	private Paint mLinePaint; // 画笔
	private Paint mSolidPaint;
	private Paint mVolumnPaint;
	/**
	 * Written on the UI thread and read by the animation thread; clearing it ends the run() loop.
	 */
	private volatile boolean started = false;
	private int waveColor = Color.argb(255, 0xbb, 0xe7, 0xfe);
	private int waveInterval = 60; // 每条波之间的间隔
	private boolean centerAlign = true; // 默认为居中
	private float bottomMargin = 0; // 距离底部的距离
	private boolean fillCircle = false; // 默认为不填充圆圈

	public CircleWaveView(Context context)
	{
		this(context, null, 0);
	}

	public CircleWaveView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircleWaveView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void init()
	{
		this.mWidth = getWidth();
		this.mHeight = getHeight();
		mLinePaint.setAntiAlias(true); // 抗锯齿
		mLinePaint.setStrokeWidth(2);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(waveColor);

		if (fillCircle)
		{
			mSolidPaint.setStyle(Paint.Style.STROKE);
			mSolidPaint.setStrokeWidth(waveInterval);
			mSolidPaint.setColor(waveColor);
		}

		mVolumnPaint.setStyle(Paint.Style.FILL);
		mVolumnPaint.setColor(waveColor);
		centerX = mWidth / 2;
		if (centerAlign) centerY = mHeight / 2;
		else centerY = mHeight - bottomMargin; // 距离底部 bottomMargin 的距离

		if (mWidth >= mHeight)
		{
			maxRadius = mHeight / 2;
			this.maxRadiusTemp = maxRadius;
		}
		else
		{
			maxRadius = mWidth / 2;
			this.maxRadiusTemp = maxRadius;
		}

		// Offset of the first ring so the rings line up with maxRadius; e.g. radius 250 and
		// interval 60 give 10.
		floatRadius = maxRadius % waveInterval;
		setVisibility(View.INVISIBLE); // 画笔和数据初始化工作完成之后让 wave 不可见
	}

	private void initView()
	{
		mLinePaint = new Paint();
		mSolidPaint = new Paint();
		mVolumnPaint = new Paint();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		this.stop();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// start() sets the radius to 0, so drawing waits until run() has set it.
		if (maxRadius <= 0) return;

		float radius;
		radius = floatRadius % waveInterval;
		while (true)
		{

			// Alpha falls linearly from 255 at the centre to 0 at maxRadius, which ends the loop;
			// e.g. radius 30 of 120 gives 191.
			int alpha = (int) (255 * (1 - radius / maxRadius));
			if (alpha <= 0) break;
			if (fillCircle)
			{
				// The fill band is a quarter as opaque as its ring and sits half an interval
				// inside it.
				mSolidPaint.setAlpha(alpha >> 2);
				canvas.drawCircle(centerX, centerY, radius - waveInterval / 2, mSolidPaint);
			}
			mLinePaint.setAlpha(alpha);
			canvas.drawCircle(centerX, centerY, radius, mLinePaint);
			radius += waveInterval;

			// 按钮外随音量变化的实心圆
			canvas.drawCircle(centerX, centerY, (float) (volumn + (buttonWidth / 2)), mVolumnPaint);
			// The volume circle shrinks by 1 per ring drawn, so it decays between setVolumn calls.
			if (volumn > 1)
			{
				volumn -= 1;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// init() also hides the view and resets maxRadius to half the smaller side.
		if (hasWindowFocus) init(); // 这里获取高和宽为了保证View完全生成高和宽才有效
		else stop();
	}

	@Override
	public void run()
	{
		while (started)
		{
			// After start() zeroes it, maxRadius jumps to minRadius in dip, then grows 1 px per
			// tick up to the size found in init().
			if (maxRadius < maxRadiusTemp) // 控制按钮越来越大
			{
				if (maxRadius > 1)
				{
					maxRadius += 1;
				}
				else
				{
					maxRadius = DensityUtil.dip2px(getContext(), minRadius);
				}
			}
			floatRadius += 2; // 扩散速度
			// Past the edge the offset wraps to its first value, so the rings keep cycling.
			if (floatRadius > maxRadius) floatRadius = maxRadius % waveInterval;
			postInvalidate();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setBottomMargin(float bottomMargin)
	{
		this.bottomMargin = bottomMargin;
	}

	public void setCenterAlign(boolean centerAlign)
	{
		this.centerAlign = centerAlign;
	}

	public void setCenterY(float centerY)
	{
		this.centerY = centerY;
	}

	/**
	 * * @Description:设置最大的半径
	 * */
	public void setMaxRadius(float maxRadius)
	{
		this.maxRadius = maxRadius;
	}

	/**
	 * * @Description:设置最小的半径
	 * */
	public void setMinRadius(float minRadius)
	{
		this.minRadius = minRadius;
	}

	/**
	 * * @Description:设置录音音量
	 * */
	public void setVolumn(double volumn)
	{
		// Volume only rises here and never above 100; it falls through onDraw's decay or stop().
		if (volumn > this.volumn && !(volumn > 100)) // 判定范围
		{
			this.volumn = volumn;
		}
	}

	public void setWaveColor(int color)
	{
		waveColor = color;
	}

	public void setWaveInterval(int waveInterval)
	{
		this.waveInterval = waveInterval;
	}

	/**
	 * * @Description:开始绘制波纹，默认在调用时会开启线程
	 * */
	public void start(int w)
	{
		// Ignored while already running.
		if (!started)
		{
			this.buttonWidth = w;
			maxRadius = 0;
			this.setVisibility(View.VISIBLE);
			started = true;
			new Thread(this).start();
		}
	}

	/**
	 * The loop ends after its current sleep; the thread is not joined.
	 */
	public void stop()
	{
		volumn = 0;
		this.setVisibility(View.INVISIBLE);
		started = false;
	}
}
