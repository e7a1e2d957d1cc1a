/*
 * Customizes the title bar of the shared QR-code scanner. It sets the scan title, a pixel-sized
 * font and a white back icon.
 */
package com.ts.zys.ui.mine;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.libs.zxing.CaptureActivity;
import com.ts.zys.R;

public class QrCodeActivity extends CaptureActivity{

    @Override
    protected final void setupCaptureTitle(TextView title, ImageView leftImg) {
    	title.setText("扫一扫");
		// The dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second
		// time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18sp));
		leftImg.setAdjustViewBounds(false);
		leftImg.setImageResource(R.drawable.ic_white_back);
    }
}
