/*
 * Shows the text of a scanned QR code that matched no other handler, read from the "qr_result"
 * extra.
 */
package com.ts.zys.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

/**
 * 展示普通二维码扫描结果
 * 
 */
@SuppressLint("NewApi")
public class QrCodeResult extends BaseActivity {

	private String qrResult;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_qrcode_result_layout);
		initView();
	}

	@Override
	protected final void initData() {
		// initView displays this value, so it has to be read before initView runs.
		qrResult = getIntent().getStringExtra("qr_result");
	}

	@Override
	protected final void initTitle() {
		titleText.setText("二维码结果");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		resultView = (TextView) findViewById(R.id.act_qrcode_result_tv);
		// Carriage returns are hidden, and the text is made selectable so the user can copy the
		// result.
		resultView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		resultView.setTextIsSelectable(true);
		resultView.setText(qrResult);
	}

}
