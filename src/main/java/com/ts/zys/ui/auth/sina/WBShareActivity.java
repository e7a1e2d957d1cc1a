/*
 * Sends one share request to Weibo, built from Intent extras, and closes once a share result
 * arrives. onCreate registers the app, copies the has* flags and content strings into fields, then
 * picks a path. If an installed client lacks API support, it shows a toast and sends no request.
 * If an installed client reports an API version below 10351, it sends a single-object message.
 * Otherwise it sends a message with the text object in a, the image in b and the media object in
 * c, either directly to the installed client or, when no client is installed, together with auth
 * info and the stored token. handleWeiboResponse gets this activity as its callback and is called
 * from onCreate after recreation and from onNewIntent; onResponse sets the result and finishes.
 */
package com.ts.zys.ui.auth.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.ixvivel.libs.tools.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.h;
import com.sina.weibo.sdk.api.i;
import com.sina.weibo.sdk.api.share.e_2;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.j;
import com.sina.weibo.sdk.api.share.p;
import com.sina.weibo.sdk.d.n;
import com.ts.zys.R;

/**
 * 新浪微博分享页面：由应用内部调起，发送分享请求，
 * 收到微博的分享结果后带回结果并关闭。
 */
public class WBShareActivity extends Activity implements e_2.b_2{
	
    private f weiboApi = null;//微博对象
    /**
     * Both values are read once in onCreate and decide which send path runs.
     */
    private boolean weiboInstalled;//微博是否安装
	private int apiVersion; //API支持的版本
	
	 /**
	  * 应用内部可调起微博分享的用户按钮的情况
	  */	
	    private boolean hasText;	//是否带文字
	    /**
	     * Each flag comes from the Intent extra of the same name and defaults to false; several
	     * may be true at once, and the send paths resolve overlaps by the order of assignment.
	     */
	    private boolean hasImage;	//是否带图片
	    private boolean hasWebpage;	//是否带网页
	    private boolean hasMusic;	//是否带音乐
	    private boolean hasVideo;	//是否带视频
	    private boolean hasVoice;	//是否带声音

	/**
	 * 应用内部可选的要分享的文字内容
	 */
	    private String textShareContent;
	    private String mediaTitle;
	    private String mediaDescription;	    

	/**
	 * 应用内部可选的要分享的 APP 信息
	 */
	    private String appUrl; //app 地址
	    private String appUrlTitle;	//app 地址标题
	
	/**
	 * 应用内部可选要分享的url
	 */
	    private String imageShare;
	    /**
	     * These values and duration are copied into each media object the create helpers build,
	     * and imageShare is passed to those helpers as the thumbnail file path.
	     */
	    private String actionUrl;
	    private String dataUrl;
	    private String dataHdUrl;
	    private int duration;	//音视频播放时间    

	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题

	        weiboApi = p.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	        weiboApi.registerApp();// 将应用注册到微博客户端应用程序

	        if (savedInstanceState != null) {
	            weiboApi.handleWeiboResponse(getIntent(), this); //当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用此方法。
	        }
	        
	        // apiVersion is compared only when the client is installed.
	        weiboInstalled =  weiboApi.isWeiboAppInstalled();
	        apiVersion = weiboApi.getWeiboAppSupportAPI();
	        
	        Intent intent = getIntent();
	        hasText = intent.getBooleanExtra("hasText", false);
	        hasImage = intent.getBooleanExtra("hasImage", false);
	        hasWebpage = intent.getBooleanExtra("hasWebpage", false);
	        hasMusic = intent.getBooleanExtra("hasMusic", false);
	        hasVideo = intent.getBooleanExtra("hasVideo", false);
	        hasVoice = intent.getBooleanExtra("hasVoice", false);		
	        
	        appUrl = intent.getStringExtra("appUrl");
	        appUrlTitle = intent.getStringExtra("appUrlTitle");
	        textShareContent = intent.getStringExtra("textShareContent");
	        // Null content becomes an empty string, so the %3$s slot in createTextObject prints
	        // nothing rather than "null".
	        textShareContent = (textShareContent == null ? "" : textShareContent);
	        imageShare = intent.getStringExtra("imageShare");
	        mediaTitle = intent.getStringExtra("mediaTitle");
            mediaDescription = intent.getStringExtra("mediaDescription");	    
	        actionUrl = intent.getStringExtra("actionUrl");
	        dataUrl = intent.getStringExtra("dataUrl");
	        dataHdUrl = intent.getStringExtra("dataHdUrl");
	        duration = intent.getIntExtra("duration", 0);	        
	        
	        // These locals shadow the fields for the rest of onCreate and hold the same values.
	        boolean hasText = this.hasText;
	        boolean hasImage = this.hasImage;
	        boolean hasWebpage = this.hasWebpage;
	        boolean hasMusic = this.hasMusic;
	        boolean hasVideo = this.hasVideo;
	        boolean hasVoice = this.hasVoice;
	        if (weiboInstalled) {
	            // An installed client that reports no API support gets a toast and no request, and
	            // the method returns here.
	            if (!weiboApi.isWeiboAppSupportAPI()) {
	            	//微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本
	            	Log.d("sina", "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本");
	                Toast.makeText(this,
	                        "该版本微博客户端不支持分享或微博客户端未安装或微博客户端是非官方版本",
	                        Toast.LENGTH_LONG).show();
	                return;
	            }
	            // Clients reporting an API version below 10351 take the single-object path. Every
	            // matching branch assigns the same field a, so the last one wins, in the order
	            // text, image, webpage, music, video. For example, hasText, hasImage with a
	            // non-empty path, and hasMusic together give only a music object. Voice is not
	            // handled here, and false is passed for it to createTextObject.
	            if (apiVersion < 10351) {
	                // 低版本客户端使用单条消息分享
	            	h weiboMessage = new h();//微博消息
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
		            com.sina.weibo.sdk.api.share.h request = new com.sina.weibo.sdk.api.share.h();//请求
		            // The current time in milliseconds, as a string, is set on the request, so two
		            // requests built in the same millisecond carry the same value.
		            request.a = String.valueOf(System.currentTimeMillis());
		            request.c = weiboMessage;
		            weiboApi.sendRequest(this, request);
	                
	                return;
	            }
	        }
            // Reached when the client is not installed or reports API version 10351 or higher.
            i weiboMessage = new i();
            //文本
            if (hasText) {
                weiboMessage.a = createTextObject(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
            }
            //图片
            if (hasImage && !TextUtils.isEmpty(imageShare)) {
                // An image needs both the flag and a non-empty path; with an empty path the flag
                // adds nothing.
                weiboMessage.b = createImageObject(imageShare);
            }
            //web链接
            if (hasWebpage) {
                weiboMessage.c = createWebpageObject(imageShare);
            }
            //音频
            if (hasMusic) {
                weiboMessage.c = createMusicObject(imageShare);
            }
            //视频
            if (hasVideo) {
                weiboMessage.c = createVideoObject(imageShare);
            }
            //声音
            if (hasVoice) {
                weiboMessage.c = createVoiceObject(imageShare);
            }
            j request = new j();
            request.a = String.valueOf(System.currentTimeMillis());
            request.c = weiboMessage;
            // With the client installed, the request goes straight to it; otherwise sendRequest
            // also gets the auth info, the stored token and a ShareListener built on this
            // activity.
            if (weiboInstalled) {
                weiboApi.sendRequest(this, request);	//微博已经安装
            }else{
	        	com.sina.weibo.sdk.a.a_2 weiboAuth = new com.sina.weibo.sdk.a.a_2(this, "YOUR_WEIBO_APP_KEY",
	                    "http://app.example/mobile/askdoctor.html",
	                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				com.sina.weibo.sdk.a.b_2 accessToken = TokenStore.readAccessToken(getApplicationContext());
				String token = "";
				// A missing stored token leaves token as the empty string rather than null when it
				// is passed to sendRequest.
				if (accessToken != null) {
					token = accessToken.getToken(); //获得授权时返回的 Token
				}
				//微博未安装，在应用内完成授权和分享
				weiboApi.sendRequest(this, request, weiboAuth, token, new ShareListener(this));

			}
	    }
	    
	    /**
	     * 创建文本消息对象
	     */
	    private TextObject createTextObject(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
	        TextObject textObject = new TextObject();
	        String defaultText = "我正在使用" + getString(R.string.app_name) + "分享微博";
	        // The three assignments run in order and the last match wins. Text or image gives
	        // "content【title】（分享自app url）", webpage gives that same form, and music, video or
	        // voice gives the spaced form without brackets. Callers only invoke this with hasText
	        // true, so the default sentence is always replaced; for example, hasText plus hasVideo
	        // yields the spaced form.
	        defaultText = (hasText || hasImage ? String.format("%3$s【%1$s】（分享自%4$s %2$s）", appUrlTitle, appUrl, textShareContent, getString(R.string.app_name)) : defaultText);
	        defaultText = (hasWebpage ? String.format("%3$s【%1$s】（分享自%4$s %2$s）", appUrlTitle, appUrl, textShareContent, getString(R.string.app_name)) : defaultText);
	        defaultText = (hasMusic || hasVideo || hasVoice ? String.format("%3$s %1$s（分享自 %4$s %2$s）", appUrlTitle, appUrl, textShareContent, getString(R.string.app_name)) : defaultText);
	        textObject.g_3 = defaultText;
	        return textObject;
	    }

	    /**
	     * 创建图片消息对象。
	     */
	    private static ImageObject createImageObject(String image) {
	        ImageObject imageObject = new ImageObject();
	        // decodeFile returns null when the file is missing or cannot be decoded, and that null
	        // is passed on as the image.
	        Bitmap bitmap = BitmapFactory.decodeFile(image);
	        imageObject.setImageObject(bitmap);
	        return imageObject;
	    }

	    /**
	     * 创建多媒体（网页）消息对象。            
	     */
	    private WebpageObject createWebpageObject(String image) {
	        WebpageObject mediaObject = new WebpageObject();
	        // c comes from n.generateGUID on each call; the title, description and actionUrl come
	        // from the shared fields, and the thumbnail is set only for a non-empty path.
	        mediaObject.c = n.generateGUID();
	        mediaObject.d = mediaTitle;
	        mediaObject.e = mediaDescription;
	
	        if (!TextUtils.isEmpty(image)) {
	            Bitmap bitmap = BitmapFactory.decodeFile(image);
	            mediaObject.setThumbImage(bitmap);
	        } 
	        mediaObject.a = actionUrl;		//点击链接
	        mediaObject.g = "Webpage 默认文案";
	        return mediaObject;
	    }
 	    
	    /**
	     * 创建多媒体（音乐）消息对象。
	     */
	    private MusicObject createMusicObject(String image) {
	    	// 创建媒体消息
	    	MusicObject musicObject = new MusicObject();
	    	musicObject.c = n.generateGUID();
	    	musicObject.d = mediaTitle;
	    	musicObject.e = mediaDescription;
	
	    	if (!TextUtils.isEmpty(image)) {
            	Bitmap bitmap = BitmapFactory.decodeFile(image);
            	musicObject.setThumbImage(bitmap);
	    	} 
	        musicObject.a = actionUrl;
	        // The music, video and voice builders copy the same dataUrl, dataHdUrl, duration and
	        // actionUrl fields and differ only in object type and fixed fallback text.
	        musicObject.i = dataUrl;
	        musicObject.j = dataHdUrl;
	        musicObject.k = duration;
	        musicObject.g_3 = "Music 默认文案";
	        return musicObject;
	    }
	    
	    /**
	     * 创建多媒体（视频）消息对象。
	     */
	    private VideoObject createVideoObject(String image) {
	        // 创建媒体消息
	        VideoObject videoObject = new VideoObject();
	        videoObject.c = n.generateGUID();
	        videoObject.d = mediaTitle;
	        videoObject.e = mediaDescription;
	
	        if (!TextUtils.isEmpty(image)) {
	            Bitmap bitmap = BitmapFactory.decodeFile(image);
	            videoObject.setThumbImage(bitmap);
	        } 
	        videoObject.a = actionUrl;
	        videoObject.i = dataUrl;
	        videoObject.j = dataHdUrl;
	        videoObject.k = duration;
	        videoObject.g_3 = "Vedio 默认文案";
	        return videoObject;
	    }	  
	    
	    /**
	     * 创建多媒体（音频）消息对象。
	     */
	    private VoiceObject createVoiceObject(String image) {
	    	// 创建媒体消息
	    	VoiceObject voiceObject = new VoiceObject();
	    	voiceObject.c = n.generateGUID();
	    	voiceObject.d = mediaTitle;
	    	voiceObject.e = mediaDescription;
	
	    	if (!TextUtils.isEmpty(image)) {
            	Bitmap bitmap = BitmapFactory.decodeFile(image);
            	voiceObject.setThumbImage(bitmap);
	    	} 
	    	voiceObject.a = actionUrl;
	    	voiceObject.i = dataUrl;
	    	voiceObject.j = dataHdUrl;
	    	voiceObject.k = duration;
	    	voiceObject.g_3 = "Voice 默认文案";
	    	return voiceObject;
	    }	    
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Only these four text fields are cleared; the media strings and flags keep their
	        // values.
	        appUrl = null;
	        appUrlTitle = null;
	        textShareContent = null;
	        imageShare = null;
	    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Activity 已存在时不会再调用 onCreate，在这里处理微博客户端返回的数据
    	weiboApi.handleWeiboResponse(intent, this);
    }

    /**
     * @see {@link e_2.b_2}
     */
    @Override
    public void onResponse(com.sina.weibo.sdk.api.share.c_2 baseResp) {
        // A value of 0 sets RESULT_OK, while 1 and 2 set RESULT_CANCELED, with 2 adding baseResp.c
        // to the toast. Any other value leaves the result unset, so the caller sees the Android
        // default, RESULT_CANCELED.
        switch (baseResp.b) {
            case 0: 	//分享成功
            	ToastUtils.showToastLong(getApplicationContext(), "已成功分享到新浪微博");
            	setResult(RESULT_OK);
                break;
            case 1:	//取消分享
	            ToastUtils.showToastLong(getApplicationContext(), "已取消分享到新浪微博");
	            setResult(RESULT_CANCELED);
	            break;
            case 2:	//分享失败
                ToastUtils.showToastLong(getApplicationContext(), "分享到新浪微博失败:" + baseResp.c);
                setResult(RESULT_CANCELED);
                break;
	        default:
	        	break;
        }
        // finish runs for every value, including unknown ones.
        finish();//收到结果后关闭页面
    }
}
