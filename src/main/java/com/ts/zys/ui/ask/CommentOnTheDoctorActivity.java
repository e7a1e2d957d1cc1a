/*
 * Lets the user rate and review a doctor or a family order, then optionally share to Sina and QQ.
 * initData reads the intent, where from picks the mode: 1 sends a question id, 2 sends an order id
 * to the family endpoint, and any other value sends the doctor id. onViewClick validates the
 * rating and text and posts through the shared httpClient. onRequestSuccess treats an empty
 * message as success and closes the screen. onResume re-reads both share bindings and resets the
 * checkboxes each time the screen returns.
 */
package com.ts.zys.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.tools.NetworkUtil;
import com.tencent.tauth.Tencent;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.ZYSApplication;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.utils.party3.ThirdPartyConfig;
import com.ts.zys.utils.party3.sina.SinaWeiboUtilActivity;
import com.ts.zys.utils.party3.tencent.TencentUtilActivity;
import com.ts.zys.utils.party3.sina.SinaUtil;

/**
 * 点评医生
 */
public class CommentOnTheDoctorActivity extends BaseActivity{
	
	/**
	 * The checked flags mirror the share checkboxes; onResume resets them from the binding state,
	 * and the click cases toggle them only while bound.
	 */
	boolean sinaShareChecked, qqShareChecked ,sinaShareDone , qqShareDone;

	private String docId;
	private String questionId;
	private String orderId;
	private String docName;
	private int fromType;
	/**
	 * Star count taken from the RatingBar and refreshed on every click.
	 */
	int rating;
	private String levelId;
	private ImageView qqIcon , sinaIcon;
	private EditText commentInput;
	RatingBar ratingBar;
	ZYSApplication app;
	private boolean sinaBound;
	
	@Override
	protected final void initData() {
		Intent intent = getIntent();
		fromType = intent.getIntExtra("from", 0);
		if(1 == fromType) {
			questionId = intent.getStringExtra("qid");
		}
		docId = intent.getStringExtra("docid");
		docName = intent.getStringExtra("docname");
		levelId = intent.getStringExtra("lv_id");
		
		app = (ZYSApplication)getApplication();
		if(fromType ==2){
			orderId = intent.getStringExtra("order_id");
		}
	}
	
	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		String comment = commentInput.getText().toString().trim();
		// The cast drops half stars: 3.5 stars gives 3, and 0.5 stars gives 0, which the submit
		// case rejects as no rating.
		rating = (int) ratingBar.getRating();
		switch(id) {
		// This button posts without the rating or text checks and closes the screen at once,
		// without waiting for the response.
		case R.id.common_load_button:
			if(fromType == 2){
				submitFamilyComment(rating, comment);
			}else{
				submitDoctorComment(rating, comment);
			}
			finish();
			break;
		case R.id.common_back_button:
			finish();
			break;
		// The search button acts as submit: it needs a connected, available network, a nonzero
		// rating and non-blank text before posting.
		case R.id.common_search_button:
			if(NetworkUtil.getInstance(this).isConnected() && NetworkUtil.getInstance(this).isAvailable()) {
				if(rating == 0) {
					ToastUtils2.show(CommentOnTheDoctorActivity.this, "评分不能为空");
					return;
				}
				if(TextUtils.isEmpty(comment)) {
					ToastUtils2.show(CommentOnTheDoctorActivity.this, "点评内容不能为空");
					return;
				}
				if(fromType == 2){
					submitFamilyComment(rating,comment);
				}else{
					submitDoctorComment(rating, comment);
				}
				//新浪分享
				if(sinaBound && sinaShareChecked) {
					com.sina.weibo.sdk.c.e weiboApi = new com.sina.weibo.sdk.c.e(SinaUtil.getAuth(this));
					com.sina.weibo.sdk.a.h param = new com.sina.weibo.sdk.a.h();
					param.a("source",ThirdPartyConfig.sinaAppKey);
					param.a("status", "【#健康助手#感谢医生，名医推荐！】我在使用@健康助手 免费问了一个问题，感谢这里的医生专业、耐心的回答。（分享自@健康助手）"
							+ " http://share.example/40");
					weiboApi.b(param, new WeiboShareListener(CommentOnTheDoctorActivity.this));
				}
				//QQ分享
				if(qqShareChecked) {
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", "#健康助手#感谢医生，名医推荐！");
					// The current time in the fragment makes each shared URL distinct.
					params.putString("targetUrl", "http://share.example/40#" + System.currentTimeMillis());
					params.putString("imageUrl", "http://app.example/pub/images/share_logo.png");
					params.putString("appName" , "健康助手");
					params.putString("summary", "我在使用@健康助手 免费问了一个问题，感谢这里的医生专业、耐心的回答。");
					// Falls back to the app id from resources when the static value is empty, and
					// stores it there for later calls.
					if(TextUtils.isEmpty(ThirdPartyConfig.qqAppId)) {
						ThirdPartyConfig.qqAppId = getString(R.string.qq_app_id);
					}
					Tencent tencent = Tencent.createInstance(ThirdPartyConfig.qqAppId, this);
					tencent.shareToQQ(this, params, new QqShareListener(this));
				}
			}else {
				ToastUtils2.show(CommentOnTheDoctorActivity.this, "请设置网络");
			}
			// Reached after a submit or the network toast; the validation returns above skip this
			// line, so the keyboard stays open in those cases.
			NumberUtils.hideSoftInput(this, commentInput);
			break;
		case R.id.comment_on_the_doctor_share_sina:
			// When Sina is not bound, a tap opens the binding screen with type 3 instead of
			// toggling; onResume picks up the new binding on return.
			if(sinaBound) {
				if(sinaShareChecked) {
					sinaShareChecked = false;
					sinaIcon.setImageResource(R.drawable.ask_doctor_cb_n);
				} else {
					sinaShareChecked = true;
					sinaIcon.setImageResource(R.drawable.ask_doctor_cb_s);
				}
			}else {
				Intent intent = new Intent(CommentOnTheDoctorActivity.this, SinaWeiboUtilActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;
		case R.id.comment_on_the_doctor_share_qq:
			// QQ counts as bound only when it is logged in and qqExpireTime is positive.
			if (ThirdPartyConfig.isQqLoggedIn() && ThirdPartyConfig.qqExpireTime > 0) {
				if(qqShareChecked) {
					qqShareChecked = false;
					qqIcon.setImageResource(R.drawable.ask_doctor_cb_n);						
				} else {
					qqShareChecked = true;
					qqIcon.setImageResource(R.drawable.ask_doctor_cb_s);						
				}
			}else {
				Intent intent = new Intent(CommentOnTheDoctorActivity.this, TencentUtilActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;
    	}
	}
	
	@Override
	protected final void onRequestError(int flag, int type) {
    	// Only error types 2 and 3 produce the network toast; other types stay silent, and the
    	// base handler is not called.
    	if(type == 3 || type == 2) {
    		showToast("请设置网络");
    	}

	}
	
	@Override
	protected final void onRequestSuccess(int flag, String msg) {
		super.onRequestSuccess(flag, msg);
		// An empty msg means success. Family mode just closes, while doctor mode also toasts, sets
		// AppState.needRefresh and returns RESULT_OK. A non-empty msg is shown and the screen
		// stays open.
		if(fromType == 2 && "".equals(msg)){
			finish();
		}else if("".equals(msg)){
			ToastUtils2.show(getApplicationContext(), "点评成功");
			AppState.needRefresh = true;
			setResult(RESULT_OK);
			finish();
		}else {
			ToastUtils2.show(getApplicationContext(), msg);
		}
	}
	
	@Override
	protected final void onRequestFailed(int flag, String msg) {
		ToastUtils2.show(getApplicationContext(), msg);
	}

	void onQqShareFailed() {
		try {
			ToastUtils2.show(getApplicationContext(), "QQ分享失败");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void initTitle() {
		titleLeftIcon.setImageResource(R.drawable.menu);
		titleText.setText("提交点评");
	}
	
	@Override
	protected final void finishWithAnim() {
		setResult(RESULT_OK);
		super.finishWithAnim();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.comment_on_the_doctor_main);		
		commentInput = (EditText) findViewById(R.id.comment_on_the_doctor_content);
		ratingBar = (RatingBar) findViewById(R.id.comment_on_the_doctor_ratingbar);
		sinaIcon = (ImageView) findViewById(R.id.comment_on_the_doctor_share_sina);
		qqIcon = (ImageView) findViewById(R.id.comment_on_the_doctor_share_qq);
		qqIcon.setOnClickListener(this);
		sinaIcon.setOnClickListener(this);
		click(R.id.common_search_button);
		click(R.id.common_back_button);
		InputMethodManager inputManager = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInputFromInputMethod(commentInput.getWindowToken(), 0);
		// Show flag 1 is SHOW_IMPLICIT and hide flag 2 is HIDE_NOT_ALWAYS, so the keyboard toggles
		// open when the screen is entered.
		inputManager.toggleSoftInput(1, 2);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
	};

	private void submitDoctorComment(int rank, String comment) {
		// requestingFlags[0] blocks a second doctor comment from being posted while one is still
		// pending; family comments use slot 2 separately.
		if(!requestingFlags[0]) {
			requestingFlags[0] = true;
			showLoading();
			HttpParams params = new HttpParams();
			// Mode 1 identifies the target by question id; every other mode uses the doctor id.
			if(fromType == 1) {
				params.put("qid", questionId);
			} else {
				params.put("docid", docId);
			}
			params.put("lv_id", levelId);
			params.put("score", rank+"");
			params.put("content", comment);
			params.put("userid", app.userInfo.uid);
			params.put("username", app.userInfo.getUserName());
			httpClient.post("http://app.example/v4/doctor/comment_add", params, responseHandler, 0);
		}
	}
	/**
	 * Family comments use request slot 2, send the order id, and send the rating as level rather
	 * than score.
	 */
	private void submitFamilyComment(int rank, String comment) {
		if(!requestingFlags[2]) {
			requestingFlags[2] = true;
			showLoading();
			HttpParams params = new HttpParams();
			params.put("userid", app.userInfo.uid);
			params.put("order_id", orderId);
			params.put("content", comment);
			params.put("level", rank+"");
			httpClient.post("http://app.example/v4/family/comment_add", params, responseHandler, 2);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume, so a binding made in the screen opened from the Sina toggle
		// takes effect on return; the box is rechecked whenever Sina is bound, which overrides a
		// manual uncheck.
		sinaBound = SinaUtil.getAuth(this).a();
		if(sinaBound) {
			sinaIcon.setImageResource(R.drawable.ask_doctor_cb_s);
			sinaShareChecked = true;
		} else {
			sinaIcon.setImageResource(R.drawable.ask_doctor_cb_n);
			sinaShareChecked = false;
		}
		if (ThirdPartyConfig.isQqLoggedIn() && ThirdPartyConfig.qqExpireTime > 0) {
			qqIcon.setImageResource(R.drawable.ask_doctor_cb_s);
			qqShareChecked = true;
		} else {
			qqIcon.setImageResource(R.drawable.ask_doctor_cb_n);
			qqShareChecked = false;
		}
	}
}
