/*
 * A TextView that stores the full text given to setText but displays either a collapsed or an
 * expanded form. The collapsed form is the start of the text plus " ... " and collapsedText, with
 * an expand icon. The expanded form is the whole text plus expandedText, with a close icon. A
 * clickable span over the trailing label flips the state. Mode 1 trims by character count. Mode 0
 * trims at a line end held in lineEndIndex, which is worked out after layout through the
 * registered ExpandLayoutListener.
 */
package com.ts.zys.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ts.zys.R;

public class ReadMoreTextView extends TextView {
    private CharSequence fullText;
    private BufferType bufferType;
    private boolean collapsed = true;
    /**
     * Character limit used by mode 1, defaulting to 240.
     */
    private int trimLength;
    private CharSequence collapsedText;
    private CharSequence expandedText;
    private ToggleClickableSpan clickSpan;

    /**
     * Number of lines kept in mode 0, defaulting to 2.
     */
    int trimLines;
    private int clickableColor;
    private boolean expandable;
    /**
     * 0 trims by lines and 1 by length; any other value leaves the text untrimmed in updateText.
     */
    private int trimMode;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        trimLength = typedArray.getInt(4, 240);
        collapsedText = typedArray.getString(2);
        if (collapsedText == null) collapsedText = "";
        expandedText = typedArray.getString(3);
        trimLines = typedArray.getInt(5, 2);
        clickableColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.color_gray_d7d7d7));
        expandable = typedArray.getBoolean(1, true);
        trimMode = typedArray.getInt(6, 0);
        typedArray.recycle();
        clickSpan = new ToggleClickableSpan();
        // The layout listener is only registered here, so switching to mode 0 later through
        // setTrimMode does not add it.
        if (trimMode == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ExpandLayoutListener(this));
        }
        updateText();
    }

    /**
     * Character offset where the last kept line ends in mode 0. It starts at 0, is -1 when the
     * text has fewer lines than trimLines, and mode 0 trims only when it is positive.
     */
    int lineEndIndex;

    /**
     * TextView's own constructor can call the overridden setText before the fields above are
     * assigned. At that point trimMode and lineEndIndex are both 0, so this method shows the text
     * untrimmed.
     */
    final void updateText() {
        CharSequence ourText = fullText;
        if (trimMode == 1 && ourText != null && ourText.length() > trimLength) {
            if (collapsed) {
                ourText = buildCollapsedText();
            } else {
                ourText = buildExpandedText();
            }
        } else if (trimMode == 0 && ourText != null && lineEndIndex > 0) {
            if (collapsed) {
                // getLayout is reached only after lineEndIndex has been set from a layout.
                int lineCount = getLayout().getLineCount();
                if (lineCount > trimLines) {
                    ourText = buildCollapsedText();
                }
            } else {
                ourText = buildExpandedText();
            }
        }
        // Calling super here bypasses the override, so fullText keeps the untrimmed text.
        super.setText(ourText, bufferType);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press colour.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        bufferType = type;
        updateText();
    }


    private CharSequence buildCollapsedText() {
        int spanStartIndex;
        switch (trimMode) {
            case 0:
                // Room is left for " ... " (5 chars), collapsedText and one more character.
                // Example: lineEndIndex 50 and a 4-character label keep 50 - 10 = 40 characters. A
                // negative result falls back to min(trimLength + 1, length).
                int lastCharShown = lineEndIndex - (collapsedText.length() + 5 + 1);
                if (lastCharShown < 0) lastCharShown = Math.min(trimLength + 1, fullText.length());
                spanStartIndex = lastCharShown;
                break;
            case 1:
                // updateText calls this in mode 1 only when the length exceeds trimLength, so
                // trimLength + 1 fits within the text.
                spanStartIndex = trimLength + 1;
                break;
            default:
                spanStartIndex = fullText.length();
        }
        SpannableStringBuilder s = new SpannableStringBuilder(fullText, 0, spanStartIndex)
                .append(" ... ")
                .append(collapsedText);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_textview_expand);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The icon replaces the drawing of the final character, which is the last character of
        // collapsedText, or the trailing space of " ... " when the label is empty.
        s.setSpan(new CenteredImageSpan(drawable), s.length() - 1, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s = (SpannableStringBuilder) attachClickSpan(s, collapsedText);
        return s;
    }

    private CharSequence buildExpandedText() {
        if (expandable) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(fullText, 0, fullText.length()).append(expandedText);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_textview_close);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ssb.setSpan(new CenteredImageSpan(drawable), ssb.length() - 1, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return attachClickSpan(ssb, expandedText);
        } else {
            // Without expandable, the expanded form has no label or span, so it cannot be
            // collapsed again.
            return fullText;
        }
    }

    /**
     * Covers exactly the trailing span.length() characters, which are the label just appended.
     */
    private CharSequence attachClickSpan(SpannableStringBuilder ssb, CharSequence span) {
        ssb.setSpan(clickSpan, ssb.length() - span.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Only this setter re-renders. The other setters take effect on the next updateText, for
     * example the next setText or toggle.
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        updateText();
    }

    public void setColorClickableText(int color) {
        clickableColor = color;
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.collapsedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.expandedText = trimExpandedText;
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    // 计算折叠时最后一行的结束位置
    void refreshLineEndIndex() {
        try {
            if (trimLines == 0) {
                lineEndIndex = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() >= trimLines) {
                lineEndIndex = getLayout().getLineEnd(trimLines - 1);
            } else {
                lineEndIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class ToggleClickableSpan extends ClickableSpan {
        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            // Flipping the flag and rebuilding swaps between the collapsed and expanded forms.
            collapsed = !collapsed;
            updateText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Skipping super drops ClickableSpan's default link colour and underline, leaving only
            // clickableColor.
            ds.setColor(clickableColor);
        }
    }


    /**
     * Draws the icon centred on the text line instead of sitting on the baseline.
     */
    private final class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public final void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x,
                               final int top, final int y, final int bottom, final Paint paint) {

            final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

            final Drawable drawable = getDrawable();

            final int size = drawable.getBounds().bottom;
            // ascent is negative, so this is the midpoint between ascent and descent. Example: y
            // 100, ascent -30 and descent 8 give (108 + 70) / 2 = 89; a 20 px icon then starts at
            // 79.
            final int center = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2;
            final int translationY = center - (size / 2);

            canvas.save();
            canvas.translate(x, translationY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
