/*
 * Lists consultation records for the doctor held in DoctorInfoTabActivity.doctorInfo, loading
 * pages of thirty on demand. loadRecords pre-increments nextPage and posts request id 0.
 * onRequestSuccess appends the parsed records, updates count and total and chooses the footer
 * state, while onRequestError rolls nextPage back. requestingFlags[0] guards the first load and
 * all later ones: loadRecords returns while it is set, and both callbacks clear it. Stopping the
 * scroll at the bottom loads the next page, and tapping a row opens QuestionInforActivity for that
 * record.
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
import com.ts.zys.bean.search.DoctorInfo3;
import com.ts.zys.bean.search.QuestionRecord;
import com.ts.zys.bean.search.QuestionRecordList;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.utils.NumberUtils;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;
import com.ts.zys.ui.ask.QuestionInforActivity;

public class DoctorConsultRecordsActivity extends BaseActivity implements OnScrollListener,
        OnItemClickListener {
    /**
     * Read once in initData from a static field of DoctorInfoTabActivity. If it is null there,
     * loadRecords shows an error hint instead of sending a request.
     */
    private DoctorInfo3 doctorInfo;
    /**
     * Copied from items.size() after each non-empty success. onItemClick uses it as the upper
     * bound for taps, and onScrollStateChanged uses it to choose between the footer spinner and
     * the full loading view.
     */
    private int count;
    private int total;
    /**
     * 0 means nothing has been requested yet. loadRecords increments it before sending, so the
     * first request carries page 1.
     */
    private int nextPage = 0;
    private int pageSize = 30;

    private List<QuestionRecord> items;
    private QuestionRecordAdapter adapter;
    private boolean hasLoadedAll = false;
    private boolean atEndOfList = false;

    private Intent intent;
    WaderListView listView;

    @Override
    protected final void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void initData() {
        doctorInfo = DoctorInfoTabActivity.doctorInfo;
        items = new ArrayList<QuestionRecord>();
        adapter = new QuestionRecordAdapter(this, items);
        // A single Intent is reused for every row tap; its extras are overwritten each time before
        // startActivity.
        this.intent = new Intent(this, QuestionInforActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_consult_records);
        listView = (WaderListView) findViewById(R.id.subjectList);
        listView.initLoadingViews(R.layout.record_list_footer, R.id.list_record_progress,
                R.id.list_record_text);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnFooterClicklistener(new ConsultFooterListener(this));
        NumberUtils.applyListStyle(listView);

        loadRecords(true);
    }

    // 加载数据
    void loadRecords(boolean withLoading) {
        // Returning before nextPage is incremented means a blocked call leaves the page counter
        // unchanged.
        if (requestingFlags[0])
            return;

        if (doctorInfo == null) {

            dataLayout.setVisibility(View.GONE);
            showHint("糟糕！医生的咨询记录出错了");
        } else {
            requestingFlags[0] = true;
            if (withLoading) {
                showLoading();
            }
            netErrorLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            // Example: after two successful pages nextPage is 2, so this request sends 3. If it
            // fails, onRequestError brings it back to 2.
            nextPage++;
            com.a.a.e.a.b params = new com.a.a.e.a.b();
            params.a("lv_id", doctorInfo.getLvId());
            params.a("page", "" + nextPage);
            params.a("count", "" + pageSize);
            params.a("substr", "500");
            httpClient.post("http://api.health.example/v3/doctor/doctor_record_list", params, responseHandler, 0);
        }
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
        case R.id.view_neterror_tv_btn:
            loadRecords(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are treated as 1-based, with position p mapping to items[p - 1]. Position 0
        // and anything past count are ignored.
        if (position <= 0 || position > count)
            return;
        QuestionRecord item = items.get(position - 1);
        this.intent.putExtra("title", item.getTitle());
        this.intent.putExtra("questionId", item.getQuestionId());
        // The record's owner is passed as the doctor's lv id taken from doctorInfo, not from the
        // tapped record.
        this.intent.putExtra("userId", doctorInfo.getLvId());
        this.intent.putExtra("type", "0");
        this.intent.putExtra("fromDoctor", true);
        startActivity(this.intent);

    }

    @Override
    protected final void onRequestError(int id, int error) {
        // The page counter is rolled back and the busy flag cleared first, so the next scroll or
        // retry requests the same page again.
        nextPage--;
        requestingFlags[0] = false;
        // If records are already shown, a failure only switches the footer to state 2. With none
        // shown, paging restarts from 0 and the base class shows its error view.
        if (items.size() > 0) {
            listView.showFooterView(2);
        } else {
            nextPage = 0;
            items.clear();
            adapter.notifyDataSetChanged();
            listView.hideFooter();
            super.onRequestError(id, error);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected final void onRequestSuccess(int id, String result) {
        super.onRequestSuccess(id, result);
        // 数据请求成功
        try {
            // The flag is cleared before anything else, so the early return and the catch path
            // both still allow a new load.
            requestingFlags[0] = false;
            // When the doctor's consult status is not 1, the response body is ignored and the
            // no-records hint is shown.
            if (doctorInfo.getConsultStatus() != 1) {
                hintText.setVisibility(View.VISIBLE);
                hintText.setText("暂无对医生的咨询记录");
                return;
            }
            JsonParser.init();
            QuestionRecordList list = JsonParser.parseQuestionRecords(result);
            items.addAll(list.getRecords());

            // items accumulates across pages, so an empty list on page 1 means the doctor has no
            // records. An empty list on a later page means every page came back empty, so the
            // footer shows all loaded.
            if (items.size() == 0 && nextPage == 1) {
                hintText.setText("暂无对医生的咨询记录");
                hintText.setVisibility(View.VISIBLE);
            } else if (items.size() == 0) {
                hasLoadedAll = true;
                listView.showFooterView(3);
                adapter.notifyDataSetChanged();
            } else {
                total = list.getTotal();
                count = items.size();
                // Example: the total is 45 with pages of 30. Page 1 gives count 30 < 45 and footer
                // 1, and page 2 gives count 45, so hasLoadedAll turns true and footer 3 is shown.
                hasLoadedAll = count >= total ? true : false;
                adapter.notifyDataSetChanged();
                if (count <= 0) { // 空界面
                    NumberUtils.showEmptyText(this, hintText, "暂无对医生的咨询记录\n\n在医生简介可以对医生免费咨询");
                    hintText.setVisibility(View.VISIBLE);
                    return;
                }
                // 数据展现
                if (hasLoadedAll) { // 全部数据都加载了
                    listView.showFooterView(3);
                } else { // 还有数据未加载
                    listView.showFooterView(1);
                }
            }

        } catch (Exception e) {
            // Any exception, including a parse failure or a null doctorInfo, ends in the failure
            // hint and dismisses the loading view.
            e.printStackTrace();
            hintText.setText(R.string.reqest_data_failure);
            hintText.setVisibility(View.VISIBLE);
            dismissLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        atEndOfList = (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loading waits until scrolling settles to idle with the last row visible; scrolling that
        // is still moving never triggers a request.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (atEndOfList) {
                if (!hasLoadedAll) {
                    if (!requestingFlags[0]) { // 加载更多
                        // With records already displayed, the next page loads behind the footer
                        // spinner. With none, the footer is hidden and the full-screen loading
                        // view is used instead.
                        if (count > 0) {
                            listView.showFooterView(1);
                            loadRecords(false);
                        } else {
                            listView.hideFooter();
                            loadRecords(true);
                        }
                    }

                } else { // 数据全部加载完毕
                    listView.showFooterView(3);
                }
            }
        }
    }
}
