/*
 * Lists consultation records for one doctor, one page at a time. loadRecords advances the page and
 * requests 30 records, with requestingFlags[0] blocking overlapping requests. onRequestSuccess
 * appends each page to the shared records list, then picks the empty hint or a footer state: 1
 * when more pages remain, 3 at the end. onRequestError rolls the page back. Scroll callbacks ask
 * for the next page when the list comes to rest at the bottom, and a tap on a record opens its
 * question detail.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.QuestionRecordAdapter;
import com.ts.zys.bean.search.QuestionRecord;
import com.ts.zys.bean.search.QuestionRecordList;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.ask.QuestionInforActivity;

public class DoctorAskRecordActivity extends BaseActivity implements OnScrollListener,OnItemClickListener{
	WaderListView listView;
	private QuestionRecordAdapter recordAdapter;
	private List<QuestionRecord> records;
	private Intent questionIntent;
	
	/**
	 * page counts the requests made: it is 0 before any and is raised before each request.
	 * loadedCount and totalCount come from the last successful reply.
	 */
	private int pageSize=30,page=0,loadedCount,totalCount;
	private String doctorId;
	private boolean isLastPage=false,isAtBottom=false;
	
	@Override
	protected final void initData() {
		doctorId=getIntent().getStringExtra("lv_id");
		records=new ArrayList<QuestionRecord>();
		recordAdapter=new QuestionRecordAdapter(this,records);
		
		// One intent is reused for every record tap; its extras are overwritten on each click.
		questionIntent=new Intent(this, QuestionInforActivity.class);
	}
	
	@Override
	protected final void initTitle() {
		titleText.setText("咨询记录");
		titleRightIcon.setImageResource(R.drawable.zys_help);
		titleRightIcon.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_doctor_ask_record);
		
		listView=(WaderListView) findViewById(R.id.lv_record);
		listView.initLoadingViews(R.layout.footer_waderlistview,R.id.tv_footer_default,R.id.loading_footer_listview_id);
		listView.setAdapter(recordAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnFooterClicklistener(new FooterClickListener(this));
		NumberUtils.initListView(listView);
		loadRecords(true);
	}
	
	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.btn_ask_record:
			loadRecords(true);
			break;
		case R.id.btn_back_doctor:
			finish();
			break;
		case R.id.btnOperate:
			Intent intent=new Intent(this,SearchWebViewActivity.class);
			intent.putExtra("link", "http://api.example/common/web/family_help");
			intent.putExtra("title", "服务说明");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	void loadRecords(boolean isShowLoadingBar){
		// requestingFlags[0] stops a second request while one is still out; onRequestError clears
		// it so the next scroll or tap can retry.
		if (!requestingFlags[0]) {
			requestingFlags[0]=true;
			if (isShowLoadingBar) {
				showLoading();
			}
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			// Incrementing before the request makes the first call ask for page 1; onRequestError
			// undoes the increment.
			page++;
			com.a.a.e.a.b params=new com.a.a.e.a.b();
			params.a("lv_id", doctorId);
			params.a("page", ""+page);
			params.a("count",  ""+pageSize);
			params.a("substr",  "500");
			httpClient.get("http://api.example/v3/doctor/doctor_record_list", params, responseHandler, 0);
		}
	}
	
	@Override
	protected final void onRequestSuccess(int codeTag, String str) {
		super.onRequestSuccess(codeTag, str);
		try {
			titleRightIcon.setVisibility(View.VISIBLE);
			JsonParser.getInstance();
			QuestionRecordList list=JsonParser.parseQuestionRecords(str);
			records.addAll(list.getRecords());
			
			// records holds every page so far, so a size of 0 past page 1 means the earlier pages
			// were empty too; that case is treated as the end of the list.
			if (records.size()==0 && page==1) {
				hintText.setText("暂无对医生的咨询记录");
				hintText.setVisibility(View.VISIBLE);
			}else if (records.size()==0) {
				isLastPage=true;
				listView.showFooterView(3);
				recordAdapter.notifyDataSetChanged();
			}else {
				totalCount=list.getTotal();
				loadedCount=records.size();
				// With a total of 75, the loaded count after pages 1, 2 and 3 is 30, 60 and 75, so
				// isLastPage becomes false, false and then true.
				isLastPage=loadedCount<totalCount?false:true;
				recordAdapter.notifyDataSetChanged();
				if (loadedCount<=0) {
	                NumberUtils.setHintText(this, hintText,"暂无对医生的咨询记录\n\n在医生简介可以对医生免费咨询");
	                hintText.setVisibility(View.VISIBLE);
				}else if (isLastPage) {
					listView.showFooterView(3);
				}else{
					listView.showFooterView(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			hintText.setText(R.string.empty_error_load);
			hintText.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void onRequestError(int codeTag, int loadWay) {
		// Rolling the page back makes a retry ask for the same page. When records exist they are
		// kept and footer state 2 is shown. Otherwise everything resets to page 0 and the base
		// class shows its error view.
		page--;
		requestingFlags[0]=false;
		if (records.size()>0) {
			listView.showFooterView(2);
		}else {
			page=0;
			records.clear();
			recordAdapter.notifyDataSetChanged();
			listView.hideFooter();
			super.onRequestError(codeTag, loadWay);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// isAtBottom is true once the last visible row reaches the list's total item count; the
		// next method reads it when scrolling stops.
		isAtBottom=(firstVisibleItem+visibleItemCount)>=totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts only when scrolling comes to rest at the bottom, not on every scroll
		// event.
		if (scrollState==OnScrollListener.SCROLL_STATE_IDLE && isAtBottom) {
			if (!isLastPage) {
				if (!requestingFlags[0]) {
					// With records on screen, only the footer spinner shows; with none, the footer
					// is hidden and the full loading view is used instead.
					if (loadedCount>0) {
						listView.showFooterView(1);
						loadRecords(false);
					}else {
						listView.hideFooter();
						loadRecords(true);
					}
				}
			}else {
				listView.showFooterView(3);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records start at position 1, as the position-1 index assumes. Positions outside 1 to
		// loadedCount, such as the row before the records or the footer, do nothing.
		if (position>0 && position<=loadedCount) {
			QuestionRecord record=records.get(position-1);
			questionIntent.putExtra("title", record.getTitle());
			questionIntent.putExtra("questionId", record.getQuestionId());
			questionIntent.putExtra("userId", doctorId);
			questionIntent.putExtra("type", "0");
			questionIntent.putExtra("fromDoctor", true);
			startActivity(questionIntent);
		}
	}
}
