/*
 * Lists the thank-you gifts users sent to a doctor, 30 per page, with the same scroll-to-bottom
 * paging as the review list. A failed load steps the page back, and a tap on the footer or on the
 * network error button retries it. The title's right icon and the empty-state text both open the
 * gift-sending screen, or the login screen when the user is not logged in. onResume reloads from
 * the first page when the gift total stored by DoctorInfoTabActivity is larger than the count this
 * screen last received.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.gift.GiftAdapter;
import com.ts.zys.bean.gift.GiftItem;
import com.ts.zys.bean.gift.GiftList;
import com.ts.zys.config.AppState;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.ui.account.LoginActivity;
import com.ts.zys.ui.gift.ThankDoctorActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

public class DoctorThankActivity extends BaseActivity implements OnScrollListener {

    private String doctorName;
    private String docId;
    /**
     * Comes from the "doctorId" extra and is sent to the server as "lv_id". docId comes from
     * "doc_id" and is passed on as "docid".
     */
    private String doctorId;

    private int pageIndex = 0;
	private int pageSize = 30;
	private int totalCount;
	private int loadedCount;
	private boolean reachedEnd = false;
	private boolean atBottom = false;

    WaderListView listView;
    /** 空列表显示的文本框 */
	private TextView emptyView;

	private GiftAdapter adapter;
	private List<GiftItem> gifts;

	/**
	 * 清空礼物
	 */
	private void clearList(){
		pageIndex = 0;
		gifts.clear();
		adapter.notifyDataSetChanged();
		listView.hideFooter();
	}

	/**
	 * 加载数据失败
	 * 需要重写父类的方法，这里加一个减的操作
	 */
	@Override
	protected final void onRequestError(int requestType, int responseCode) {
		// No requestType check is made here: every error steps the page back and releases the
		// request flag.
		pageIndex--;
		requestingFlags[0] = false;

        if(gifts.size() >0){
            listView.showFooterView(2);
        } else {
        	clearList();

	        // 第一次加载出错，显示网络出错提示视图
	        super.onRequestError(requestType, responseCode);
        }
	}

	@Override
	protected final void initData() {
	    doctorId = getIntent().getStringExtra("doctorId");
        docId = getIntent().getStringExtra("doc_id");
        doctorName = getIntent().getStringExtra("doc_name");
		gifts = new ArrayList<GiftItem>();
        adapter = new GiftAdapter(this, gifts, false);
	}

	@Override
	protected final void onViewClick(int viewId) {
		switch(viewId){
		case R.id.view_neterror_tv_btn :
			loadGifts(true);
			break;
		case R.id.title_iv_left :
			finish();
			break;
		// Opens the gift screen for a result with request code 3. Logged-out users are sent to
		// login instead, and the break skips the gift screen.
		case R.id.title_iv_right :
			if(!application.loggedIn) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			Intent thankIntent = new Intent(this, ThankDoctorActivity.class);
			thankIntent.putExtra("docid", docId);
			thankIntent.putExtra("lv_id", doctorId);
			thankIntent.putExtra("doctor_name", doctorName);
			startActivityForResult(thankIntent , 3);
			break;
		// This id belongs to emptyView, so tapping the empty-list prompt starts sending a gift. It
		// does nothing when no "doc_id" extra was given.
		case R.id.thank_send_gift:
			if(!application.loggedIn) {
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			// 送礼物
			if(docId != null){
				Intent giftIntent = new Intent(this, ThankDoctorActivity.class);
				giftIntent.putExtra("docid", docId);
				giftIntent.putExtra("lv_id", doctorId);
				giftIntent.putExtra("doctor_name", doctorName);
				startActivity(giftIntent);
			}
			break;
		default :
			break;
		}
	}

	@Override
	protected final void initTitle() {
		titleText.setText("网友答谢");
		titleRightIcon.setImageResource(R.drawable.selector_btn_edit);
		// Kept invisible until the first successful response makes it visible in onRequestSuccess.
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void onRequestSuccess(int requestType, String response) {
		super.onRequestSuccess(requestType, response);
		try {
			titleRightIcon.setVisibility(View.VISIBLE);
			JsonParser.init();
	        GiftList result = JsonParser.parseGiftList(response);

	        // A total of 0 hides the list and shows the prompt inviting the first gift. Pages
	        // after the first only add to the list.
	        if(result.getTotal() == 0){
                listView.setVisibility(View.GONE);
	            emptyView.setVisibility(View.VISIBLE);
	            NumberUtils.showEmptyText(DoctorThankActivity.this, emptyView,"暂未收到礼物\n我来送第一份心意礼物");
	        }else{
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
	        	gifts.addAll(result.getList());
	        	totalCount = result.getTotal();
				loadedCount = gifts.size();
	        	// Example: a total of 50 after one page of 30 leaves this false and shows footer
	        	// 1. The second page brings the count to 50, sets it true and shows footer 3.
	        	reachedEnd = loadedCount < totalCount ? false : true;
	        	adapter.notifyDataSetChanged();
				if (reachedEnd) {
					listView.showFooterView(3);
				} else {
					listView.showFooterView(1);
				}
	        }
		} catch (Exception e) {
			e.printStackTrace();
			emptyView.setText(R.string.tip_http_request_error);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.doctor_thank_activity);
		listView = (WaderListView) findViewById(R.id.listView);
		// The empty-state view is the clickable gift-sending text, not a separate label.
		emptyView = (TextView) findViewById(R.id.thank_send_gift);
        listView.initLoadingViews(R.layout.part_loading_listitem, R.id.mpb_loading, R.id.txt_loading);
        listView.setHeaderDividersEnabled(false);
        listView.setOnScrollListener(this);
        NumberUtils.adjustListView(listView);
        emptyView.setOnClickListener(this);
        listView.setOnFooterClicklistener(new ThankFooterClickListener(this));
        listView.setAdapter(adapter);
        // The screen starts with the list hidden and a blank empty view until the first response
        // decides which one to show.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("");

        loadGifts(true);
	}

	@Override
	protected void onResume() {
		// Example: after receiving a total of 5, returning here with a stored total of "6" clears
		// the list and reloads page 1. A totalCount of 0 means nothing was loaded, so no reload
		// happens.
		if(totalCount != 0 && NumberUtils.parseInt(DoctorInfoTabActivity.giftTotal) > totalCount){
			clearList();
			loadGifts(true);
		}
		super.onResume();
	}

	public final void loadGifts(boolean firstLoad) {
		if (requestingFlags[0]) {
			return;
		}
		requestingFlags[0] = true;

		// 如果不是上啦加载，才给个动画
		if (firstLoad) {
			this.showLoading();
		}

		netErrorLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);

		// The page is advanced before sending; onRequestError undoes this on failure.
		pageIndex++;

		com.a.a.e.a.b params = new com.a.a.e.a.b();
        params.a("lv_id", doctorId);
		params.a("page", pageIndex + "");
		params.a("count", pageSize + "");

		// Sent with request type 0; the success and error handlers here do not check the type.
		httpClient.post("http://api.example/v4/doctor/gift_comment_list", params,
				responseHandler, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 3){
			int refreshCode = AppState.refreshCode;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first 25 plus 5 visible is at least 30 items, so the next idle scroll state may
		// load another page.
		atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
			if (!reachedEnd) {
				if (!requestingFlags[0]) {
					if (loadedCount > 0) {
						listView.showFooterView(1);
						loadGifts(false);
					} else {
						listView.hideFooter();
						loadGifts(true);
					}

				}
			} else {
				listView.showFooterView(3);
			}
		}
	}

}
