/*
 * On creation it only hides the window title; it sets no content and returns no result.
 */
package com.ixvivel.libs.share.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class WXAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
