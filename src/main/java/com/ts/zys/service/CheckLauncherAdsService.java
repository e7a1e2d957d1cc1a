/*
 * Fetches the launch-screen ad for the current screen shape and stored location on create.
 * downloadLauncherImage fetches an ad image into the app's loadingImg folder and records the
 * expected local path in preferences, under a key that contains the image URL.
 */
package com.ts.zys.service;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.PreferenceStore;
import com.ts.zys.ZYSApplication;

/**
 * App启动广告检测
 */
public class CheckLauncherAdsService extends BaseService{

	ZYSApplication app;

    private final String tag = "CheckLauncherAdsService";
	private ResponseCallback launchAdCallback = new LaunchAdCallback(this);

	@Override public void onCreate() {
		super.onCreate();
		app = (ZYSApplication) getApplication();
		// A zero pendingCountB would make the ratio below a division by zero, so the service stops
		// without requesting.
		if (app.pendingCountB == 0) {
			stopSelf();
			return;
		}
		HttpParams params = new HttpParams();
        // pendingCountC over pendingCountB picks the size key: below 1.8 gives 1080_1920, 1.8 up
        // to 2.1 gives 1080_2160, and 2.1 or more gives 1080_2280. For example, 2160/1080 = 2.0
        // picks 1080_2160.
        double ratio = (float) app.pendingCountC / app.pendingCountB;
        String key = "1080_2280";
        if (ratio < 1.8) key = "1080_1920";
        else if ((ratio >= 1.8 && ratio < 2.1) || !(ratio >= 2.1)) key = "1080_2160";
        else if (ratio >= 2.1) key = "1080_2280";
        params.put("ratio", key);
        params.put("imagestype", "1000");
		PreferenceStore prefs = PreferenceStore.make(getApplicationContext());
		params.put("province", prefs.getStringData("province", null));
		params.put("city", prefs.getStringData("myCity", null));
		params.put("district", prefs.getStringData("district", null));
		params.put("street", prefs.getStringData("street", null));
		params.put("latitude", prefs.getStringData("newLatitude", "0"));
		params.put("longitude", prefs.getStringData("newLongitude", "0"));
		HttpClient2.post("https://api.example/v8/launch/ad", params, 0, launchAdCallback);
	}

	// 下载启动广告图片并记录本地路径
	static void downloadLauncherImage(CheckLauncherAdsService service, String url) {
		Logger.e("index download image url = " + url);
		// The file name is the text after the last slash, e.g. a/b/x.jpg gives x.jpg. When there
		// is no slash after index 0, a timestamp name ending in .jpg is used.
		int lastIndexOf = url.lastIndexOf("/");
		String fileName = System.currentTimeMillis() + ".jpg";
		if (lastIndexOf > 0) {
			lastIndexOf++;
			fileName = url.substring(lastIndexOf);
		}
		String path = service.app.appDir + "loadingImg/" + fileName;
		// The path is saved before the download starts, so it can name a file that has not been
		// written yet.
		PreferenceStore.make(service.getApplicationContext()).setStringData("launcher_ad_imgpath_" + url, path);
		HttpClient2.download(url, null, new ImageDownloadCallback(service, service.app.appDir + "loadingImg/", fileName));
	}

}
