package com.ixvivel.libs.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择控件：上下拖动，松手后停在最近的一项，中间为选中项
 */
public class WheelView extends View {

    /** 选择监听：拖动中 selecting，停下后 endSelect */
    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    /**
     * Number of visible rows; the wanted height is this many item heights.
     */
    private static final int SHOW_COUNT = 5;

    private ArrayList<String> data = new ArrayList<String>();
    private int selected;
    private float itemHeight;
    private float downY, offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.BLACK, normalColor = Color.GRAY, lineColor = Color.LTGRAY;
    private float selectedFont, normalFont, lineWidth = 2f;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        selectedFont = 18 * density;
        normalFont = 14 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        // Keeps selected inside the new list; an empty list leaves it at 0.
        if (selected >= data.size()) {
            selected = Math.max(0, data.size() - 1);
        }
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indexes are ignored and the selection stays as it was.
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        // Empty text when there is no item to select.
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setLineWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    public void setSelectedFont(float size) {
        selectedFont = size;
        invalidate();
    }

    public void setNormalFont(float size) {
        normalFont = size;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    /** 拖动距离换算成的位置，限制在数据范围内 */
    private int indexAt(float offset) {
        // Dragging down (positive offset) moves to earlier items; e.g. itemHeight 120 and offset
        // 250 round to 2 steps back.
        int index = selected - Math.round(offset / itemHeight);
        // With empty data this returns 0, so callers must check for data first.
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel ignores touches, which also keeps every data.get below in range.
        if (data.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                if (onSelectListener != null) {
                    int index = indexAt(offsetY);
                    onSelectListener.selecting(index, data.get(index));
                }
                invalidate();
                break;
            // UP, CANCEL and any other action all settle on the nearest item and report it.
            default:
                // Worked out from the raw drag, not offsetY, so settling works even when no MOVE
                // came.
                selected = indexAt(event.getY() - downY);
                offsetY = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            // Rows are laid out around the center and shifted by the live drag.
            float y = centerY + (i - selected) * itemHeight + offsetY;
            // Skips rows lying more than one item height outside the view.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            // Highlighted only at rest; during a drag every row uses the normal style.
            boolean isSelected = i == selected && offsetY == 0;
            paint.setColor(isSelected ? selectedColor : normalColor);
            paint.setTextSize(isSelected ? selectedFont : normalFont);
            // Shifting by half of ascent+descent centers the text vertically on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
