/*
 * Shares content to Sina Weibo using the launching intent's extras and reports the outcome back to
 * the caller. onCreate copies the has* flags and content strings into fields, then picks a route:
 * an installed client without SDK support gets only a toast, an installed client below support
 * level 10351 gets sendSingleMessage, and every other case, including no client at all, gets
 * sendMultiMessage. The create* helpers turn those fields into SDK objects, which the send methods
 * attach to a request. Weibo's reply reaches onResponse through onNewIntent, or through onCreate
 * after recreation, where the result is set, success may be broadcast, and the activity finishes.
 */
package com.ts.zys.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.ixvivel.libs.tools.Logger;
import com.ixvivel.libs.tools.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.Utility;
import com.ts.zys.R;

/**
 * 功能：新浪微博分享的Activity
 */
public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	// App安装状态、版本支持状态
	private boolean weiboAppInstalled;
	/**
	 * Support level reported by the client, compared with 10351 in onCreate to choose between
	 * single and multiple message sharing.
	 */
	private int weiboAppSupportApi;

	private IWeiboShareAPI weiboApi = null;// 微博分享的主控制类
	/**
	 * Copied from intent extras and false when an extra is missing; they decide which objects are
	 * built and which text format is used.
	 */
	private boolean hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice;
	private String textShareContent, imageShare, mediaTitle, mediaDescription, actionUrl, dataUrl, dataHdUrl, appUrl,
			appUrlTitle;
	private int duration;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result ends the share with a cancel toast; any other result code leaves the
		// activity open for the response callback.
		if (resultCode == RESULT_CANCELED) {
			ToastUtils.showToastLong(this, "已取消分享到新浪微博");
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 创建微博 SDK 接口实例
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// 注册第三方应用到新浪微博客户端中
		weiboApi.registerApp();

		// Activity 被重新创建时，处理微博客户端返回的数据
		if (savedInstanceState != null) {
			// When the system recreates this activity, Weibo's reply may still be in the original
			// intent, so it is passed to onResponse here.
			weiboApi.handleWeiboResponse(getIntent(), this);
		}

		weiboAppInstalled = weiboApi.isWeiboAppInstalled();
		weiboAppSupportApi = weiboApi.getWeiboAppSupportAPI();

		Intent intent = getIntent();

		hasText = intent.getBooleanExtra("hasText", false);
		hasImage = intent.getBooleanExtra("hasImage", false);
		hasWebpage = intent.getBooleanExtra("hasWebpage", false);
		hasMusic = intent.getBooleanExtra("hasMusic", false);
		hasVideo = intent.getBooleanExtra("hasVideo", false);
		hasVoice = intent.getBooleanExtra("hasVoice", false);
		appUrl = intent.getStringExtra("appUrl");//产品的下载连接
		appUrlTitle = intent.getStringExtra("appUrlTitle");//产品的下载连接标题
		textShareContent = intent.getStringExtra("textShareContent");
		// An empty default keeps the formatted share text from starting with the word null.
		if (textShareContent == null) {
			textShareContent = "";
		}
		imageShare = intent.getStringExtra("imageShare");

		mediaTitle = intent.getStringExtra("mediaTitle");
		mediaDescription = intent.getStringExtra("mediaDescription");

		actionUrl = intent.getStringExtra("actionUrl");
		dataUrl = intent.getStringExtra("dataUrl");
		dataHdUrl = intent.getStringExtra("dataHdUrl");
		duration = intent.getIntExtra("duration", 0);

		// Example: installed, supported and at level 10350 takes the single path; level 10351, or
		// no client installed, falls through to sendMultiMessage.
		if (weiboAppInstalled) {
			if (!weiboApi.isWeiboAppSupportAPI()) {
				Logger.d("sina", "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本");
				Toast.makeText(this, "该版本微博客户端不支持分享或微博客户端未安装或微博客户端是非官方版本", Toast.LENGTH_LONG).show();
				return;
			}
			// 客户端支持的 API 版本较低时，只分享单条消息
			if (weiboAppSupportApi < 10351) {
				sendSingleMessage();
				return;
			}
		}
		sendMultiMessage();
	}

	/**
	 * 接收微博客户端返回的数据，结果回调到
	 * {@link IWeiboHandler.Response#onResponse}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Weibo returns its result to this running activity as a new intent; the SDK parses it and
		// calls onResponse.
		weiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appUrl = null;
		appUrlTitle = null;
		textShareContent = null;
		imageShare = null;
	}

	private static ImageObject createImageObject(String imagePath) {
		ImageObject imageObject = new ImageObject();
		// decodeFile returns null when the file cannot be decoded, and that null bitmap is passed
		// on unchanged.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	// Text 分享
	private TextObject createTextObject(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,
			boolean hasVideo, boolean hasAudio) {
		TextObject textObject = new TextObject();
		String tmpStr = "我正在使用" + getString(R.string.app_name) + "分享微博";
		// The checks run in order, so a later match replaces the earlier text: media flags win
		// over webpage, which wins over text or image. Example: content "Hi", title "T", url "U",
		// app name "A" with hasText gives "Hi【T】（分享自A U）"; with hasMusic it gives "Hi T（分享自 A U）".
		// With no flag set, the default sentence naming the app stays.
		if (hasText || hasImage) {
			tmpStr = String.format("%3$s【%1$s】（分享自%4$s %2$s）", appUrlTitle, appUrl, textShareContent,
					getString(R.string.app_name));
		}
		if (hasWebpage) {
			tmpStr = String.format("%3$s【%1$s】（分享自%4$s %2$s）", appUrlTitle, appUrl, textShareContent,
					getString(R.string.app_name));
		}
		if (hasMusic || hasVideo || hasAudio) {
			tmpStr = String.format("%3$s %1$s（分享自 %4$s %2$s）", appUrlTitle, appUrl, textShareContent,
					getString(R.string.app_name));
		}
		textObject.g_3 = tmpStr;

		return textObject;
	}

	private WebpageObject createWebpageObject(String imagePath) {
		WebpageObject webpageObject = new WebpageObject();
		// Each media object gets a fresh GUID from the SDK utility, and its title and description
		// come from the intent extras.
		webpageObject.c = Utility.generateGUID();
		webpageObject.d = mediaTitle;
		webpageObject.e = mediaDescription;
		// The shared image path also serves as the thumbnail, and it is attached only when a path
		// was given.
		if (!TextUtils.isEmpty(imagePath)) {
			webpageObject.setThumbImage(BitmapFactory.decodeFile(imagePath));
		}
		webpageObject.a = actionUrl;
		webpageObject.g = "Webpage 默认文案";

		return webpageObject;
	}

	private MusicObject createMusicObject(String imagePath) {

		MusicObject musicObject = new MusicObject();
		musicObject.c = Utility.generateGUID();
		musicObject.d = mediaTitle;
		musicObject.e = mediaDescription;

		if (!TextUtils.isEmpty(imagePath)) {
			musicObject.setThumbImage(BitmapFactory.decodeFile(imagePath));
		}

		musicObject.a = actionUrl;
		// Music, video and voice objects all take the same actionUrl, dataUrl, dataHdUrl and
		// duration extras; duration is 0 when its extra is absent.
		musicObject.i = dataUrl;
		musicObject.j = dataHdUrl;
		musicObject.k = duration;
		musicObject.g_3 = "Music 默认文案";

		return musicObject;
	}

	private VideoObject createVideoObject(String imagePath) {
		VideoObject videoObject = new VideoObject();
		videoObject.c = Utility.generateGUID();
		videoObject.d = mediaTitle;
		videoObject.e = mediaDescription;

		if (!TextUtils.isEmpty(imagePath)) {
			videoObject.setThumbImage(BitmapFactory.decodeFile(imagePath));
		}
		videoObject.a = actionUrl;
		videoObject.i = dataUrl;
		videoObject.j = dataHdUrl;
		videoObject.k = duration;
		videoObject.g_3 = "Vedio 默认文案";
		return videoObject;
	}

	private VoiceObject createVoiceObject(String imagePath) {
		VoiceObject voiceObject = new VoiceObject();
		voiceObject.c = Utility.generateGUID();
		voiceObject.d = mediaTitle;
		voiceObject.e = mediaDescription;

		if (!TextUtils.isEmpty(imagePath)) {
			voiceObject.setThumbImage(BitmapFactory.decodeFile(imagePath));
		}
		voiceObject.a = actionUrl;
		voiceObject.i = dataUrl;
		voiceObject.j = dataHdUrl;
		voiceObject.k = duration;
		voiceObject.g_3 = "Voice 默认文案";

		return voiceObject;
	}

	private void sendMultiMessage() {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The text object is built only when hasText is set, but its wording still depends on
		// every other flag.
		if (hasText) {
			weiboMessage.a = createTextObject(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
		}
		// An image is attached only when the flag is set and a path is present.
		if (hasImage && !TextUtils.isEmpty(imageShare)) {
			weiboMessage.b = createImageObject(imageShare);
		}
		if (hasWebpage) {
			weiboMessage.c = createWebpageObject(imageShare);
		}
		// Webpage, music, video and voice all write to c, so only the last flag set in this order
		// survives; for example, hasWebpage together with hasVideo yields a video object.
		if (hasMusic) {
			weiboMessage.c = createMusicObject(imageShare);
		}
		if (hasVideo) {
			weiboMessage.c = createVideoObject(imageShare);
		}
		if (hasVoice) {
			weiboMessage.c = createVoiceObject(imageShare);
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.a = String.valueOf(System.currentTimeMillis());
		request.c = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		if (weiboAppInstalled) {
			weiboApi.sendRequest(this, request);
		} else {
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://app.example/mobile/askdoctor.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			weiboApi.sendRequest(this, request, authInfo, token, new WBAuthListener(this));
		}
	}

	private void sendSingleMessage() {
		WeiboMessage weiboMessage = new WeiboMessage();// 初始化微博的分享消息
		// This message holds one object, so each later match replaces the earlier one; the order
		// runs text, image, webpage, music, video. Voice is not offered on this path, which is why
		// the text builder receives false for audio.
		if (hasText) {
			weiboMessage.a = createTextObject(hasText, hasImage, hasWebpage, hasMusic, hasVideo, false);
		}
		if (hasImage && !TextUtils.isEmpty(imageShare)) {
			weiboMessage.a = createImageObject(imageShare);
		}
		if (hasWebpage) {
			weiboMessage.a = createWebpageObject(imageShare);
		}
		if (hasMusic) {
			weiboMessage.a = createMusicObject(imageShare);
		}
		if (hasVideo) {
			weiboMessage.a = createVideoObject(imageShare);
		}

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();// 初始化从第三方到微博的消息请求
		request.a = String.valueOf(System.currentTimeMillis());
		request.c = weiboMessage;
		weiboApi.sendRequest(this, request); // 发送请求消息到微博，唤起微博分享界面
	}

	// 处理新浪微博分享消息返回值
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 mean success, cancel and failure; only success sets RESULT_OK and sends
		// the share-success broadcast. Any other code shows nothing but still finishes.
		switch (baseResp.b) {
		case 0: // 微博分享消息成功返回
			ToastUtils.showToastLong(this, "已成功分享到新浪微博");
			setResult(RESULT_OK);
			sendBroadcast(new Intent("intent_action_share_success_zys"));
			break;
		case 1: // 微博分享消息取消返回
			ToastUtils.showToastLong(this, "已取消分享到新浪微博");
			setResult(RESULT_CANCELED);
			break;
		case 2: // 微博分享消息失败返回
			ToastUtils.showToastLong(this, "分享到新浪微博失败");
			Logger.e("新浪微博分享失败：" + baseResp.c);
			setResult(RESULT_CANCELED);
			break;
		}

		finish();
	}
}
