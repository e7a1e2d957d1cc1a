/*
 * Builds one Weibo multi-part message from intent extras and hands it to the Weibo SDK, then
 * reports the outcome. onCreate installs the SDK from ShareConfig and reads the title, content,
 * image path and URL extras. The hasText, formatText and hasImage flags choose the text and image
 * parts. A webpage part is added when any of url, title or content is set. Weibo's reply arrives
 * through onNewIntent, and one of the three callbacks sets the result, notifies the ShareCallback
 * singleton and closes the activity.
 */
package com.ixvivel.libs.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.libs.share.ShareConfig;
import com.ixvivel.libs.share.callback.ShareCallback;
import com.ixvivel.libs.tools.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WBShareActivity extends Activity implements WbShareCallback {

	// 新浪分享的主要API
	private WbShareHandler shareAPI;
	// 微博的分享图片类型，本地的图片数据存放路径（图片保存在本地）
	private String imagePath;
	// 分享的文本内容
	private String content;
	// 分享的标题
	private String title;
	// 分享的网页链接
	private String url;

	private String redirectUrl;

	private boolean hasText;
	private boolean hasImage;
	private boolean formatText;

	private String appName;
	private int shareType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 新浪微博分享配置
		WbSdk.install(WBShareActivity.this, new AuthInfo(WBShareActivity.this, ShareConfig.getInstance(this).getSinaAppid(), ShareConfig.getInstance(this).getSinaRedirectURL(), ShareConfig.getInstance(this).getSinaScope()));
		redirectUrl = ShareConfig.getInstance(this).getSinaRedirectURL();
		appName = ShareConfig.getInstance(this).getAppName();
		// 获取分享的内容
		Intent intent = getIntent();
		
		title = intent.getStringExtra("titleShare");
		content = intent.getStringExtra("contentShare");
		imagePath = intent.getStringExtra("imageShare");
		url = intent.getStringExtra("urlShare");

		hasText = intent.getBooleanExtra("hasText", false);
		hasImage = intent.getBooleanExtra("hasImage", false);
		formatText = intent.getBooleanExtra("formatText", false);
		shareAPI = new WbShareHandler(this);
		shareAPI.registerApp();
		WeiboMultiMessage message = new WeiboMultiMessage();

		if (hasText) {
				TextObject textObject = new TextObject();
				// Because hasText is true in this branch, the check below always passes and the
				// formatted text replaces this sentence.
				String newContent ="我正在使用"+appName+"分享微博";
				if(hasText||hasImage) {
					// Argument order differs from placement: the content comes first, then the
					// title in brackets, then the app name and redirect URL in parentheses.
					newContent = String.format("%3$s【%1$s】（分享自%4$s %2$s）", title, redirectUrl,content, appName);
					if(newContent.length()>140){
						// If the text exceeds 140 characters, the content is cut to half its
						// length plus "......" (200 characters become 100 plus the dots) and the
						// text is formatted again. It may still exceed 140 characters.
						content = content.substring(0, (content.length()/2))+"......";
						newContent = String.format("%3$s【%1$s】（分享自%4$s %2$s）", title, redirectUrl,content, appName);
					}
				}
				textObject.text = newContent;
				message.textObject = textObject;
		}
		// This runs after the hasText branch, so when both flags are set the raw content replaces
		// the formatted text.
		if(formatText) {
			TextObject textObject = new TextObject();
			textObject.text = content;
			message.textObject = textObject;
		}
		if (hasImage) {
			ImageObject imageObj = new ImageObject();
			imageObj.setImageObject(BitmapFactory.decodeFile(imagePath));
			message.imageObject = imageObj;
		}
		// The webpage part is skipped only when url, title and content are all empty; the image
		// path doubles as its thumbnail.
		if (!(TextUtils.isEmpty(url) && TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = title;
			mediaObject.description = content;
			if (!TextUtils.isEmpty(imagePath)) {
				mediaObject.setThumbImage(BitmapFactory.decodeFile(imagePath));
			}
			mediaObject.actionUrl = url;
			mediaObject.defaultText = appName;
			message.mediaObject = mediaObject;
		}
		shareAPI.shareMessage(message, false);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// The SDK reads the share result from this intent and calls back onWbShareSuccess,
		// onWbShareCancel or onWbShareFail on this activity.
		shareAPI.doResultIntent(intent, this);
	}

	@Override
	public void onWbShareSuccess() {
		ToastUtils.showToastShort(this, "分享成功");
		setResult(RESULT_OK);
		// Only success reports RESULT_OK and CallBackSucceed; cancel and failure both report
		// CallBackErr.
		ShareCallback.getInstance().CallBackSucceed();
		finish();
	}

	@Override
	public void onWbShareCancel() {
		ToastUtils.showToastShort(this, "取消分享");
		setResult(RESULT_CANCELED);
		ShareCallback.getInstance().CallBackErr();
		finish();
	}

	@Override
	public void onWbShareFail() {
		ToastUtils.showToastShort(this, "分享失败");
		setResult(RESULT_CANCELED);
		ShareCallback.getInstance().CallBackErr();
		finish();
	}

}
