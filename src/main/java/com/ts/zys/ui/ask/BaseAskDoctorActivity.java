/*
 * Builds the shared screen for ask-doctor pages. onCreate loads a layout and finds the
 * LinearLayout container, and initData reads a large margin into spacing. The two helpers build
 * styled content from these: createButton returns a full-width button padded from spacing, and
 * addNoticeItem inflates an icon, title and HTML body row and appends it to container. The helpers
 * must run after initData, because spacing stays 0 until then, and addNoticeItem also needs
 * container from onCreate.
 */
package com.ts.zys.ui.ask;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

public class BaseAskDoctorActivity extends BaseActivity {
	protected LinearLayout container;
	/**
	 * Margin in pixels used for button padding and notice-row margins; it is 0 until initData sets
	 * it.
	 */
	protected int spacing = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ask_doctor_other_main);
		container = (LinearLayout) findViewById(R.id.ask_doctor_other_main_container);
	}
	
	protected void onExtraInit() {}

	@Override
	protected void initData() {
		spacing = getResources().getDimensionPixelSize(R.dimen.margin_large);
	}

	@Override
	protected void initTitle() {
	}

	/**
	 * color and textColor are both resource ids: color is applied as a background resource, while
	 * textColor is resolved to a color value first.
	 */
	protected final Button createButton(int color, int textColor, String title, OnClickListener listener) {
		Button button = new Button(this);
		button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(color);
		button.setGravity(Gravity.CENTER);
		// With spacing 16 px, the top and bottom padding are each (int)(16 * 1.5f) = 24 px; the
		// left and right padding are 0.
		button.setPadding(0, (int)(spacing * 1.5f), 0, (int)(spacing * 1.5f));
		button.setTextColor(getResources().getColor(textColor));
		button.setShadowLayer(1, 0, 1, getResources().getColor(R.color.white));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_large_medium));
		button.setText(title);
		button.setOnClickListener(listener);
		return button;
	}
	
	protected final void addNoticeItem(int iconResId, String noticeTitle, String noticeText) {
		// The row is inflated with a null parent, so its root layout params are dropped and the
		// params built below set its width and margins.
		View itemLayout = getLayoutInflater().inflate(R.layout.ask_doctor_notice_item, null);
		ImageView iconView = (ImageView) itemLayout.findViewById(R.id.ask_doctor_notice_icon);
		TextView titleView = (TextView) itemLayout.findViewById(R.id.ask_doctor_notice_title);
		TextView contentView = (TextView) itemLayout.findViewById(R.id.ask_doctor_notice_content);
		iconView.setImageResource(iconResId);
		titleView.setText(noticeTitle);
		// The body is parsed as HTML with NoticeTagHandler handling extra tags, and
		// LinkMovementMethod on the next line makes any links in it clickable.
		contentView.setText(Html.fromHtml(noticeText, null, new NoticeTagHandler(this)));
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(spacing, spacing, spacing, spacing);
		container.addView(itemLayout, params);
	}
}
