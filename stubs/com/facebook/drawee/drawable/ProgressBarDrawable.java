// Stand-in for Fresco's ProgressBarDrawable (Fresco is not served): a bar along the bottom edge,
// filled by the drawable's level (0..10000).
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProgressBarDrawable extends Drawable {
    private final Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int height = Math.max(4, b.height() / 40);
        paint.setColor(0x80000000);
        canvas.drawRect(b.left, b.bottom - height, b.right, b.bottom, paint);
        paint.setColor(0xFF2A8CEB);
        canvas.drawRect(b.left, b.bottom - height, b.left + b.width() * getLevel() / 10000f, b.bottom, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
