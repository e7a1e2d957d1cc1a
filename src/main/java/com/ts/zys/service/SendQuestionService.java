/*
 * Submits a question from a started service: each start with an intent copies the question fields
 * from its extras into fields, then fills the shared params map with user, channel, question and
 * location entries. The question fields are checked in a fixed order (title, content, age, sex,
 * province, city, question source), and the first empty one ends the start with a failure toast.
 * When every check passes, a SendRunnable holding this service runs on a new thread. SendHandler
 * and SendCallback are also built with this service, and AppState supplies the source, doctor id
 * and location values.
 */
package com.ts.zys.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixvivel.http.LegacyHttpClient;
import com.ixvivel.http.callback.ResponseCallback;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.ChannelUtils;
import com.ts.zys.utils.PreferenceHelper;
import com.ts.zys.utils.ToastUtils;

@SuppressLint("HandlerLeak")
public class SendQuestionService extends Service {

	private String title;

	private String content;

	private String age;

	private String sex;

	private String docId;

	private String deptId;

	// never assigned here; sent as the "type" parameter
	private String questionType;

	private String from;

	private String province;

	private String city;
	// whether the question is posted anonymously
	private boolean isChecked = false;

	/**
	 * Local image paths from the imgPath01 to imgPath03 extras; onStart stores them but does not
	 * put them into params.
	 */
	String imagePath1;

	String imagePath2;

	String imagePath3;

	/**
	 * Null until the first start, then replaced on every start.
	 */
	LegacyHttpClient request;

	/**
	 * One instance for the lifetime of the service; earlier entries are cleared at the start of each
	 * submission.
	 */
	final HttpParams params = new HttpParams();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is used only through start
		// requests.
		return null;
	}

	Handler handler = new SendHandler(this);

	protected ResponseCallback callback = new SendCallback(this);

	// Clears the locally saved question draft
	static void clearSavedDraft(SendQuestionService service) {
		// The five draft keys (title, content and three image paths) are overwritten with empty
		// strings rather than removed.
		PreferenceHelper prefs = PreferenceHelper.getInstance(service.getApplicationContext());
		prefs.putString("sp_title", "");
		prefs.putString("sp_content", "");
		prefs.putString("sp_image1", "");
		prefs.putString("sp_image2", "");
		prefs.putString("sp_image3", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		
		ZYSApplication app = (ZYSApplication) this.getApplication();
		
		// Built again on every start; HttpClient2 adds the version and channel of the running app.
		request = new LegacyHttpClient();
		
		if (intent != null) {
			params.clear();
			this.title = intent.getStringExtra("qTitle");
			this.content = intent.getStringExtra("qContent");
			this.age = intent.getStringExtra("age");
			this.sex = intent.getStringExtra("sex");
			this.province = intent.getStringExtra("province");

			this.city = intent.getStringExtra("city");

			this.imagePath1 = intent.getStringExtra("imgPath01");
			this.imagePath2 = intent.getStringExtra("imgPath02");
			this.imagePath3 = intent.getStringExtra("imgPath03");
			this.isChecked = intent.getBooleanExtra("isChecked", false);
			this.from = intent.getStringExtra("from");
			this.docId = intent.getStringExtra("docid");
			this.deptId = intent.getStringExtra("deptid");

			// Set as soon as a non-null intent arrives, before any of the field checks below.
			AppState.isQuestionSubmitting = true;

			SharedPreferences preferences = SendQuestionService.this.getSharedPreferences("sharedPreference",
					Context.MODE_PRIVATE);

			// userid is sent only when the app is logged in and holds user info.
			if (((ZYSApplication) getApplication()).loggedIn && ((ZYSApplication) getApplication()).userInfo != null) {
				params.put("userid", ((ZYSApplication) getApplication()).userInfo.uid);
			}
			params.put("channel", ChannelUtils.getChannel(this.getApplicationContext()));
			String activateTime = preferences.getString("activateTime", null);
			// atime is left out when the stored activation time is missing or empty.
			if (!TextUtils.isEmpty(activateTime)) {
				params.put("atime", activateTime);
			}
			
			// Each check guards the next: with a title but an empty content, params holds only
			// userid, channel, atime and title, a toast is shown and no thread starts.
			if (!TextUtils.isEmpty(this.title)) {
				params.put("title", title);

				if (!TextUtils.isEmpty(this.content)) {
					params.put("detail", content);

					String ageText = String.valueOf(this.age);
					if (!TextUtils.isEmpty(ageText)) {
						params.put("age", String.valueOf(age));

						if (!TextUtils.isEmpty(this.sex)) {
							params.put("sex", sex);

							if (!TextUtils.isEmpty(this.province)) {
								params.put("province", province);

								if (!TextUtils.isEmpty(this.city)) {
									params.put("city", city);

									String fromText = String.valueOf(AppState.questionFrom);
									if (!TextUtils.isEmpty(fromText)) {
										params.put("from", String.valueOf(AppState.questionFrom));

										// A currentDocId of 0 means no doctor, so no docid entry
										// is added from AppState.
										if (AppState.currentDocId != 0)
											params.put("docid", String.valueOf(AppState.currentDocId));

										// The anonymity flag goes out as the text "1" or "0",
										// never as a boolean.
										if (isChecked) {
											params.put("anonymity", "1");
										} else {
											params.put("anonymity", "0");
										}

										params.put("from", from);

										params.put("type", questionType);

										// Put after the AppState docid, so when both are present
										// the intent's value is the later put for the same key.
										if (!TextUtils.isEmpty(this.docId)) {
											params.put("docid", this.docId);
										}

										if (!TextUtils.isEmpty(this.deptId)) {
											params.put("deptid", this.deptId);
										}

										// Only the GPS branch sends location; the IP branch sends
										// just the province and city.
										if (AppState.isGpsLocated) { // GPS location available
											params.put("isgps", "1");
											params.put("location", AppState.gpsLocation);
											params.put("gprovince", AppState.gpsProvince);
											params.put("gcity", AppState.gpsCity);
										} else {
											params.put("isgps", "0");
											// fall back to the IP-based location
											params.put("gprovince", AppState.ipProvince);
											params.put("gcity", AppState.ipCity);
										}
										
										// Started only after params is complete, since the
										// runnable receives this service and params is a field
										// shared across starts.
										SendRunnable runnable = new SendRunnable(SendQuestionService.this);
										new Thread(runnable).start();

										StringBuilder builder = new StringBuilder(String.valueOf(this.title));
										builder.append("--").append(this.content).append("--").append(this.age).append("--")
												.append(this.sex).append("--")
												.append(AppState.questionFrom).append("docid-->").append(AppState.currentDocId)
												.append("--").append(this.isChecked).append("--")
												.append(imagePath1).append("--").append(imagePath2).append("--")
												.append(imagePath3);
										builder.toString();

									} else {
										ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
									}
								} else {
									ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
								}
							} else {
								ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
							}
						} else {
							ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
						}
					} else {
						ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
					}
				} else {
					ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
				}
			} else {
				// Reached when the title is empty; as in each failing branch above, only a toast
				// follows.
				ToastUtils.show(getApplicationContext(), "\u95ee\u9898\u63d0\u4ea4\u5931\u8d25", true, false);
			}
		} else {
			// A null intent carries no question, so the service stops itself instead of sending.
			stopSelf();
		}
	}
}
