/*
 * Lists the gifts a patient can send to thank a doctor, under a summary of how many patients have
 * sent how many gifts. loadCategories posts the category request tagged as type 0.
 * onRequestSuccess parses that response into the summary text and the gift list, and refills that
 * list in place for the adapter that shows it. Tapping a gift forwards the doctor id, the lv id,
 * the doctor name and the chosen Gift to ThankDoctorGiftActivity. The retry button on the network
 * error view calls loadCategories again.
 */
package com.ts.zys.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.gift.GiftGridAdapter;
import com.ts.zys.bean.gift.Gift;
import com.ts.zys.bean.gift.GiftSummary;
import com.ts.zys.parser.gift.GiftParser;
import com.ts.zys.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 感谢医生界面
 */
public class ThankDoctorActivity extends BaseActivity implements OnItemClickListener{
	private TextView summaryText;
	private GridView giftGrid;
	private GiftGridAdapter adapter;
	private String doctorId,lvId,doctorName;
	private List<Gift> gifts;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_thank_doctor);
		summaryText=(TextView)findViewById(R.id.thank_doctor_summary);
		giftGrid=(GridView)findViewById(R.id.thank_doctor_grid);
		giftGrid.setOnItemClickListener(this);
		// The adapter keeps this list reference, so later changes must go through gifts itself
		// rather than a new list.
		adapter=new GiftGridAdapter(this, gifts);
		giftGrid.setAdapter(adapter);
		loadCategories();
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		// These extras arrive as "docid", "lv_id" and "doctor_name". onItemClick forwards them
		// under "docid", "lvid" and "docname", the keys ThankDoctorGiftActivity reads.
		doctorId=intent.getStringExtra("docid");
		lvId=intent.getStringExtra("lv_id");
		doctorName=intent.getStringExtra("doctor_name");
		gifts=new ArrayList<Gift>();
	}

	@Override
	protected void initTitle() {
		titleRightIcon.setVisibility(View.INVISIBLE);
		titleText.setText("感谢医生");
	}

	@Override
	protected void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.view_neterror_tv_btn:
			loadCategories();
			break;
		case R.id.back_button:
			finish();
			break;
		}
	}
	
	@Override
	protected void onRequestError(int type, int code) {
		// Type 0 is the category request sent by loadCategories and gets the base error view.
		super.onRequestError(type, code);
	}
	
	@Override
	protected void onRequestSuccess(int type, String data) {
		super.onRequestSuccess(type, data);
		switch (type) {
		case 0:
			try {
				GiftParser.clearCache();
				GiftSummary summary=GiftParser.parse(data);
				StringBuilder summaryBuilder=new StringBuilder();
				// Html.fromHtml turns the font tags into orange spans. With a count of 12 and a
				// gift count of 30, the text reads 已有 12位 患者为答谢帮助过他们的医生，送出了 30件 心意礼物！ with both
				// numbers in orange.
				summaryBuilder.append("<html><head>").append("已有 <font color=\"#ff7800\">")
				.append(summary.getCount()).append("位</font> ").
				append("患者为答谢帮助过他们的医生，送出了 <font ").append("color=\"#ff7800\">")
				.append(summary.getGiftCount())
				.append("件</font> 心意礼物！").append("</body></html>");
				summaryText.setText(Html.fromHtml(summaryBuilder.toString()));
				// The list is cleared and refilled instead of reassigned, since the adapter holds
				// this same list.
				gifts.clear();
				gifts.addAll(summary.getGifts());
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				showHint(getString(R.string.msg_parse_error));
			}
			break;
		}
	}
	
	@Override
	protected void onRequestFailed(int type, int code, String msg) {
		// Type 0 failures take the base handling. For type 1, code 2 shows msg_gift_no_jf and any
		// other code shows msg_gift_error.
		if(type==0){
			super.onRequestFailed(type, code, msg);
		}else if(type==1){
			if(code==2){
				ToastUtils2.show(this, R.string.msg_gift_no_jf);
			}else {
				ToastUtils2.show(this, R.string.msg_gift_error);
			}
		}
	}

	/**
	 * 加载礼品类型列表
	 */
	private void loadCategories(){
		if(!application.loggedIn){
			ToastUtils2.show(getApplicationContext(), "请先登录");
		}else{
			// requestingFlags[0] keeps a second category request from starting while one is marked
			// in progress.
			if(!requestingFlags[0]){
				requestingFlags[0]=true;
				showLoading();
				// Any earlier error view or hint is hidden before the new attempt.
				netErrorLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
				httpClient.post("http://app.example/v4/doctor/gift_category", null, responseHandler,0);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(this, ThankDoctorGiftActivity.class);
		intent.putExtra("lvid", lvId);
		intent.putExtra("docid", doctorId);
		intent.putExtra("docname", doctorName);
		// position indexes the same list the adapter shows.
		intent.putExtra("gift", gifts.get(position));
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The shared "img_small" loader is paused while this screen is in the background and
		// resumed in onResume.
		ImageLoader loader=ImageLoaderManager.getInstance(this).getLoader("img_small");
		loader.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ImageLoader loader=ImageLoaderManager.getInstance(this).getLoader("img_small");
		loader.resume();
	}
	
}
