/*
 * Opens the system location settings as soon as it starts. When the user returns, it starts
 * LocationService if GPS is now on, or otherwise shows a failure toast. It then finishes on every
 * result.
 */
package com.ts.zys.ui.healthtools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.ixvivel.libs.tools.ToastUtils;
import com.ts.zys.service.LocationService;
import com.ts.zys.utils.GpsUtils;

/**
 * 引导打开GPS的空白页面
 */
public class OpenGPSActvity extends Activity {

	private final int requestCode = 65;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request code is what onActivityResult matches to know the result is from the
		// settings screen.
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			if (GpsUtils.isOPenGps(this)) {
				startService(new Intent(getApplicationContext(), LocationService.class));
			}else{
				ToastUtils.showToastLong(this, "GPS开启失败");
			}
		}
		// Runs for every result, so this blank page never remains open.
		finish();
	}
	
}
