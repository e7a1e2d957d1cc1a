/*
 * Takes share details from the launching Intent, builds a Tencent SDK request Bundle, and sends it
 * to QQ when shareFlag is 0 or to Qzone when it is 1. The SDK reports back through
 * onActivityResult, which passes the result to the listener stored in a field, so a listener is
 * created just before each share call. The listener shows a toast, reports to the ShareCallback
 * singleton and finishes the activity. Other flag values send nothing and leave the activity open.
 */
package com.ts.zys.ui.auth.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.tools.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ts.zys.R;
import com.ts.zys.config.AppKeys;

import java.util.ArrayList;

public class QQShareActivity extends Activity {
	/**
	 * Created once in onCreate; QQShare uses it without a null check, so it can only run after
	 * onCreate.
	 */
	private Tencent tencent;
	private QQShareListener listener;
	private final String defaultImageUrl = "http://b.hiphotos.baidu.com/baike/w%3D268/sign=38c56f699a82d158bb825eb7b80b19d5/b812c8fcc3cec3fd15cf4ef2d088d43f86942740.jpg";

	/**
	 * @param title
	 *            分享的标题
	 * @param description
	 *            分享的消息摘要
	 * @param url
	 *            这条分享消息被好友点击后的跳转URL
	 * @param imageUrl
	 *            分享图片的URL，为空或不是http地址时使用默认图片
	 */
	public void QQShare(String title, String description, String url, String imageUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putString("appName", this.getResources().getString(R.string.app_name));

		if (TextUtils.isEmpty(imageUrl) || !imageUrl.contains("http://")) {
			imageUrl = defaultImageUrl;
		}
		params.putString("imageUrl", imageUrl);

		listener = new QQShareListener();
		tencent.shareToQQ(this, params, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes the SDK result to the listener set by the last share call; without this no
		// callback would fire.
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (tencent == null) {
			tencent = Tencent.createInstance(AppKeys.QQ_APP_ID, this.getApplicationContext());
		}
		// A missing extra reads as 0, so the QQ friend share is the default.
		int flag = getIntent().getIntExtra("shareFlag", 0);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		String description = getIntent().getStringExtra("description");
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (flag == 0) {
			QQShare(title, description, url, imageUrl);
		} else if (flag == 1) {//qq空间
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", description);
			params.putString("targetUrl", url);
			ArrayList<String> imgs = new ArrayList<String>();
			if (TextUtils.isEmpty(imageUrl) || !imageUrl.contains("http://")) {
				imageUrl = defaultImageUrl;
			}
			imgs.add(imageUrl);
			params.putStringArrayList("imageUrl", imgs);
			listener = new QQShareListener();
			tencent.shareToQzone(this, params, listener);
		}

	}

	private final class QQShareListener implements IUiListener {
		public final void onComplete(Object response) {
			ToastUtils.showToastLong(QQShareActivity.this.getApplicationContext(), "已成功分享");
			ShareCallback.getInstance().CallBackSucceed();
			finish();
		}

		public final void onError(UiError error) {
			ToastUtils.showToastLong(QQShareActivity.this.getApplicationContext(), "QQ分享失败");
			ShareCallback.getInstance().CallBackErr();
			finish();
		}

		public final void onCancel() {
			ToastUtils.showToastLong(QQShareActivity.this.getApplicationContext(), "已取消QQ分享");
			// Cancellation reports the same error callback as a failure, so callers cannot tell
			// the two apart.
			ShareCallback.getInstance().CallBackErr();
			finish();
		}

		private QQShareListener() {
		}
	}

}
