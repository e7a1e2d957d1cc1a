/*
 * Shows a doctor's purchase records as a paged list of ten per page. onCreate issues request 0 for
 * page 1, and stopping at the bottom of the list advances currentPage and issues request 1 for the
 * next page. Both go to the same endpoint, and the action number comes back as the id in
 * onRequestSuccess and onRequestError. Case 0 there handles the empty view and reveals the screen,
 * while case 1 only appends. Records pile up in items, which the adapter shares, until
 * hasLoadedAll records that the server total has been reached.
 */
package com.ts.zys.ui.search.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.search.BuyRecordAdapter;
import com.ts.zys.bean.search.BuyRecord;
import com.ts.zys.bean.search.BuyRecordResult;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.ui.search.SearchWebViewActivity;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Buy records of doctor
 */
public class DoctorBuyRecordActivity extends BaseActivity implements OnScrollListener {

    private BuyRecordAdapter adapter;
    /**
     * Shared with the adapter from initData onward, so records are appended in place and followed
     * by notifyDataSetChanged rather than swapped for a new list.
     */
    private List<BuyRecord> items;
    private String docid;
    /**
     * hasLoadedAll is set once items.size() reaches the reported total and blocks further page
     * loads. atEndOfList is rewritten on every onScroll callback and read in onScrollStateChanged.
     */
    private boolean hasLoadedAll, atEndOfList;
    WaderListView listView;
    /**
     * A 1-based page number sent with each request. It is raised before each bottom-of-list load
     * and lowered again if that load fails, so the next attempt asks for the same page.
     */
    int currentPage = 1;

    /**
     * To load buy records
     * 
     * @param action 0 for the first load, 1 for the loads when scroll bottom
     */
    public final void loadRecords(int action) {
        // action is used both as the index into requestingFlags and as the request id passed to
        // httpClient.post, so the callbacks can tell the first load (0) from a follow-up page (1).
        requestingFlags[action] = true;
        com.a.a.e.a.b params = new com.a.a.e.a.b();
        switch (action) {
        case 0:
        case 1:
            params.a("docid", docid);
            params.a("page", "" + currentPage);
            params.a("count", "10");
            httpClient.post("http://api.health.example/v5/family/buy_records_doctor", params, responseHandler, action);
            break;
        default:
            break;
        }
    }

    @Override
    protected final void initTitle() {
        titleText.setText("购买记录");
        titleRightIcon.setImageResource(R.drawable.title_icon_help);
        // The help icon stays invisible until the first page succeeds; case 0 of onRequestSuccess
        // shows it, and a click on it opens the service-description web page.
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initData() {
        items = new ArrayList<BuyRecord>();
        adapter = new BuyRecordAdapter(this, items);
        docid = getIntent().getStringExtra("docid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_buy_record);
        listView = (WaderListView) findViewById(R.id.recordList);
        listView.setOnScrollListener(this);
        NumberUtils.applyListStyle(listView);
        listView.initLoadingViews(R.layout.record_list_footer, R.id.list_record_progress,
                R.id.list_record_text);

        listView.setOnFooterClicklistener(new BuyRecordFooterListener(this));
        listView.setAdapter(adapter);
        // Initial data loading
        dataLayout.setVisibility(View.GONE);
        showLoading();
        loadRecords(0);
    }

    @Override
    protected final void onViewClick(int viewId) {
        switch (viewId) {
        case R.id.title_iv_left:
            finish();
            break;
        case R.id.view_neterror_tv_btn:
            // A retry is accepted only while no first-page request is flagged, so repeated taps on
            // the error button do not send duplicate requests.
            if (!requestingFlags[0]) {
                netErrorLayout.setVisibility(View.GONE);
                showLoading();
                loadRecords(0);
            }
            break;
        case R.id.title_iv_right:
            Intent intent = new Intent(DoctorBuyRecordActivity.this, SearchWebViewActivity.class);
            intent.putExtra("link", "http://api.health.example/common/web/family_help");
            intent.putExtra("title", "服务说明");
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the last row is visible, no page request is running and
        // the server total has not been reached; each state change that meets this fires once
        // because requestingFlags[1] is set by loadRecords.
        if (atEndOfList && !requestingFlags[1] && !hasLoadedAll) {
            // The page is advanced before the request. onRequestError for id 1 steps it back, so a
            // failed page does not leave a gap.
            currentPage++;
            listView.showFooterView(1);
            loadRecords(1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: first visible 5, visible count 6 and total 11 give 11 >= 11, which is true. An
        // empty list (0 + 0 >= 0) also counts as being at the end.
        atEndOfList = (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    protected final void onRequestSuccess(int id, String result) {
        switch (id) {
        case 0:
            titleRightIcon.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
            try {
                JsonParser.init();
                BuyRecordResult res = JsonParser.parseBuyRecords(result);

                // An empty first page shows the hint and leaves the footer unchanged, so no paging
                // footer appears.
                if (res.records.size() == 0) {
                    // Empty view
                    hintText.setText("该医生暂没有购买记录");
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    items.addAll(res.records);
                    adapter.notifyDataSetChanged();

                    // Footer 3: everything loaded, 1: more to load
                    if (res.total <= items.size()) {
                        hasLoadedAll = true;
                        listView.showFooterView(3);
                    } else {
                        listView.showFooterView(1);
                    }
                }
            } catch (JSONException e) {
                // A parse failure only reveals the hint text, with whatever text it already held;
                // items and the footer keep their earlier state.
                hintText.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            break;

        // Follow-up pages skip the empty check; an empty page simply re-tests the total against
        // the items already held.
        case 1:
            try {
                JsonParser.init();
                BuyRecordResult res = JsonParser.parseBuyRecords(result);
                items.addAll(res.records);
                adapter.notifyDataSetChanged();

                if (res.total <= items.size()) {
                    hasLoadedAll = true;
                    listView.showFooterView(3);
                } else {
                    listView.showFooterView(1);
                }
            } catch (JSONException e) {
                hintText.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRequestError(int id, int error) {
        if (id == 0) {
            // First-page failures go to the base class's error handling. Page failures roll the
            // page number back and switch the footer to state 2.
            super.onRequestError(id, error);
        } else if (id == 1) {
            currentPage--;
            listView.showFooterView(2);
        }
    }
}
