package com.ts.zys.views.richtext;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示帖子正文（带 &lt;img src&gt; 的 HTML）：文字段为 TextView，图片段为 ImageView，点图片回调 OnRtImageClickListener
 */
public class RichTextView extends LinearLayout {
    /**
     * Captures the src value of each img tag, in any letter case and with single or double quotes.
     * Tags without a quoted src stay in the text.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private OnRtImageClickListener onRtImageClickListener;

    public interface OnRtImageClickListener {
        void onRtImageClick(String url);
    }

    public RichTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnRtImageClickListener(OnRtImageClickListener listener) {
        onRtImageClickListener = listener;
    }

    public void setHtml(String html) {
        // Old content is cleared first, so a second call replaces rather than appends. Null or
        // empty input leaves the view empty.
        removeAllViews();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        Matcher matcher = IMG.matcher(html);
        int start = 0;
        // Each stretch of text between images gets its own TextView, so order follows the HTML.
        // For example, "a<img src='x'>b" gives text a, image x, text b.
        while (matcher.find()) {
            addText(html.substring(start, matcher.start()));
            addImage(matcher.group(1));
            start = matcher.end();
        }
        addText(html.substring(start));
    }

    private void addText(String part) {
        // Whitespace-only stretches, such as those between adjacent images, produce no view.
        if (TextUtils.isEmpty(part.trim())) {
            return;
        }
        TextView text = new TextView(getContext());
        text.setTextSize(15);
        // toString() drops styling and keeps the plain text with entities decoded.
        text.setText(Html.fromHtml(part).toString().trim());
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addImage(final String url) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setTag(url);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtImageClickListener != null) {
                    onRtImageClickListener.onRtImageClick(url);
                }
            }
        });
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Glide.with(getContext()).load(url).into(image);
    }
}
