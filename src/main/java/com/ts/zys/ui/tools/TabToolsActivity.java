package com.ts.zys.ui.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ts.zys.config.AppConfig;
import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ixvivel.http.LegacyHttpClient;
import com.ts.zys.ui.WebDownloadListener;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.service.UpdateService;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.jf.exchange.MainWebViewActivity;
import com.ts.zys.utils.ActivityTransition;
import com.ts.zys.utils.AppUtils;
import com.ixvivel.libs.tools.StorageUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.codec.Base64Util;
import com.ts.zys.utils.party3.ShareDialog;
import com.ts.zys.utils.party3.wx.WeChatHelper;
import com.ts.zys.ui.search.disease.DiseaseDetailActivityGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.ts.zys.ui.search.DoctorIndexActivity;
import com.ts.zys.ui.ask.ChatRecordActivity;
import com.ts.zys.ui.search.IntegratedSearchActivity;
import com.ts.zys.ui.search.SearchMedicineDetailActivity;
import com.ts.zys.ui.ask.QuestionInforActivity;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;

/**
 * 功能工具的Activity类
 *
 */
public class TabToolsActivity extends MainWebViewActivity {

	/**
	 * Assigned in onCreate, so other classes can reach the most recently created instance of this
	 * screen.
	 */
	public static TabToolsActivity instance;

	final String shareLogoUrl = "http://api.clinic.example/pub/images/share_logo.png";

	/**
	 * 0 means not collected, 1 means collected and 2 means the icon is hidden. It starts at 2, so
	 * the collect icon stays hidden until a server reply sets a real state.
	 */
	private int collectState = 2;

	/**
	 * Filled from the "title" field of a request type 1 response and used as the share text when
	 * the share icon is tapped.
	 */
	private String shareTitle;

	/**
	 * Filled from the "img" field of the same response and passed to the share dialog as its
	 * image.
	 */
	private String shareImageUrl;

	/**
	 * Filled from the "link" field of the same response. While it is empty, tapping the share icon
	 * only shows a "please wait" message.
	 */
	private String shareLink;

	/**
	 * initData sets this to 6. The values 1, 2 and 3 choose a collect endpoint in onViewClick, 4
	 * changes how chat links and the user agent are handled, and 3 keeps the icon visible in
	 * updateCollectIcon.
	 */
	public int pageType;

	/**
	 * Read from the "subType" extra, default 0, and sent as "type" in the pageType 3 collect
	 * request.
	 */
	private int subType;

	/**
	 * Read from the "id" extra and sent as the item id in every collect request.
	 */
	private String itemId;

	int appCacheVersion;

	/**
	 * Set the first time a page share with JSON content happens; its cache is cleared in
	 * onNewIntent.
	 */
	private ImageLoader imageRequest;

	/**
	 * Kept as a field so onActivityResult can check for a pending file upload and hand the chosen
	 * file back to it.
	 */
	private ChromeClient chromeClient;

	/**
	 * Recomputed at the start of every intercepted URL.
	 */
	boolean isAppScheme = true;

	/**
	 * Plain home address without query parameters. It gates "specified_action" and "download"
	 * links, decides whether history is kept, and is what onResume reloads.
	 */
	private String homeUrl2 = "http://m.health.example/healthart/wx_home/?from=app";

	// 保存最近一次点击的specified_action链接，登录后继续执行
	private String pendingActionUrl;

	/**
	 * 构建请求参数，主要针对的是uuid和openid两个参数
	 * 
	 * @param url 请求的url
	 * @return 请求参数对象
	 */
	private HttpParams buildRequestParams(String url) {
		// uuid is always added unless the URL already has it; openid and wechat_id are added only
		// when signed in.
		HttpParams params = new HttpParams();
		/** 加载页面，附加uuid参数 **/
		if (!url.contains("?uuid=") && !url.contains("&uuid=")) {
			// Both "?uuid=" and "&uuid=" are checked so the parameter is caught as the first or a
			// later query key, and is not duplicated.
			params.put("uuid", application.uuid);
		}
		/** 加载页面，如果是已经登录状态，再添加openid参数 **/
		if (application.loggedIn) {
			// Any failure here is only printed, so the parameters added so far are still returned.
			try {
				if (!url.contains("?openid=") && !url.contains("&openid=")) {
					// openid is the text "app" followed by the user id, Base64-encoded. For uid 42
					// the encoded input is "app42".
					String openidStr = "app" + application.userInfo.getUid();

					params.put("openid", Base64Util.encode(openidStr));
				}
				if (!url.contains("?wechat_id=") && !url.contains("&wechat_id=")) {
					/*************************** 加入微信id **********************************/
					params.put("wechat_id", "android");
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		} else {

			// When signed out, the sync manager is created and then every web cookie is removed,
			// so pages load without stored cookies.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();
		}
		return params;
	}

	/**
	 * Only request type 0, the collect toggle, reports failure. The message depends on whether an
	 * add (state 0) or a removal (state 1) was attempted; state 2 stays silent.
	 */
	@Override
	protected final void onRequestError(final int requestType, final int statCode) {

		switch (requestType) {
			case 0:
				if (collectState == 0) {
					showToast("收藏失败");
				} else if (collectState == 1) {
					showToast("取消收藏失败");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected final void onRequestSuccess(final int requestType, final String responseString) {

		// The base class handles the response first; the cases below only update this screen's
		// collect and share state.
		super.onRequestSuccess(requestType, responseString);

		switch (requestType) {

			case 0:
				if (collectState == 0) {
					// A successful add flips the icon to collected (1), and a successful removal
					// flips it back to 0, which also updates collectState through
					// updateCollectIcon.
					updateCollectIcon(1);
					showToast("收藏成功");
				} else if (collectState == 1) {
					showToast("取消收藏成功");
					updateCollectIcon(0);
				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Type 1 carries the current collect state. A missing "is_collect" counts as
					// 0, so the icon shows as not collected rather than hidden.
					collectState = jsonObject.optInt("is_collect", 0);
					updateCollectIcon(collectState);

					// The share button becomes visible only once share info has arrived. If
					// parsing fails before this point, the button stays hidden and the old share
					// fields are kept.
					shareButton.setVisibility(View.VISIBLE);

					shareTitle = jsonObject.optString("title", "");
					shareImageUrl = jsonObject.optString("img", "");
					shareLink = jsonObject.optString("link", "");
				} catch (final Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so that instance refers to a screen whose base setup has run.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The web view is destroyed before the base class tears down the activity.
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected final void onNewIntent(final Intent nIntent) {

		super.onNewIntent(nIntent);

		/*** 清除图片缓存 **/
		if (imageRequest != null) {
			// Null until a JSON share has created the loader, so this is skipped before any such
			// share.
			imageRequest.clearCache();
		}
	}

	@Override
	protected final void configureSettings(final WebSettings nSettings) {

		String temp = "== " + nSettings.getUserAgentString();

		// For pageType 4 the web view keeps its default user agent; every other type replaces it
		// entirely.
		if (pageType != 4) {

			// The result looks like "android 9;<uuid>;zys 2.1;<model> zhjkyzYs ", with
			// ";uname(<name>);" appended when signed in. The nickname falls back to userName when
			// it is empty.
			String ua = "android " + Build.VERSION.RELEASE + ";" + application.uuid + ";zys "
					+ AppUtils.getVersionName(getPackageName(), this) + ";" + android.os.Build.MODEL + " zhjkyzYs ";

			if (application.loggedIn) {
				String nickname = application.userInfo.getNickname();
				if (TextUtils.isEmpty(nickname)) {
					nickname = application.userInfo.userName;
				}
				ua = ua + ";uname(" + nickname + ");";
			}
			// onActivityResult calls this again after a sign-in, so the name part appears without
			// restarting the screen.
			nSettings.setUserAgentString(ua);
		}
	}

	/**
	 * Returns true when the URL is handled natively and should not be loaded by the web view. The
	 * substring checks run in order, so a "specified_action" link whose parameters contain
	 * "search" or "download" is still handled as specified_action.
	 */
	@Override
	protected final boolean shouldInterceptUrl(final WebView nView, final String url) {

		boolean result = false;

		String temp = "url = " + url;

		isAppScheme = url.startsWith("zys://");

		if (isAppScheme) {
			if (url.contains("health_detail")) {
				String id = url.substring(url.lastIndexOf('/') + 1);
				result = true;
				Intent intent = new Intent().setClassName(getApplicationContext(), "com.ts.zys.ui.search.SearchWebViewActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("link", "http://m.health.example/tbxl/gettopicinfo?id=" + id);
				intent.putExtra("title", "话题详情");
				intent.putExtra("type", 7);

				startActivity(intent);
				ActivityTransition.startTransition(getParent());
			} else if (url.contains("user/login")) {
				result = true;
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				// Request code 2 makes onActivityResult reapply the user agent and reload the
				// page, whatever the login result.
				startActivityForResult(intent, 2);
				ActivityTransition.startTransition(getParent());
			} else if (url.contains("share")) {
				result = true;

				String[] shareItem = url.substring(6).split("/");
				List<String> params = new ArrayList<String>();
				for (int i = 0; i < shareItem.length; i++) {
					if (!TextUtils.isEmpty(shareItem[i])) {
						params.add(shareItem[i]);
					}
				}

				if (params.size() > 2) {
					String shareContent = URLDecoder.decode(params.get(2));

					try {

						JSONObject shareInfoobject = new JSONObject(shareContent);
						String title = "";
						String desc = "";
						String image = shareInfoobject.optString("img");
						title = shareInfoobject.optString("title");
						desc = shareInfoobject.optString("desc");
						String link = shareInfoobject.optString("link");

						String shareContentWithTitle = "";
						// desc不为空时，按链接长度截短标题和描述，总长不超过72
						if (!TextUtils.isEmpty(desc)) {
							if (link != null) {
								int allowTitleLength = 72 - link.length();

								String combineTitle = title + " " + desc;

								if (allowTitleLength >= 0 && combineTitle.length() > allowTitleLength) {
									combineTitle = combineTitle.subSequence(0, allowTitleLength).toString();
								}
								shareContentWithTitle = combineTitle + link;
							} else {
								shareContentWithTitle = title + " " + desc + " " + link;
							}
						}
						// desc为空，只有title
						else {
							// Without a desc, the full title is used with the link and nothing is
							// cut.
							shareContentWithTitle = title + " " + link;
						}

						ShareDialog shareDialog = new ShareDialog(TabToolsActivity.this, 4, shareContentWithTitle,
								image);

						// The image is loaded into a new ImageView that is never attached to the
						// screen. The ImageLoadListener receives the image URL and the dialog.
						imageRequest = ImageLoaderManager.getInstance(getApplicationContext()).getLoader("img_big");
						imageRequest.setListener(new ImageLoadListener(this, image, shareDialog));
						imageRequest.displayImage(new ImageView(this), image);
						shareDialog.setShareTitle(title);
						shareDialog.share(link);
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
				}
				else {
					// With fewer than three segments, the current page's title and URL are shared
					// with the fixed logo image.
					String link = nView.getUrl();
					String title = nView.getTitle();
					ShareDialog shareDialog = new ShareDialog(TabToolsActivity.this, 4, title + "  " + link,
							shareLogoUrl);
					shareDialog.setShareTitle(title);
					shareDialog.share(link);
				}

			} else if (url.contains("instant_message/chat")) {
				result = true;

				// On pageType 4, a chat link acts like the back button.
				if (pageType == 4) {
					super.onViewClick(R.id.goback);
				} else {
					if (application.loggedIn) {
						Intent intent = new Intent(TabToolsActivity.this, ChatRecordActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(TabToolsActivity.this, LoginActivity.class);
						// Request code 1 lets onActivityResult open the chat list after a
						// successful sign-in, provided no file upload is pending.
						startActivityForResult(intent, 1);
					}
					ActivityTransition.startTransition(getParent());
				}
			} else if (url.contains("disease_detail")) {
				result = true;

				String id = url.substring(url.lastIndexOf('/') + 1);

				Intent intent = new Intent(TabToolsActivity.this, DiseaseDetailActivityGroup.class);
				intent.putExtra("id", id);
				startActivity(intent);
			} else if (url.contains("question_detail")) {
				result = true;

				String id = url.substring(url.lastIndexOf('/') + 1);
				Intent intent = new Intent(TabToolsActivity.this, QuestionInforActivity.class);
				intent.putExtra("questionId", id);
				startActivity(intent);
				ActivityTransition.startTransition(getParent());
			} else if (url.contains("doc_detail")) {
				result = true;

				String id = url.substring(url.lastIndexOf('/') + 1);
				Intent intent = new Intent(TabToolsActivity.this, DoctorInfoTabActivity.class);
				intent.putExtra("doctorId", id);
				startActivity(intent);
				ActivityTransition.startTransition(getParent());
			} else if (url.contains("specified_action")) {
				result = true;
				// When isPageOnSite is false, the link is still reported as handled, so the web
				// view does not load it, but no action runs.
				if (!isPageOnSite(nView, homeUrl2)) {
					return result;
				}

				// Stored before the login check, so a request code 3 result can rebuild the same
				// intent after sign-in.
				pendingActionUrl = url;

				// 需要登录的操作：未登录时先登录，登录后在onActivityResult中继续打开目标页面
				if (url.contains("need_login")) {
					// 如果已登录
					if (application.loggedIn) {

						try {
							// Format: the query after '?' is split on '&'. The first pair
							// "x=<class name>" picks an activity in this app's package, and each
							// later element is "name=value=Type". For example "n=5=Int" adds int
							// extra n=5, and "login=uid=String" puts the user id under key "uid".
							// Unknown types are skipped, and a malformed element throws, which is
							// caught below and shown as a "no response" message.
							String params = url.substring(url.indexOf("?") + 1);
							String[] elements = params.split("&");

							Intent intent = new Intent();
							String[] actionClassInfo = elements[0].split("=");
							intent.setClassName(getPackageName(), actionClassInfo[1]);

							if (elements.length > 1) {
								for (int i = 1; i < elements.length; i++) {
									String[] singleValue = elements[i].split("=");

									String actionType = singleValue[2];
									if ("String".equals(actionType)) {
										if ("login".equals(singleValue[0])) {
											intent.putExtra(singleValue[1], application.userInfo.getUid());
										} else {
											intent.putExtra(singleValue[0], singleValue[1]);
										}
									} else if ("Bool".equals(actionType)) {
										intent.putExtra(singleValue[0], Boolean.parseBoolean(singleValue[1]));
									} else if ("Int".equals(singleValue[2])) {
										intent.putExtra(singleValue[0], Integer.parseInt(singleValue[1]));
									} else if ("Long".equals(actionType)) {
										intent.putExtra(singleValue[0], Long.parseLong(singleValue[1]));
									} else if ("Float".equals(actionType)) {
										intent.putExtra(singleValue[0], Float.parseFloat(singleValue[1]));
									} else if ("Double".equals(actionType)) {
										intent.putExtra(singleValue[0], Double.parseDouble(singleValue[1]));
									}
								}
							}
							startActivity(intent);
							ActivityTransition.startTransition(this);
						} catch (Exception e) {
							ToastUtils2.showInfo(this, "暂无响应");
						}
					}
					// 未登录则跳转至登入页面
					else {
						Intent intent = new Intent(this, LoginActivity.class);
						// Request code 3 is the one onActivityResult uses to replay
						// pendingActionUrl.
						startActivityForResult(intent, 3);
						ActivityTransition.startTransition(this);
					}
				}

				else {
					try {

						// This is the same parsing as the signed-in branch, except that "login"
						// has no special meaning and is added as an ordinary String extra.
						String params = url.substring(url.indexOf("?") + 1);
						String[] elements = params.split("&");

						Intent intent = new Intent();
						String[] actionClassInfo = elements[0].split("=");
						intent.setClassName(getPackageName(), actionClassInfo[1]);
						if (elements.length > 1) {
							for (int i = 1; i < elements.length; i++) {
								String[] singleValue = elements[i].split("=");

								String valueType = singleValue[2];
								if ("String".equals(valueType)) {
									intent.putExtra(singleValue[0], singleValue[1]);
								} else if ("Bool".equals(valueType)) {
									intent.putExtra(singleValue[0], Boolean.parseBoolean(singleValue[1]));
								} else if ("Int".equals(valueType)) {
									intent.putExtra(singleValue[0], Integer.parseInt(singleValue[1]));
								} else if ("Long".equals(valueType)) {
									intent.putExtra(singleValue[0], Long.parseLong(singleValue[1]));
								} else if ("Float".equals(valueType)) {
									intent.putExtra(singleValue[0], Float.parseFloat(singleValue[1]));
								} else if ("Double".equals(valueType)) {
									intent.putExtra(singleValue[0], Double.parseDouble(singleValue[1]));
								}
							}
						}
						startActivity(intent);
						ActivityTransition.startTransition(this);
					} catch (Exception e) {
						ToastUtils2.showInfo(this, "暂无响应");
					}
				}
			} else if (url.contains("search")) {
				result = true;

				String param = url.substring(url.lastIndexOf('=') + 1);
				Intent intent = new Intent(this, IntegratedSearchActivity.class);
				intent.putExtra("keyword", URLDecoder.decode(param));
				startActivity(intent);
				ActivityTransition.startTransition(getParent());
			} else if (url.contains("family_doc")) {
				result = true;

				try {
					// The last two path segments are the doctor id and, before it, the buy path.
					// Too few segments throw, which is caught and shown as a data error.
					String[] items = url.split("/");
					String docId = items[items.length - 1];
					String buyPath = items[items.length - 2];

					Intent intent = new Intent(this, DoctorIndexActivity.class);
					intent.putExtra("docid", docId);
					intent.putExtra("buy_path", buyPath);
					startActivity(intent);

					ActivityTransition.startTransition(getParent());
				} catch (Exception e) {
					ToastUtils2.showError(this, "抱歉，数据异常");
				}
			} else if (url.contains("drug_detail")) {
				result = true;
				String drugId = url.substring(url.lastIndexOf('/') + 1);
				Intent intent = new Intent(this, SearchMedicineDetailActivity.class);
				intent.putExtra("id", drugId);
				startActivity(intent);
				ActivityTransition.startTransition(getParent());

			} else if (url.contains("download")) {
				result = true;
				// The same isPageOnSite gate as for specified_action applies here.
				if (!isPageOnSite(nView, homeUrl2)) {
					return result;
				}
				// 检查当前是否已有另一个下载进程，只允许一个进程同时进行
				ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				int refreshCtr = 0;
				// Only one download is allowed at a time: if UpdateService is found among the
				// running services, a "downloading" message is shown and nothing new starts.
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

					if ("com.ts.zys.service.UpdateService".equals(service.service.getClassName())) {
						result = true;
						refreshCtr = 1;
						ToastUtils2.showInfo(getApplicationContext(), "正在下载更新");
						break;
					}
				}
				if (refreshCtr != 1) {
					int idx = url.indexOf('/', url.lastIndexOf("upgrade")) + 1;
					try {
						String requestUrl = URLDecoder.decode(url.substring(idx), "UTF-8");
						// The file is saved under the last path segment of that address, in the
						// application's downloadPath.
						String saveName = requestUrl.substring(requestUrl.lastIndexOf('/') + 1);

						// The service is started only when StorageUtils reports the SD card
						// available; otherwise an error is shown.
						if (StorageUtils.isSDCardAvailable()) {
							Bundle bundle = new Bundle();
							bundle.putString("requestUrl", requestUrl);
							bundle.putString("savePath", ((ZYSApplication) getApplication()).downloadPath);
							bundle.putString("saveName", saveName);
							Intent intent = new Intent(getApplicationContext(), UpdateService.class);
							intent.putExtras(bundle);
							startService(intent);
						} else {
							ToastUtils2.showError(getApplicationContext(), "升级失败，内存卡不可用");
						}
						result = true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						ToastUtils2.showError(getApplicationContext(), "升级失败,请重试");
					}
				}
			}
		} else if (url.startsWith("weixin://")) {
			result = true;
			// 微信公众号
			WeChatHelper.getInstance(TabToolsActivity.this).openAccount(
					"http://weixin.qq.com/r/YOUR_PUBLIC_ACCOUNT_ID", "demo_account");
		} else if (url.startsWith("tel:")) {
			result = true;

			try {
				Intent intent = new Intent();
				// The DIAL action opens the dialer with the number filled in but does not place
				// the call.
				intent.setAction("android.intent.action.DIAL");
				Uri data = Uri.parse(url);
				intent.setData(data);
				startActivity(intent);
				ActivityTransition.startTransition(getParent());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (url.startsWith("sms:")) {
			result = true;

			try {
				int index = url.indexOf("sms:");
				// The text after "sms:" is moved onto an "smsto:" URI, so "sms:12345" becomes
				// "smsto:12345" for ACTION_SENDTO.
				Uri smsToUri = Uri.parse("smsto:" + url.substring(index + 4));

				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				startActivity(intent);
				ActivityTransition.startTransition(getParent());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected final void initData() {

		// Reads the cache version from AppConfig.
		appCacheVersion = AppConfig.getInstance(this).cacheVersion;
		// The "shouldFinish" extra, false by default, is stored in isLoading.
		isLoading = getIntent().getBooleanExtra("shouldFinish", false);
		// pageType is fixed at 6 here, whatever the intent carries.
		pageType = 6;
		subType = getIntent().getIntExtra("subType", 0);
		itemId = getIntent().getStringExtra("id");

		homeUrl = "http://m.health.example/healthart/wx_home/?from=app";

		// The base URL is set first because buildRequestParams checks it for existing uuid and
		// openid keys, and the result has the parameters appended.
		homeUrl = LegacyHttpClient.buildUrl(homeUrl, buildRequestParams(homeUrl));
	}

	public final void setTitleText(final String nTitle) {
		titleText.setText(nTitle);
	}

	@Override
	protected final void onViewClick(final int nItemId) {

		Intent intent = null;
		switch (nItemId) {
			case R.id.goback:
				goBackIfPossible();
				break;
			case R.id.more_icon:

				// 如果已登录
				if (application.loggedIn && application.userInfo != null) {

					// requestingFlags[0] blocks a second collect request while one is in flight.
					// All three endpoints use request type 0, so replies reach the type 0 branches
					// of onRequestSuccess and onRequestError.
					if (!requestingFlags[0]) {
						HttpParams encryptedParams = new HttpParams();
						switch (pageType) {
							case 1:
								encryptedParams.put("uid", application.userInfo.getUid());
								encryptedParams.put("id", itemId);
								// The action is chosen from collectState: 0 asks to add, and any
								// other value asks to remove.
								encryptedParams.put("act", collectState == 0 ? "join" : "out");

								requestingFlags[0] = true;
								httpClient.post("http://api.clinic.example/v6/center/collect_disease",
										encryptedParams, responseHandler, 0);
								break;
							case 2:
								encryptedParams.put("userid", application.userInfo.getUid());
								encryptedParams.put("drug_id", itemId);

								requestingFlags[0] = true;
								// Drugs use separate add and delete endpoints, picked by
								// collectState.
								if (collectState == 0) {
									httpClient.post("http://api.clinic.example/v4/drug/iiy_add_collect",
											encryptedParams, responseHandler, 0);
								} else if (collectState == 1) {
									httpClient.post("http://api.clinic.example/v4/drug/iiy_collect_del",
											encryptedParams, responseHandler, 0);
								}
								break;
							case 3:

								// Here the flag is set through prepareCollect before the
								// parameters are built.
								prepareCollect();

								encryptedParams.put("uid", application.userInfo.getUid());
								encryptedParams.put("tid", itemId);
								encryptedParams.put("type", String.valueOf(subType));
								encryptedParams.put("act", collectState == 0 ? "add" : "cancel");
								httpClient.post("http://api.clinic.example/v6/subscribe/collect_action",
										encryptedParams, responseHandler, 0);
								break;
						}
					}
				}
				// 未登录则跳转至登入页面
				else {
					// When signed out, login is started without a request code, so nothing resumes
					// after it.
					intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					ActivityTransition.startTransition(getParent());
				}
				break;
			case R.id.share_icon_id:

				// shareLink is filled only by a request type 1 response; until then a "please
				// wait" message is shown instead.
				if (!TextUtils.isEmpty(shareLink)) {
					ShareDialog shareDialog = new ShareDialog(TabToolsActivity.this, 0, shareTitle, shareImageUrl);
					shareDialog.share(shareLink);
				} else {
					showToast("暂时不能分享，请耐心等待");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected final void onSetupComplete() {

		// Both icons start hidden; updateCollectIcon shows the collect icon once a state of 0 or 1
		// arrives.
		collectIcon.setVisibility(View.INVISIBLE);
		titleRightIcon.setVisibility(View.INVISIBLE);
		collectIcon.setOnClickListener(this);

		titleText.setText("快速自诊");
		// The share button stays gone until a request type 1 response makes it visible, and its
		// image is the "more" menu drawable.
		shareButton.setVisibility(View.GONE);
		shareButton.setImageResource(R.drawable.menu_more);
	}

	/** 收藏请求开始：占住请求标记 */
	private void prepareCollect() {
		requestingFlags[0] = true;
	}

	/**
	 * 0 and 1 are stored and shown with the matching drawable, and 2 stores and hides unless
	 * pageType is 3. On pageType 3 a 2 leaves the state and icon unchanged, and any other value is
	 * ignored.
	 */
	public final void updateCollectIcon(final int collectState) {
		switch (collectState) {
			case 0:
				this.collectState = collectState;
				collectIcon.setVisibility(View.VISIBLE);
				collectIcon.setImageResource(R.drawable.question_collect);
				break;
			case 1:
				this.collectState = collectState;
				collectIcon.setVisibility(View.VISIBLE);
				collectIcon.setImageResource(R.drawable.question_collect_done);
				break;
			case 2:
				if (pageType != 3) {
					this.collectState = collectState;
					collectIcon.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 当前页面是首页时返回true，onResume中不重新加载首页、不清空历史记录
	 */
	@Override
	protected final boolean shouldKeepHistory() {

		boolean result = true;

		// This is an exact string match, so any other URL, including the home page with query
		// parameters added, is left to the base class.
		if (homeUrl2.equals(webView.getUrl())) {
			result = true;
		} else {
			result = super.shouldKeepHistory();
		}
		return result;
	}

	@Override
	protected final void setupWebClient() {

		// Page navigation goes through PageClient, which receives this activity.
		webView.setWebViewClient(new PageClient(this));
	}

	@Override
	protected final void initContent() {
		// The chrome client is kept so that file-chooser results can be passed back to it.
		chromeClient = new ChromeClient(this);
		webView.setWebChromeClient(chromeClient);
	}

	@Override
	protected final void onPageInit() {
		// Downloads started by pages go through WebDownloadListener.
		webView.setDownloadListener(new WebDownloadListener(this));
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
		// Request code 1 is shared by chat login and the file chooser, and the two are told apart
		// by whether the chrome client has a pending upload. After login the user agent is
		// refreshed before the chat list opens.
		if (requestCode == 1 && chromeClient.getUploadMessage() == null && resultCode == Activity.RESULT_OK) {
			configureSettings(webView.getSettings());

			Intent intent2 = new Intent(TabToolsActivity.this, ChatRecordActivity.class);
			startActivity(intent2);
			ActivityTransition.startTransition(getParent());
		} else if (requestCode == 2) {
			// Code 2 refreshes the user agent and reloads whether or not the sign-in succeeded.
			configureSettings(webView.getSettings());
			webView.reload();
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			try {
				// Replays the saved specified_action URL with the same "name=value=Type" parsing,
				// now signed in, so "login" entries receive the user id.
				String params = pendingActionUrl.substring(pendingActionUrl.indexOf("?") + 1);
				String[] elements = params.split("&");

				Intent action = new Intent();
				String[] actionClassInfo = elements[0].split("=");
				action.setClassName(getPackageName(), actionClassInfo[1]);

				if (elements.length > 1) {
					for (int i = 1; i < elements.length; i++) {
						String[] singleValue = elements[i].split("=");

						String actionType = singleValue[2];
						if ("String".equals(actionType)) {
							if ("login".equals(singleValue[0])) {
								action.putExtra(singleValue[1], application.userInfo.getUid());
							} else {
								action.putExtra(singleValue[0], singleValue[1]);
							}
						} else if ("Bool".equals(actionType)) {
							action.putExtra(singleValue[0], Boolean.parseBoolean(singleValue[1]));
						} else if ("Int".equals(singleValue[2])) {
							action.putExtra(singleValue[0], Integer.parseInt(singleValue[1]));
						} else if ("Long".equals(actionType)) {
							action.putExtra(singleValue[0], Long.parseLong(singleValue[1]));
						} else if ("Float".equals(actionType)) {
							action.putExtra(singleValue[0], Float.parseFloat(singleValue[1]));
						} else if ("Double".equals(actionType)) {
							action.putExtra(singleValue[0], Double.parseDouble(singleValue[1]));
						}
					}
				}
				startActivity(action);
				ActivityTransition.startTransition(this);
			} catch (Exception e) {
				ToastUtils2.showInfo(this, "暂无响应");
			}
		} else if (requestCode == 1 && chromeClient.getUploadMessage() != null) {
			// A cancelled or empty pick gives null, which is still passed on so the chooser
			// callback completes.
			Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;

			String filePath = "";
			if (result != null) {
				filePath = result.toString();

				if (filePath.startsWith("content:")) {
					// A content URI is turned into a file path through the image DATA column, and
					// a file URI just has its scheme stripped.
					Cursor cursor = managedQuery(result, new String[] { MediaStore.Images.Media.DATA }, null, null,
							null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
				} else if (filePath.startsWith("file://")) {
					filePath = filePath.replace("file://", "");
				}
			}
			chromeClient.onFileSelected(result, filePath);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Unless the page should keep its history, the plain home address is loaded and the back
		// history is cleared.
		if (!shouldKeepHistory()) {
			webView.loadUrl(homeUrl2);
			webView.clearHistory();
		}
	}
}
