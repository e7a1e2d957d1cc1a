/*
 * Fills a text view beside a 100×100 image with only as much text as fits next to the image, then
 * hands off to LineCountRunnable after 50 ms. The constructor stores the text, sets saveBmpPath
 * under the application directory, and makes the image open ImagePreviewClickListener with the
 * picture URLs. caculateTextView estimates a character count from line height, screen width and
 * text size, refines it with measureText, and sets the cut text. count, textWidth and
 * textTotalWidth carry state between these steps.
 */
package com.ts.zys.view;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.zys.ZYSApplication;
import com.ts.zys.ui.search.disease.DiseaseDetailActivity;

import java.util.ArrayList;

public class TextViewAroundImageView {
	int count = 0;
	float textTotalWidth = 0;
	float textWidth = 0;
	Paint paint = new Paint();
	String text = "";
	DiseaseDetailActivity activity = null;

	public TextViewAroundImageView(final DiseaseDetailActivity activity,
			final ImageView imageView, final ArrayList<String> picUrls, String text) {
		this.activity = activity;
		this.text = text;
		saveBmpPath = ((ZYSApplication) activity.getApplication()).appDir+"我的收藏/";
		imageView.setOnClickListener(new ImagePreviewClickListener(this,
				activity, picUrls));
	}

	final int image_height = 100;
	final int image_width = 100;

	// 延迟50ms后再检查TextView的行数
	final void delayedGetLineCount(final TextView textView,
			final TextView tvRemain, final int imageLines,
			final int textViewLineHeight) {
		textView.postDelayed(new LineCountRunnable(this, textView, imageLines,
				tvRemain, textViewLineHeight), 50);
	}

	/**
	 * Grows count while the measured width of the first count characters leaves room for at least
	 * one more character of text-size width, adding that many each pass and capping at the text
	 * length; e.g. budget 2400 and measured 2100 at size 30 adds 10.
	 */
	private void measureText() {
		while (true) {
			String str = text.substring(0, count);
			float width = paint.measureText(str);
			if ((int) ((textTotalWidth - width) / textWidth) > 0) {
				count += (int) ((textTotalWidth - width) / textWidth);
				if (text.length() < count) {
					count = text.length();
					break;
				}
			} else {
				break;
			}
		}
	}

	public void caculateTextView(TextView textView, final TextView tvRemain,
			int screenWidth) {
		textWidth = textView.getTextSize();
		paint.setTextSize(textWidth);
		int textViewLineHeight = textView.getLineHeight();
		// Number of text lines beside the image; e.g. a line height of 30 gives ceil(100/30) = 4.
		int imageLines = (int) Math.ceil(image_height / (double) textViewLineHeight);
		// Assumes each character is as wide as the text size; e.g. screen 720, padding 10+10, size
		// 30 gives (720-100-20)/30 = 20 per line, so 4 lines allow 80 characters.
		int imageWidthLine = (int) ((screenWidth - image_width
				- textView.getPaddingLeft() - textView.getPaddingRight()) / textWidth);
		count = imageLines * imageWidthLine;
		if (text.length() <= count) {
			count = text.length();
			textView.setText(text);
			delayedGetLineCount(textView, tvRemain, imageLines,
					textViewLineHeight);
		} else {
			// Pixel budget for the lines beside the image, which measureText fills using real
			// glyph widths.
			textTotalWidth = count * textWidth;
			measureText();
			textView.setText(text.substring(0, count));
			delayedGetLineCount(textView, tvRemain, imageLines,
					textViewLineHeight);
		}
	}

	String saveBmpPath;

	
}
