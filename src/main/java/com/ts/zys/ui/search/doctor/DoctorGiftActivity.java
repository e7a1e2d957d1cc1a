/*
 * Shows the gifts a doctor has received, paged 30 at a time from one endpoint with request id 0,
 * and offers a button to thank the doctor. moreBtn is both the empty-state text and the thank
 * button: it is visible while the list is hidden, and the two swap once a response with a non-zero
 * total arrives. loadGifts pre-increments nextPage and sets requestingFlags[0]; onRequestSuccess
 * appends and chooses the footer state, and onRequestError rolls the page back. onResume reloads
 * from page 1 when DoctorInfoTabActivity.giftTotal exceeds the total already loaded.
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

/**
 * 感恩盒
 */
public class DoctorGiftActivity extends BaseActivity implements OnScrollListener {
    private TextView moreBtn; // 感谢医生的按钮
    WaderListView listView;

    private String lv_id; // 医生id
    /**
     * The server-reported total from the last success. It stays 0 until a non-empty response
     * arrives, which keeps the onResume reload check off.
     */
    private int total; // 获得礼物数量
    /**
     * onScrollStateChanged reads this to decide whether a follow-up load shows the footer spinner
     * or the full loading view.
     */
    private int listSize; // 每次加载列表数据之后的数量
    private int nextPage = 0; // 页面
    private int pageSize = 30; // 每页大小

    private List<GiftItem> items; // 数据集合
    private GiftAdapter adapter; // 数据适配器
    private boolean hasLoadedAll = false; // 是否已经全部加载
    private boolean atEndOfList = false;

    @Override
    protected final void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void initData() {
        lv_id = getIntent().getStringExtra("doctorId");
        items = new ArrayList<GiftItem>();
        // The adapter and this activity share the same items list, so clearing or appending here
        // and calling notifyDataSetChanged updates the rows.
        adapter = new GiftAdapter(this, items, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_doctor_gift);

        moreBtn = (TextView) findViewById(R.id.more_doctor_contribution);
        listView = (WaderListView) findViewById(R.id.contributors_list);
        listView.setHeaderDividersEnabled(false);
        listView.initLoadingViews(R.layout.record_list_footer, R.id.list_record_progress,
                R.id.list_record_text);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        moreBtn.setOnClickListener(this);
        listView.setOnFooterClicklistener(new GiftFooterListener(this));
        NumberUtils.applyListStyle(listView);

        // The list stays hidden and the button blank until the first response decides which of the
        // two to show.
        listView.setVisibility(View.GONE);
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setText("");
        loadGifts(true);
    }

    // 加载数据
    public final void loadGifts(boolean withLoading) {
        // Returns while a request is flagged, before nextPage is touched, so overlapping calls
        // cannot skip a page.
        if (requestingFlags[0])
            return;

        requestingFlags[0] = true;
        if (withLoading) {
            showLoading();
        }
        netErrorLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        nextPage++; // 页数递增
        com.a.a.e.a.b params = new com.a.a.e.a.b();
        params.a("lv_id", lv_id);
        params.a("page", "" + nextPage);
        params.a("count", "" + pageSize);
        httpClient.post("http://api.health.example/v4/doctor/gift_comment_list", params, responseHandler, 0);
    }

    @Override
    protected final void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
        case R.id.more_doctor_contribution: // 谢谢医生
            // Logged-out users are sent to login. A logged-in user with no doctor info loaded gets
            // no response to the tap.
            if (!application.loggedIn) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                if (DoctorInfoTabActivity.doctorInfo != null) {
                    Intent i = new Intent(this, ThankDoctorActivity.class);
                    // The doctor id and name come from the static doctor info, while lv_id comes
                    // from this activity's "doctorId" extra.
                    i.putExtra("docid", DoctorInfoTabActivity.doctorInfo.getDocId());
                    i.putExtra("lv_id", lv_id);
                    i.putExtra("doctor_name", DoctorInfoTabActivity.doctorInfo.getName());
                    startActivity(i);
                }
            }
            break;
        case R.id.view_neterror_tv_btn:
            loadGifts(true);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3) {
            int flag = AppState.resultFlag;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Example: 5 gifts are loaded and the tab now reports "6", so the list is cleared,
        // nextPage reset to 0 and page 1 fetched again. A total of 0 never triggers this.
        if (total != 0 && NumberUtils.parseInt(DoctorInfoTabActivity.giftTotal) > total) {
            nextPage = 0;
            items.clear();
            adapter.notifyDataSetChanged();
            listView.hideFooter();
            loadGifts(true);
        }
        super.onResume();
    }

    @Override
    protected final void onRequestSuccess(int id, String result) {
        super.onRequestSuccess(id, result);
        try {
            JsonParser.init();
            GiftList list = JsonParser.parseGiftList(result);
            // 空数据
            if (list.getTotal() == 0) { // 空界面
                listView.setVisibility(View.GONE);
                moreBtn.setVisibility(View.VISIBLE);
                NumberUtils.showEmptyText(this, moreBtn, "暂未收到礼物\n我来送第一份心意礼物");
                return;
            }

            // 数据展示
            listView.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);

            items.addAll(list.getList());
            total = list.getTotal();
            listSize = items.size();

            // 加载完毕
            hasLoadedAll = listSize >= total ? true : false;
            adapter.notifyDataSetChanged();

            // 数据展现
            if (hasLoadedAll) { // 全部数据都加载了
                listView.showFooterView(3);
            } else { // 还有数据未加载
                listView.showFooterView(1);
            }

        } catch (Exception e) {
            // Any exception shows the failure text on the button and hides the list; items keeps
            // whatever earlier pages added.
            e.printStackTrace();
            moreBtn.setText(R.string.reqest_data_failure);
            moreBtn.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        atEndOfList = (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (atEndOfList) {
                if (!hasLoadedAll) {
                    if (!requestingFlags[0]) { // 加载更多
                        // Follow-up pages load behind the footer spinner once gifts are listed;
                        // otherwise the footer is hidden and the full loading view is used.
                        if (listSize > 0) {
                            listView.showFooterView(1);
                            loadGifts(false);
                        } else {
                            listView.hideFooter();
                            loadGifts(true);
                        }
                    }

                } else { // 数据全部加载完毕
                    listView.showFooterView(3);
                }
            }
        }

    }

    @Override
    protected final void onRequestError(int id, int error) {
        // The page is rolled back and the busy flag cleared. With gifts already listed only the
        // footer switches to state 2; with none, paging resets to 0 and the base class shows its
        // error view.
        nextPage--;
        requestingFlags[0] = false;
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
}
