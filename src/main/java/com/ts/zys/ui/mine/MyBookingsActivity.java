/*
 * Shows the user's bookings as a paged list. showLoadingView posts a page request tagged as task
 * 0. handleJson parses the returned "list" array into BookingInfo items, appends them to
 * loadedItems and refreshes the adapter, which reads that same list. The adapter reports the row
 * to delete through its callback, and a later OK result for request code 1 removes that row
 * locally without reloading.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.Logger;
import com.ts.zys.BaseListviewActivity;
import com.ts.zys.adapter.mine.MyBookingsAdapter;
import com.ts.zys.bean.booking.BookingInfo;

/**
 * 我的预约
 * 
 */
public class MyBookingsActivity extends BaseListviewActivity<BookingInfo> {

    /**
     * 预约列表Adapter
     */
   private MyBookingsAdapter bookingAdapter;
   
   /**
    * 删除预约的标记Position
    */
   int removePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDataView(createListView());
		initView();
		showLoadingView();
	}

	@Override
	protected final void initData() {
		// The adapter is built on loadedItems itself, so changing that list and then calling
		// notifyDataSetChanged is enough to update the rows.
		bookingAdapter = new MyBookingsAdapter(loadedItems, this, adapterCallback);
	}

	@Override
	protected final void handleJson(int taskId, String result) {
        Logger.e("MyBookingsActivity", result);
        switch (taskId) {
            case 0:// 加载我的预约接口
                String listData = JSONObject.parseObject(result).getString("list");
                // pageItems holds only the latest page. Clearing it first keeps earlier pages from
                // being appended to loadedItems a second time.
                pageItems.clear();
                pageItems.addAll(JSONArray.parseArray(listData, BookingInfo.class));
                loadedItems.addAll(pageItems);
                // pageCount ends up as the total number of items loaded so far, not the size of
                // this page.
                pageCount = loadedItems.size();
                bookingAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        super.handleJson(taskId, result);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
	}

	@Override
	protected final void initTitle() {
		titleText.setText("我的预约");
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		listView.setAdapter(bookingAdapter);
	}

	@Override
	protected final void showLoadingView() {
	    super.showLoadingView();
        // Params are built only when tryBeginRequest allows a new page request; otherwise nothing
        // is sent.
        HttpParams params = tryBeginRequest(PAGE_REQUEST, currentPage == 0, null) ? new HttpParams() : null;
        if (null != params) {
            // The counter is incremented before it is sent, so a counter at 0 asks for page 1 and
            // is left at 1.
            params.put("page", String.valueOf(++currentPage));
            params.put("count", String.valueOf(pageSize));
            // Guests are sent uid "0".
            if (application.loggedIn) {
                params.put("uid", application.userInfo.uid);
            } else {
                params.put("uid", "0");
            }
            HttpClient2.post("https://api.example/v8/center/my_yuyue", params, 0, this);
        }
	}
	/**
	 * adapter回调
	 */
	private MyBookingsAdapter.AdapterCallback adapterCallback = new MyBookingsAdapter.AdapterCallback() {

        @Override
        public void callback(int position) {
            // Only the position is kept here. The row is removed later in onActivityResult, once
            // the delete screen returns RESULT_OK.
            removePosition = position;
        }
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            //删除成功
            switch (requestCode) {
                case 1:
                    // Removes by index, using the last position the adapter reported. The list is
                    // changed in place and no reload is requested.
                    loadedItems.remove(removePosition);
                    bookingAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
	}

}
