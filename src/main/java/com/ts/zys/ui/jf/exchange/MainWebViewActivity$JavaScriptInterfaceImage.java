/*
 * Exposes a method that JavaScript in the activity's web page can call; a reported image click is
 * posted to a Handler as an ImageClickRunnable.
 */
package com.ts.zys.ui.jf.exchange;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class MainWebViewActivity$JavaScriptInterfaceImage {
	  final MainWebViewActivity activity;

      public MainWebViewActivity$JavaScriptInterfaceImage(MainWebViewActivity activity) {
          this.activity = activity;
      }
	
	@JavascriptInterface
	public void onClickforImage() {
		new Handler().post(new ImageClickRunnable(this));
	}
}
