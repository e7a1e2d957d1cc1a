/*
 * Connects a WebView's file inputs to the system image chooser, then filters the picked file and
 * keeps a blocking upload dialog up until the page finishes loading. Each openFileChooser overload
 * and onShowFileChooser stores a single-Uri callback in mUploadMessage and opens an
 * ACTION_GET_CONTENT chooser with request code FILECHOOSER_RESULTCODE. The picked Uri comes back
 * through setOnReceiveValue, which checks the extension and size, delivers the Uri or null, and
 * clears the stored callback. showLoadingDialog sets isUploading, and onProgressChanged closes the
 * dialog when progress reaches 100 while that flag is set.
 */
package com.ts.zys.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ts.zys.utils.ToastUtils2;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient {
	/**
	 * Request code given to startActivityForResult; the chooser's result reaches the activity with
	 * this value.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending WebView callback; openFileChooser sets it and setOnReceiveValue answers and clears
	 * it, so one pick answers one request.
	 */
	private ValueCallback<Uri> mUploadMessage;
	// 允许上传的图片大小上限(2M)
	private static final int FILE_SIZE = 2 * 1024 * 1024;
	private Activity activity = null;
	/**
	 * Upload dialog currently shown, or null; dimissLoadingDialog resets it to null after
	 * dismissing.
	 */
	ProgressDialog dialog = null;

	public MyWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	private void dimissLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Set when the dialog opens and cleared by onProgressChanged at 100, so ordinary page loads do
	 * not touch the dialog.
	 */
	boolean isUploading = false;

	/**
	 * Builds a fresh non-cancelable dialog on each call, so the back key cannot close it; only the
	 * negative button, through HideDialogClickListener, or page progress can.
	 */
	private void showLoadingDialog() {
		isUploading = true;
		dialog = new ProgressDialog(activity);
		dialog.setMessage("图片正在上传中，请稍后...");
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "隐藏",
				new HideDialogClickListener(this));
		dialog.show();
	}

	public ValueCallback<Uri> getUploadMessage() {
		return mUploadMessage;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Only a load that reaches 100 after an upload started closes the dialog.
		if(isUploading&&newProgress==100){
			isUploading = false;
			dimissLoadingDialog();
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	// WebView的文件选择回调(<input type="file">)
	public void openFileChooser(
			ValueCallback<Uri> uploadMsg,
			String acceptType,
			String capture) {
		// acceptType and capture are ignored; every request gets the same image-only chooser.
		openFileChooser(uploadMsg);
	}

	/**
	 * The chooser title asks for images under 2M, but the size is only enforced later in
	 * setOnReceiveValue.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(i, "选择要使用的应用(请选择小于2M的图片)"),
				MyWebChromeClient.FILECHOOSER_RESULTCODE);
	}

	public void openFileChooser(
			ValueCallback<Uri> uploadMsg,
			String acceptType) {
		openFileChooser(uploadMsg);
	}

	@Override
	public boolean onShowFileChooser(WebView webView,
			final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Wraps the array callback in a single-Uri callback so the newer API shares the same path;
		// a null result (nothing picked) stays null, otherwise it becomes a one-element array.
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
			}
		});
		// Returning true tells the WebView that this client has taken the request and will answer
		// the callback.
		return true;
	}
	
	/**
	 * With a path, the name must end in ".jpg" or ".png" (case-sensitive, so ".JPG" fails) and be
	 * smaller than FILE_SIZE; e.g. 3,000,000 bytes is at least 2,097,152, so a toast appears and
	 * null is sent. Without a path, the Uri goes through unchecked. The dialog opens only when a
	 * non-null Uri will be sent.
	 */
	public void setOnReceiveValue(Uri uri,String absolutePath){
		if(!TextUtils.isEmpty(absolutePath)){
			File file = new File(absolutePath);
			String fileName = file.getName();
			if(fileName.endsWith(".jpg")||fileName.endsWith(".png")){
				if(file.length()>=FILE_SIZE){
					ToastUtils2.showToast(activity, "请上传小于2M的图片");
					uri = null;
				}else {
					if(uri!=null){
						showLoadingDialog();
					}
				}
			}else{
				ToastUtils2.showToast(activity, "请上传jpg或者png格式的图片");
				uri = null;
			}
		}else{
			if(uri!=null){
				showLoadingDialog();
			}
		}
		// A rejected file still sends null so the WebView's pending file request completes instead
		// of waiting.
		mUploadMessage.onReceiveValue(uri);
		mUploadMessage = null;
	}
}
