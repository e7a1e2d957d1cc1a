/*
 * Shows paged search results for a keyword and loads more as the user scrolls to the end. initData
 * builds the adapter over the shared questions list and reads the keyword, and onCreate wires the
 * list and requests the first page. Each response appends items and sets the footer state. page
 * and requestingFlags[0] together keep one request in flight: page is raised before a request and
 * lowered on error, so a retry asks for the same page again. Tapping a row opens its question
 * detail.
 */
package com.ts.zys.ui.ask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.image.ImageLoaderManager;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.ProblemAdapter;
import com.ts.zys.bean.search.ProblemItem;
import com.ts.zys.bean.search.ProblemListResult;
import com.ts.zys.config.ApiConstants;
import com.ts.zys.parser.search.ProblemDataParser;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.utils.SearchHistory;
import com.ts.zys.view.WaderListView;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 关键字问题列表
 */
@SuppressLint("HandlerLeak")
public class QuestionAnswerListActivity extends BaseActivity implements android.widget.AbsListView.OnScrollListener, android.widget.AdapterView.OnItemClickListener  {

	private ImageView backButton;
	private ImageView searchButton;
	private TextView titleText;
	LinearLayout tipBar;
	private TextView tipText;
	public WaderListView listView;
	ImageLoader imageLoader = null;
	private ProblemAdapter adapter;
	String keyword;
	private boolean noFilter;
	
	/**
	 * Last requested page; 0 before the first load.
	 */
	private int page = 0;
	private List<ProblemItem> questions =  new ArrayList<ProblemItem>();
	private ProblemListResult searchResult;
	private int totalCount;
	private int loadedCount;
	private LinearLayout emptyView;
	private TextView emptyText;
	/**
	 * Set by onScroll when the last visible row reaches the end of the list; read when scrolling
	 * stops.
	 */
	private boolean atBottom = false;
	/**
	 * True once loadedCount reaches totalCount; while it is true, scrolling to the end shows
	 * footer 3 instead of requesting.
	 */
	private boolean hasMore;
	private AlphaAnimation fadeAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.question_answer_list_main);	
		
		listView = (WaderListView) findViewById(R.id.question_answer_list);
		tipBar = (LinearLayout) findViewById(R.id.question_answer_tip_bar);
		tipText = (TextView) findViewById(R.id.question_answer_tip_text);
		
		backButton = (ImageView) findViewById(R.id.common_back_button);
		searchButton = (ImageView) findViewById(R.id.common_search_button);
		titleText = (TextView) findViewById(R.id.common_title_text);
		backButton.setOnClickListener(this);
		searchButton.setVisibility(View.INVISIBLE);
		titleText.setText("相关问题");
		
		listView.initLoadingViews(R.layout.loading_view_manual, R.id.loading_progressbar, R.id.loading_button);
		// adapter and keyword are filled in initData, which must have run before this point.
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		NumberUtils.fixListView(listView);
		
		listView.setOnFooterClicklistener(new FooterClickListener(this));
		emptyView = (LinearLayout) findViewById(R.id.question_answer_list_empty);
		emptyText = (TextView) findViewById(R.id.question_answer_list_empty_text);
		// Fades the tip bar from opaque to clear over 5000 ms; the handler hides it when the fade
		// ends.
		fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(5000);

		loadQuestions(keyword, true);
	}
	
	/**
	 * requestingFlags[0] allows one page request at a time, and onRequestSuccess clears it. page is
	 * raised before sending, so the first call asks for page 1.
	 */
	public final void loadQuestions(String keyword, boolean firstTime) {
		if(!requestingFlags[0]) {
			requestingFlags[0] = true;
			if(firstTime) {
				showLoading();
			}
			dataLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			page++;
			HttpParams params = new HttpParams();
			params.put("keywords", keyword);
			// Each page asks for 20 items.
			params.put("count","20");
			params.put("page",page + "");
			params.put("show_msg","1");
			// The nofilter extra adds is_filter=1 to the request.
			if (noFilter) {
				params.put("is_filter", "1");
			}
			httpClient.get(ApiConstants.searchUrl, params, responseHandler, 0);
			// The keyword is recorded in search history on every page request, not only the first.
			SearchHistory.getInstance(getApplicationContext()).add(keyword);
			params.toString();
		}
	}
	
	@Override
	protected final void initData() {
		imageLoader = ImageLoaderManager.getInstance(getApplicationContext())
				.getLoader("img_small");
		adapter = new ProblemAdapter(this, imageLoader, questions);
		keyword = getIntent().getStringExtra("keyword");
		noFilter = getIntent().getBooleanExtra("nofilter", false);
	}
	
	@Override
	protected final void onViewClick(int id) {
		super.onViewClick(id);
		switch(id) {
		case R.id.common_back_button:
			finish();
			break;
		case R.id.common_load_button:
			loadQuestions(keyword, true);
			break;
		}
	}
	
	@Override
	protected final void initTitle() {}
	
	@Override
	protected final void onRequestError(int flag, int type) {
		// Undoes the page++ from loadQuestions so the next attempt fetches the same page. With
		// items already shown, the error goes to the footer; otherwise the base class shows its
		// error view.
		page--;
		if(questions.size() > 0) {
			listView.showFooterView(2);
		} else {
			super.onRequestError(flag, type);
			}
	}
	
	@Override
	protected final void onRequestSuccess(int flag, String msg) {
		super.onRequestSuccess(flag, msg);
		try {
			// Cleared first so a later scroll can request the next page.
			requestingFlags[0] = false;
			netErrorLayout.setVisibility(View.GONE);
			ProblemDataParser.init();
			searchResult = ProblemDataParser.parseProblemList(msg);
			questions.addAll(searchResult.getItems());
			totalCount = Integer.parseInt(searchResult.getTotal());
			loadedCount = questions.size();
			// With a total of 45, two pages give 40 items, so hasMore stays false and footer 1
			// shows; the third page brings 45, which sets hasMore true and shows footer 3.
			hasMore = loadedCount >= totalCount;
			
			adapter.notifyDataSetChanged();
			
			String tipMsgBar = searchResult.getTip();
			// The tip is shown only for the first page, then faded and hidden after 5000 ms.
			if(!TextUtils.isEmpty(tipMsgBar)&&(page==1)) {
				tipText.setText(tipMsgBar);
				tipBar.setVisibility(View.VISIBLE);
				tipBar.startAnimation(fadeAnimation);
				handler.sendEmptyMessageDelayed(0, 5000);
			}
			
			if(loadedCount <= 0){
				showEmptyState(true);
			}else{
				showEmptyState(false);
				if(hasMore){
					listView.showFooterView(3);
				}else{
					listView.showFooterView(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hintText.setText(R.string.no_more_data); 
			hintText.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
		}
	}
	
	private void showEmptyState(boolean bl){
		if(bl){
			String msg = "没有找到 “"+ keyword +"” 相关的问题!";
			emptyText.setText(msg);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives message 0, sent 5000 ms after the tip appears, and hides the tip bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			tipBar.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result from a started screen closes this list too.
		if(resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one from questions: position 1 is questions[0], and
		// position 0 or anything past loadedCount is ignored.
		if (position > 0 && position <= loadedCount) {
			Intent intent = new Intent(getApplicationContext(), QuestionInforActivity.class);
			intent.putExtra("title", questions.get(position - 1).getTitle());
			intent.putExtra("questionId", questions.get(position - 1).getId());
			intent.putExtra("from", 1);
			startActivity(intent);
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
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount)? true : false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the list stops at the end while hasMore is false and no request is pending, it
		// loads the next page behind footer 1 if items exist. Otherwise it hides the footer and
		// reloads with the full loading view.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom) {
			if(!hasMore) {
				if(!requestingFlags[0]){
					if(loadedCount>0){
						listView.showFooterView(1);
						loadQuestions(keyword, false);
					}else{
						listView.hideFooter();
						loadQuestions(keyword, true);
					}
				}
			} else {
				listView.showFooterView(3);
			}
		}
	}
	
}
