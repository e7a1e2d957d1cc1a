/*
 * Lists the gifts the user has given, loading 10 at a time and sending the id of the last loaded
 * gift, and appends each response to the gifts list the adapter reads. Loads start from onCreate,
 * a footer tap, the reload button, and scrolling that stops at the end. requesting[0] keeps loads
 * from overlapping. onRequestSuccess recomputes itemCount and allLoaded from the response total,
 * chooses between the empty view and the list, and sets the footer state. Tapping a gift opens one
 * of two doctor screens depending on that gift's doctor type.
 */
package com.ts.zys.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.person.GiftAdapter;
import com.ts.zys.bean.gift.GiftItem;
import com.ts.zys.bean.gift.GiftList;
import com.ts.zys.parser.gift.GiftParser;
import com.ts.zys.ui.search.DoctorIndexActivity;
import com.ts.zys.ui.search.doctor.DoctorInfoTabActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.ToastUtils2;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

public class MyGiftActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private WaderListView listView;
	private TextView emptyView;
	private GiftAdapter adapter;
	/**
	 * Assigned only in initData, and it must be non-null before the adapter is built in onCreate
	 * and before loadGifts reads its size.
	 */
	private List<GiftItem> gifts;

	private int totalCount = 0;
	private int itemCount;
	
	private boolean allLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_gift);
		
		listView = (WaderListView) findViewById(R.id.gift_listview);
		emptyView = (TextView) findViewById(R.id.gift_empty);
		emptyView.setText("暂无心意礼物");
		
		NumberUtils.setupListView(listView);
		
		listView.setOnItemClickListener(this);
		listView.initLoadingViews(R.layout.attention_listview_footer_view, R.id.footer_progress, R.id.footer_text);
		listView.setHeaderDividersEnabled(false);
		adapter = new GiftAdapter(this, gifts, true);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new WaderListView.OnFooterClickListener() {
            @Override
            public void onFooterClick() {
            	loadGifts(false);
            }
        });
		loadGifts(true);
	}
	
	/**
	 * With refresh true, the full loading view is shown; with false, the list stays visible and
	 * only the footer shows progress. When not logged in, a toast is shown and nothing is sent.
	 */
	private void loadGifts(boolean refresh) {
		if (!app.loggedIn) {
            ToastUtils2.show(getApplicationContext(), "请先登录");
            return;
		}
		if (requesting[0]) {
			return;
		}
		
		requesting[0] = true;
		
		if (refresh) {
			showLoading();
		}
		
		reloadLayout.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		com.a.a.e.a.b params = new com.a.a.e.a.b();
		params.a("uid", app.userInfo.getUid());
		params.a("count", "10");
		// The lastid value is the id of the last loaded gift; it is left out when the list is
		// empty or that id is empty.
		int length = gifts.size();
		if(length > 0) {
			GiftItem gift = gifts.get(length-1);
			if(gift != null && !TextUtils.isEmpty(gift.getId())){
				params.a("lastid", gift.getId());
			}
		}
		httpClient.post("http://api.clinic.example/v4/doctor/my_give_gift", params, responseHandler, 0);
	}

	@Override
	protected final void onViewClick(int vId) {
		super.onViewClick(vId);
		switch (vId) {
		case R.id.go_back:
			this.finish();
			break;
		case R.id.reload:
			loadGifts(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRequestError(int stype, int ecode) {
		// With gifts already shown, the footer switches to state 2; otherwise the base class shows
		// its error view.
		if (gifts.size() > 0) {
			listView.showFooterView(2);
		} else {
			super.onRequestError(stype, ecode);
		}
	}
	
	@Override
	protected final void onRequestSuccess(int stype, String result) {
		super.onRequestSuccess(stype, result);
		try {
			GiftParser.getInstance();
			GiftList giftList = GiftParser.parseGiftList(result);
			totalCount = giftList.getTotal();
			// Each response is appended; nothing in this class clears gifts, including the reload
			// path.
			gifts.addAll(giftList.getList());
			adapter.notifyDataSetChanged();
			itemCount = gifts.size();
			// For example, with a total of 25, after two loads itemCount is 20, so allLoaded stays
			// false and the footer shows state 1; after the third load it is 25, and the footer
			// shows state 3.
			if(itemCount < totalCount){
				allLoaded = false;
			} else {
				allLoaded = true;
			}
			if(itemCount <= 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else if(allLoaded) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				listView.showFooterView(3);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				listView.showFooterView(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void initData() {
		gifts = new ArrayList<GiftItem>();
	}
	
	@Override
    protected final void initTitle() {
        titleText.setText("心意礼物");
        titleRightButton.setVisibility(View.INVISIBLE);
    }

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.a.g.a(this).a("img_small").e();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.a.g.a(this).a("img_small").d();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list reports positions one past the index in gifts; positions outside the list are
		// ignored.
		int pos = position - 1;
		if(pos >= 0 && pos < gifts.size()){
			GiftItem item = this.gifts.get(pos);
			// A gift with doctor type 1 opens DoctorIndexActivity, and any other type opens
			// DoctorInfoTabActivity.
			if(item.getDocType() == 1) {
				Intent intent = new Intent(this, DoctorIndexActivity.class);
				intent.putExtra("lv_id", item.getLvId());
				intent.putExtra("docid", item.getDocId());
	            startActivity(intent);
			} else {
				Intent intent = new Intent(this, DoctorInfoTabActivity.class);
	            intent.putExtra("doctorId", item.getLvId());
	            intent.putExtra("doctorName", item.getDocId());
	            intent.putExtra("from", 2);
	            startActivity(intent);
			}
		}
	}

	
	private boolean isNearEnd;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last visible position must reach the total exactly, not within one.
		isNearEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && isNearEnd && gifts.size()>0) {
            if(!allLoaded) {
            	if(requesting[0] == false) {
            		// When itemCount is above 0, the load shows in the footer; otherwise the full
            		// loading view is used and the footer is hidden.
            		if(itemCount > 0) {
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
