/*
 * Shows one gift chosen on the previous screen and sends it, with a thank-you message, to a
 * doctor. onCreate reads the Gift and the doctor details from the Intent, fills the views and
 * prefills the message with the gift's own text. It then posts a delayed message to handler, or
 * finishes at once if no gift was passed. The send button posts uid, doctor id, gift id, lv id and
 * the trimmed message as request type 0. Success adds one to AppState.giftCount and shows a
 * thank-you dialog, while failures show toasts.
 */
package com.ts.zys.ui.gift;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.bean.gift.Gift;
import com.ts.zys.config.AppState;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.utils.ToastUtils2;

/**
 * 感谢医生礼品界面
 */
@SuppressLint("HandlerLeak")
public class ThankDoctorGiftActivity extends BaseActivity {
	EditText contentEdit;
	/**
	 *图片加载器 
	 **/
	private ImageLoader imageLoader;
	/**
	 * 礼品图片
	 **/
	private ImageView giftImage;
	/**
	 * titleText here is the gift title view in this layout; the title bar's own view is reached as
	 * super.titleText.
	 */
	private TextView giftName,healthValueText,titleText;
	TextView clearButton;
	/**
	 * 当前礼品对象
	 **/
	private Gift gift;
	private String lvId,doctorId,doctorName;
	
	/**
	 * Receives message 0, which onCreate sends 100 ms after the views are filled.
	 */
	Handler handler=new ThankDoctorGiftHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_thank_doctor_gift);
		giftName=(TextView)findViewById(R.id.gift_name);
		healthValueText=(TextView)findViewById(R.id.gift_health_value);
		titleText=(TextView)findViewById(R.id.thank_gift_title);
		contentEdit=(EditText)findViewById(R.id.send_content);
		giftImage=(ImageView)findViewById(R.id.gift_image);
		clearButton=(TextView)findViewById(R.id.btn_clear);
		contentEdit.addTextChangedListener(new ContentWatcher(this));
		findViewById(R.id.btn_send).setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		//解析传递过来的数据
		Intent intent=getIntent();
		gift=(Gift)intent.getSerializableExtra("gift");
		doctorId=intent.getStringExtra("docid");
		lvId=intent.getStringExtra("lvid");
		doctorName=intent.getStringExtra("docname");
		// Without a Gift there is nothing to show or send, so the screen closes.
		if(gift==null){
			ToastUtils2.show(getApplicationContext(), "参数错误");
			finish();
		}else{
			showLoading();
			
			contentEdit.setText(gift.getContent());
			titleText.setText("赠送"+doctorName+"医生");
			giftName.setText(gift.getName());
			// A health value of 50 shows as "50健康值".
			healthValueText.setText(gift.getHealthValue()+"健康值");
			imageLoader=ImageLoaderManager.getInstance(getApplicationContext())
					.getLoader("img_small");
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	protected void initData() {		
	}

	@Override
	protected void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		super.titleText.setText("赠送礼物");
	}
	
	@Override
	protected void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.back_button:
		// Both the title back button and the bottom bar back button close the screen.
		case R.id.bottom_bar_back:
			finish();
			break;
		case R.id.btn_clear:
			// The confirmation dialog only appears when there is text to clear.
			if(contentEdit.getText().toString().length()!=0){
				DialogUtils.showDialog(this, "确定要清除感谢的内容吗?", "清除", "取消", new ClearConfirmListener(this));
			}
			break;
		case R.id.btn_send:
			if(!application.loggedIn){
				ToastUtils2.show(getApplicationContext(), "请先登录");
			}else{
				// The message is trimmed, so a message of only spaces counts as empty and is not
				// sent.
				String content=contentEdit.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					ToastUtils2.show(getApplicationContext(), "请输入对医生的感谢内容");
				}else{
					// requestingFlags[0] stops a repeated tap from sending the gift twice while
					// the request is marked in progress.
					if(!requestingFlags[0]){
						requestingFlags[0]=true;
						showLoading();
						HttpParams params=new HttpParams();
						params.put("uid", application.userInfo.uid);
						params.put("docid", doctorId);
						params.put("gift_id", gift.getId());
						params.put("lv_id", lvId);
						params.put("content", content);
						httpClient.post("http://app.example/v4/doctor/gift_comment_add", params, responseHandler, 0);
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onRequestSuccess(int type, String data) {
		super.onRequestSuccess(type, data);
		// The count goes up on any success callback; the only request this screen sends is type 0.
		AppState.giftCount+=1;
		DialogUtils.showDialog(this, "有您的认可和支持，相信爱心医生更加倾情付出！", "确定", null,this);
	}
	
	@Override
	protected void onRequestError(int type, int code) {
		ToastUtils2.show(this, R.string.msg_gift_error);
	}
	
	@Override
	protected void onRequestFailed(int type, int code, String msg) {
		// Code 2 gets its own msg_gift_no_jf toast; every other failure code gets msg_gift_error.
		if(code==2){
			ToastUtils2.show(this, R.string.msg_gift_no_jf);
		}else {
			ToastUtils2.show(this, R.string.msg_gift_error);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.resume();
		// The image is loaded again on each resume, with the loading drawable shown until it
		// arrives.
		imageLoader.displayImageWithDefault(giftImage, gift.getImageUrl(),R.drawable.loading);
	}
	
}
