/*
 * Hosts a web page in a WebView and lets the page upload an image picked from the gallery or taken
 * with the camera. onCreate wires the toolbar buttons, enables JavaScript and file access, and
 * runs the subclass hooks in a fixed order. It then registers the "zys" JavaScript bridge and
 * loads homeUrl. openImageChooser starts a chooser with request code 10, and onActivityResult
 * turns the result into a file path and posts the compressed image as request 0. onRequestSuccess
 * then hands the server response to the page's success() function. Back presses go through
 * goBackIfPossible, which walks the web history before the activity is allowed to finish.
 */
package com.ts.zys.ui.jf.exchange;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.utils.BitmapUtils;
import com.ixvivel.libs.tools.DensityUtil;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.MyProgressBar;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MainWebViewActivity extends BaseActivity {

    protected boolean isLoading;

	protected String lastUrl = "";

	public WebView webView = null;
	protected String homeUrl = "";
	protected String currentUrl = "";
	
	protected View toolbar = null;
	
	protected ImageView backButton = null;
	protected ImageView forwardButton = null;
	protected ImageView stopButton = null;
	protected ImageView refreshButton = null;
	/** 旧版网页标签的标题栏按钮：首页、分享、收藏 */
	protected ImageView homeButton = null;
	protected ImageView shareButton = null;
	protected ImageView collectIcon = null;
	protected MyProgressBar progressBar = null;

	public View placeholderView;
	public boolean hasLoadError = false;
	
	protected Handler	handler		= new Handler();

	static void openImageChooser(MainWebViewActivity activity) {
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickIntent.setType("image/*");
		Intent[] initialIntents = new Intent[1];
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File storageDir = Environment.getExternalStorageDirectory();
		// Creates the camera folder before the capture intent points into it; the mkdirs result is
		// ignored.
		new File(storageDir, "/DCIM/Camera").mkdirs();
		String cameraDir = storageDir.toString() + "/DCIM/Camera";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
		activity.photoFile = new File(cameraDir, format.format(new Date()) + ".jpg");
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
		initialIntents[0] = captureIntent;
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择");
		chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
		activity.startActivityForResult(chooserIntent, 10);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.webview_activity);
		
		toolbar = findViewById(R.id.toolbar_bottom);
		toolbar.setVisibility(View.GONE);

		backButton = (ImageView) findViewById(R.id.button_tool_back);
		forwardButton = (ImageView) findViewById(R.id.button_tool_forward);
		stopButton = (ImageView) findViewById(R.id.button_tool_stop);
		refreshButton = (ImageView) findViewById(R.id.button_tool_reload);
		homeButton = (ImageView) findViewById(R.id.button_home);
		shareButton = (ImageView) findViewById(R.id.share_icon_id);
		collectIcon = (ImageView) findViewById(R.id.more_icon);
		progressBar = (MyProgressBar) findViewById(R.id.progress_bar);
		// Converts 50dp to pixels for the progress bar position, e.g. 100px on a density-2.0
		// screen.
		float f = DensityUtil.dip2px(this, 50f);
		progressBar.setLoaction((int) f);
		progressBar.setVisibility(View.VISIBLE);
		
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// hintText is clickable, but onViewClick has no case for it here, so a subclass or the
		// base class must handle its id.
		hintText.setOnClickListener(this);

		placeholderView = findViewById(R.id.main_placeholder);
		placeholderView.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webview_content);
		// Enable javascript if you know what you'r doing.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Runs after the defaults above, so a subclass can override any of them.
		configureSettings(settings);
		setupWebClient();

		// Subclass hooks run in this order: initContent, onPageInit, onSetupComplete. All of them
		// run after the WebView and toolbar views are set up.
		initContent();
		onPageInit();
		onSetupComplete();

		// Registered before loadHomeUrl, so the first page can already call the "zys" bridge.
		webView.addJavascriptInterface(new MainWebViewActivity$JavaScriptInterfaceImage(this), "zys");

		loadHomeUrl();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Lets disk and network work run on the main thread without StrictMode raising
			// violations.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
	
		if (Build.VERSION.SDK_INT >= 14) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Calls WebView.onPause by reflection; any failure is printed and ignored, so the
			// activity still pauses.
			webView.getClass().getMethod("onPause").invoke(webView,(Object[])null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			webView.getClass().getMethod("onResume").invoke(webView,(Object[])null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPageInit() {
	}

	/** 网页与工具栏都已找到后调用，子类在此设置标题栏按钮 */
	protected void onSetupComplete() {
	}

	protected void configureSettings(WebSettings settings) {
	}
	
	protected boolean shouldInterceptUrl(WebView view, String url){
	    return false;
	}

	/** 应用内跳转和下载只听这个网站（site 的域名）上的页面 */
	protected static boolean isPageOnSite(WebView view, String site) {
		return TextUtils.equals(Uri.parse(site).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost());
	}
	
	/**
	 * Returning true makes finishWithAnim do nothing at all, so the subclass owns the back action.
	 */
	protected boolean isCustomBackHandled() {
        return false;
    }
	
	protected void setupWebClient() {
		webView.setWebViewClient(new MainWebViewActivity$MainWebClient(this));
	}

	protected void loadHomeUrl() {
		webView.loadUrl(homeUrl);
	}

	protected abstract void initContent();

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Override this method to keep the back action from stepping back through the web history.
	 * 
	 * @return true to skip the web history, false otherwise. Default is
	 *         <code>false</code>
	 */
	protected boolean shouldKeepHistory() {
		// Returning true makes goBackIfPossible report false, so back buttons finish the activity
		// instead of stepping through history.
		return false;
	}
	
	/**
	 * Written by openImageChooser and read only when the chooser result has no data URI, as with
	 * camera capture to EXTRA_OUTPUT.
	 */
	File photoFile;
	
	@SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results and any other request codes.
		if(RESULT_OK==resultCode && requestCode==10){
			final Uri selectedImageUri;
			
			if(null!=data&&resultCode==RESULT_OK ){
				selectedImageUri = data.getData();
			}else{
				selectedImageUri=null;
			}
			
			String filePath = null;
			
			if(null!=selectedImageUri){
				ContentResolver cr = getContentResolver();
				if (Build.VERSION.SDK_INT >= 19) {
					if (DocumentsContract.isDocumentUri(this, selectedImageUri)) {  
						String wholeID = DocumentsContract.getDocumentId(selectedImageUri);  
						// A document id such as "image:42" yields "42", which is looked up by _ID
						// in MediaStore. An id without a colon leaves id null, so filePath stays
						// empty and the failure toast is shown.
						String[] idParts = wholeID.split(":");
						String id = idParts.length > 1 ? idParts[1] : null;
						String[] column = { MediaStore.Images.Media.DATA };   
						String sel = MediaStore.Images.Media._ID + "=?";  
						Cursor cursor = null == id ? null : cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								column, sel, new String[]{ id }, null);
						if (null != cursor) {
							int columnIndex = cursor.getColumnIndex(column[0]);
							if (cursor.moveToFirst()) {
								filePath = cursor.getString(columnIndex);
							}
							cursor.close();
						}
					}else {  
						// URIs that are not documents are queried directly for their DATA column.
						String[] proj = { MediaStore.Images.Media.DATA };  
						Cursor cursor = cr.query(selectedImageUri, proj, null, null, null);
						if (null != cursor) {
							int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								filePath = cursor.getString(columnIndex);
							}
							cursor.close();
						}
					}
					if (TextUtils.isEmpty(filePath)) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
				}else{
					try {
						// Below API 19, the MIME type from the resolver must be an image type; a
						// null type or any exception also ends in the failure toast.
						if(cr.getType(selectedImageUri) != null){
							if (! NumberUtils.isImageType(cr.getType(selectedImageUri))) {
								ToastUtils2.show(this, "操作失败,请重试...");
								return;
							}
						}else {
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
					filePath = selectedImageUri.getPath();
					if (null == filePath) {
						ToastUtils2.show(this, "操作失败,请重试...");
						return;
					}
					// Paths that already look like image files or /mnt/ paths are used as they
					// are. Others, such as a content path, are resolved to a file path through the
					// DATA column.
					if(!filePath.endsWith(".jpg")&&
							!filePath.endsWith(".png")&&
							!filePath.endsWith(".jpeg")&&
							!filePath.startsWith("/mnt/")){
						Cursor cursor = managedQuery(selectedImageUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
						if (null == cursor) {
							ToastUtils2.show(this, "操作失败,请重试...");
							return;
						}
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						
						filePath = cursor.getString(column_index);
					} 
				}
			}else{
				// With no URI returned, the camera file prepared by openImageChooser is uploaded.
				filePath = photoFile.getPath();
			}
			
			String message = "filePath = " + filePath;
			
			// requestingFlags[0] blocks a second upload while one is in flight; this branch only
			// sets it.
			if(requestingFlags[0]) {
				ToastUtils2.show(this, "图片正在上传，请稍候...");
			}else{
				showLoading();
				requestingFlags[0] = true;
				
				com.ixvivel.http.LegacyHttpClient httpRequester = this.httpClient;
				com.a.a.e.a.b params = new com.a.a.e.a.b();
				params.a("from","app");
				// The image is decoded scaled to fit 800x800, then compressed before it is
				// attached as the "img" part.
				params.putFile("img", BitmapUtils.compress(BitmapUtils.decodeScaled(800, 800, filePath)), filePath);
				String url = "http://m.medportal.example/tbxl/uploadImg";
				// Request id 0 is what onRequestSuccess checks before passing the result to the
				// page.
				httpClient.post(url, params, responseHandler, 0);
			}
		}
	}
	
	@Override
	protected void onRequestSuccess(int id, String result) {
		super.onRequestSuccess(id, result);
		if (0 == id) {
			// JSONObject.quote turns the response into an escaped JavaScript string literal, so
			// quotes or newlines in it cannot break the call.
			webView.loadUrl("javascript: success(" + JSONObject.quote(result) + ")");
		}
	}
	
	@Override
	protected void onRequestFailed(int id, String errorMessage) {
		ToastUtils2.show(this, errorMessage);
	}

	@Override
	protected void onRequestError(int id, int index) {
		ToastUtils2.show(this, "网络连接失败，请重试");
	}

	protected static void resetState() {
	}

	/**
	 * Only dismisses the loading indicator; it does not reload the page.
	 */
	public final void onRetry() {
		dismissLoading();
	}

	@Override
	protected void onViewClick(int id) {
		super.onViewClick(id);

		switch (id) {
		// The title bar back button steps back in web history and finishes the activity only when
		// there is no history to go back to.
		case R.id.button_back:
			if (!goBackIfPossible()) {
				super.finishWithAnim();
			}
			break;
		case R.id.button_tool_back:
			// The toolbar back button only steps back in history and never closes the activity.
			goBackIfPossible();
			break;
		case R.id.button_tool_forward:
			if (null != webView && webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.button_tool_stop:
			if (null != webView) {
				webView.stopLoading();
			}
			break;
		case R.id.button_tool_reload:
			if (null != webView) {
				webView.reload();
			}
			break;
		case R.id.button_back_place:
			super.finishWithAnim();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void finishWithAnim() {
	    // Final, so every finish request first offers the back action to isCustomBackHandled and
	    // then to the web history.
	    if (!isCustomBackHandled() && !goBackIfPossible()) {
	    	super.finishWithAnim();
		}
	}

    /**
     * Returns true only when the WebView can go back and shouldKeepHistory is false; in that case
     * it steps back and shows the page again.
     */
    public final boolean goBackIfPossible() {
        boolean handled = false;
        if (null != webView && webView.canGoBack() && !shouldKeepHistory()) {
            webView.goBack();
            
            String url = webView.getUrl();
            if(url!=null) {
            	// If the URL after going back is on the webim host, it steps back once more.
            	if(url.startsWith("http://webim.medportal.example")) {
            		webView.goBack();
            	}
            }

            handled = true;
            // Hides the hint and shows the WebView again, in case an error state had swapped them.
            hintText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        return handled;
    }
}
