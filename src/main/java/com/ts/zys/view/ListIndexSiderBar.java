package com.ts.zys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的字母索引条："常"、A–Z、"#"；按下或滑动到某个字母时回调 OnTouchingLetterChangedListener
 */
public class ListIndexSiderBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	/**
	 * Wrapped in an ArrayList because the list from Arrays.asList has a fixed size, and
	 * removeUselessChar needs to remove from it.
	 */
	private final List<String> letters = new ArrayList<String>(Arrays.asList("常", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#"));
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;

	public ListIndexSiderBar(Context context) {
		this(context, null);
	}

	public ListIndexSiderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** 去掉第 index 个字母（如不用"常"分组时去掉第 0 个） */
	public void removeUselessChar(int index) {
		// An index outside the list is ignored.
		if (index >= 0 && index < letters.size()) {
			letters.remove(index);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slice of the height; e.g. 560 px over 28 letters gives 20 px
		// slots with 14 px text.
		float each = getHeight() / (float) letters.size();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(each * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.size(); i++) {
			// The baseline sits at 0.8 of slot i, so the glyph stays inside its own slot.
			canvas.drawText(letters.get(i), getWidth() / 2f, each * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps touch Y to a slot; e.g. y 150 of 560 px with 28 letters gives index 7. A touch
		// below the bottom gives index >= size and is skipped.
		int index = (int) (event.getY() / getHeight() * letters.size());
		if (listener != null && index >= 0 && index < letters.size()
				&& event.getAction() != MotionEvent.ACTION_UP) {
			// Fires on down and on every move, so the same letter can be reported many times in a
			// row. Up reports nothing.
			listener.onTouchingLetterChanged(letters.get(index));
		}
		// Always consumes the event, so move events keep arriving after the down.
		return true;
	}
}
