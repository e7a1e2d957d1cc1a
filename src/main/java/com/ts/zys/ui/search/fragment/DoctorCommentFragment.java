package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.ixvivel.http.HttpClient2;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.search.PatientCommentAdapter;
import com.ts.zys.bean.search.CommentListResult;
import com.ts.zys.bean.search.PatientComment;
import com.ts.zys.parser.search.JsonParser;
import com.ts.zys.view.WaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务点评的一页：全部(level 0)、好评(1)、中评(2)、差评(3)，与患者点评同一接口，滑到底加载下一页
 */
public class DoctorCommentFragment extends BaseFragment implements AbsListView.OnScrollListener {

    private WaderListView listView;
    private final List<PatientComment> comments = new ArrayList<PatientComment>();
    private PatientCommentAdapter adapter;
    /**
     * page counts the pages loaded so far. The request sends page + 1, so the first request asks
     * for page 1.
     */
    private int page = 0;
    private int total;

    public static DoctorCommentFragment newInstance(String docId, int level) {
        DoctorCommentFragment fragment = new DoctorCommentFragment();
        Bundle args = new Bundle();
        args.putString("docid", docId);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The content is built here, and initViews is left empty.
        inflateContent(R.layout.activity_doctor_comment);
        listView = (WaderListView) contentLayout.findViewById(R.id.list_view);
        listView.initLoadingViews(R.layout.part_loading_listitem, R.id.mpb_loading, R.id.txt_loading);
        adapter = new PatientCommentAdapter(activity, comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Only the "all" page loads at once. The other pages wait for firstLoad from the pager.
        if (getArguments().getInt("level") == 0) {
            firstLoad();
        }
    }

    @Override
    protected void initTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    /** 第一次显示这一页时加载 */
    public void firstLoad() {
        // A failed first request leaves page at 0, so the next firstLoad tries again.
        if (page == 0) {
            loadPage();
        }
    }

    private void loadPage() {
        // Nothing is sent when beginRequest returns false.
        if (!beginRequest(0, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("docid", getArguments().getString("docid"));
        params.put("level", getArguments().getInt("level") + "");
        params.put("page", (page + 1) + "");
        params.put("count", pageSize + "");
        HttpClient2.post("http://api.example/v3/doctor/comment_list", params, 0, this);
    }

    @Override
    protected void onDataLoaded(int requestId, String data, boolean isCache) {
        super.onDataLoaded(requestId, data, isCache);
        CommentListResult result;
        try {
            result = JsonParser.parseCommentList(data);
            total = Integer.parseInt(result.getTotal());
        } catch (Exception e) {
            handleBaseJsonException(requestId);
            return;
        }
        // page advances only after a successful parse, so a failed page is requested again next
        // time.
        page++;
        comments.addAll(result.getComments());
        adapter.notifyDataSetChanged();
        if (comments.isEmpty()) {
            showHint("暂无点评", false);
        } else {
            // With 25 in total and 10 per page, pages 1, 2 and 3 are loaded. Then 25 is not below
            // 25, so footer 3 is shown and loading stops.
            listView.showFooterView(comments.size() < total ? 1 : 3);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The page > 0 check keeps scrolling from loading before the first page has arrived.
        if (page > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && comments.size() < total) {
            loadPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
