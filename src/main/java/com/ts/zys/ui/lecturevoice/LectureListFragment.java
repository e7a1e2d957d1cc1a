/*
 * Shows one category's lecture courses as a paged list that grows through load-more. The category
 * id travels in the fragment arguments, and each loadLectures call bumps pageNumber and requests
 * that page. The first page is read from cache and then from the network under a per-category
 * cache key, while later pages go straight to the network. handleJson appends each page to
 * lectureItems, or shows an empty view or a no-more footer when a page is empty. A failed request
 * steps pageNumber back so the same page is asked for again, and tapping a row opens the course
 * detail page.
 */
package com.ts.zys.ui.lecturevoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.libs.tools.ToastUtils;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.lecture.LectureListAdapter;
import com.ts.zys.bean.lecture.LectureItem;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

/**讲座-课程列表*/
public class LectureListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullableViewListener, ScrollableHelper.ScrollableContainer
{
    private LectureListAdapter lectureAdapter;
    private JKYRefreshListView refreshListView;
    private TextView emptyView;
    /**
     * handleJson fills this same list in place and then notifies the adapter it was given to in
     * initViews.
     */
    private List<LectureItem> lectureItems;
    private String categoryId;//分类id
    /**
     * Number of the last page requested, 0 before any request; loadLectures increments it and
     * rollbackPageOnError decrements it.
     */
    private int pageNumber;

    private View rootView3;

    public static LectureListFragment newInstance(String categoryId)
    {
        LectureListFragment fragment = new LectureListFragment();
        Bundle bundle = new Bundle();
        // The category id is stored under "pid", the same key later used as the request parameter.
        bundle.putString("pid", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            categoryId = bundle.getString("pid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // loadData looks up the list inside rootView3, so inflateContent must run first, and the
        // list must be set up before loadLectures sends the first request.
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        inflateContent(R.layout.view_listview_jkyrefreshlistview_default);
        loadData();
        loadLectures();//加载首页数据
        return rootView3;
    }

    @Override
    protected final void initViews()
    {
        lectureItems = new ArrayList<>();
        lectureAdapter = new LectureListAdapter(activity, lectureItems, false);
    }

    @Override
    protected final void initData()
    {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData()
    {
        refreshListView = (JKYRefreshListView) rootView3.findViewById(R.id.view_listview_pull2refresh);
        rootView3.findViewById(R.id.view_listview_top).setVisibility(View.GONE);
        emptyView = (TextView) rootView3.findViewById(R.id.view_listview_empty);
        // Pull-to-refresh is off; new pages arrive only through load-more at the bottom, which
        // calls onLoadMore.
        refreshListView.setPullToRefreshEnable(false);
        refreshListView.setPullLoadEnable(true);
        refreshListView.setPullableViewListener(this);
        refreshListView.setOnItemClickListener(this);
        refreshListView.getFooterView().setLoadMoreTipsText("加载更多课程", "松开加载", "正在加载");
        refreshListView.setAdapter(lectureAdapter);
    }

    @Override
    public View getScrollableView()
    {
        return refreshListView;
    }

    /**
     * Left empty because loadData disables pull-to-refresh.
     */
    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onLoadMore()
    {
        loadLectures();
    }


    private void loadLectures()
    {
        // While requestLoading[0] is set, the method returns before pageNumber changes, so
        // repeated load-more triggers do not skip pages.
        if (requestLoading[0]) return;
        //没登录时调接口，弹出toast，跳转登录页面
        if (!app.loggedIn)
        {
            ToastUtils.showToastShort(activity, "登录后才能继续操作哦");
            Navigator.toLogin(activity);
            return;
        }
        // The shared common uid parameter is switched to the unique id for this list call and set
        // back to getUid right after the call is made.
        HttpClient2.getInstance().getCommonParams().put("uid", app.userInfo.getUnique_id());
        HttpParams params = new HttpParams();
        params.put("pid", categoryId);
        // Bumped before the request, e.g. from 0 to 1 on the first call.
        pageNumber ++;
        params.put("page", pageNumber);
        // Only page 1 uses cache-then-request, keyed per category so each category keeps its own
        // cached first page.
        if(pageNumber == 1)
            HttpClient2.getCustomFixedParams("https://www.clinic-app.example/api/curricu/index", HttpClient2.customSignRequestParamsEC(params), 0, CacheMode.FIRST_CACHE_THEN_REQUEST, "lecture_index_" + categoryId, this);
        else
            HttpClient2.getCustomFixedParams("https://www.clinic-app.example/api/curricu/index", HttpClient2.customSignRequestParamsEC(params), 0, this);
        HttpClient2.getInstance().getCommonParams().put("uid", app.userInfo.getUid());
    }

    @Override
    protected void handleJson(int code, String json)
    {
        super.handleJson(code, json);
        if(code == 0)
        {
            JSONObject object = JSONObject.parseObject(json);
            List<LectureItem> items = JSONObject.parseArray(object.getString("list"), LectureItem.class);
            // An empty first page swaps the list for the empty view, and an empty later page
            // changes every footer tip to the no-more text.
            if(items == null || items.size() == 0)
            {
                if(pageNumber == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                }
                else refreshListView.getFooterView().setLoadMoreTipsText("暂无更多课程", "暂无更多课程", "暂无更多课程");
                return;
            }
            // Clearing on page 1 makes a repeated page-1 response, such as the network reply after
            // the cached one, replace the list instead of duplicating it.
            if(pageNumber == 1) lectureItems.clear();
            lectureItems.addAll(items);
            lectureAdapter.notifyDataSetChanged();
        }
    }

    /**某些情况下恢复pageNumber*/
    private void rollbackPageOnError(int code)
    {
        // Only failures of code 0, the list request, step back. For example, a failed page 3
        // leaves pageNumber at 2, so the next load-more asks for page 3 again. A failed first page
        // falls back to 0 and shows the empty view.
        if(code == 0)
        {
            pageNumber--;
            if(pageNumber == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAfter(String json, Exception e, int code)
    {
        super.onAfter(json, e, code);
        // Ends the footer's loading state once a code 0 request finishes.
        if(code == 0) refreshListView.onFinishLoadMore();
    }

    /**加载失败后的处理*/
    @Override
    public void handleNetErr(Call httpCall, Response call, Exception e, int code)
    {
        super.handleNetErr(httpCall, call, e, code);
        rollbackPageOnError(code);
    }

    @Override
    protected void handleResult400(int code, String json)
    {
        super.handleResult400(code, json);
        rollbackPageOnError(code);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Row positions are one higher than their lectureItems index, so position 0 and positions
        // past the end of the list are ignored; for example, position 1 opens lectureItems[0].
        if(position - 1 < 0 || position - 1 >= lectureItems.size()) return;
        Navigator.toLectureDetailActivity(activity, lectureItems.get(position-1).getTitle(), lectureItems.get(position-1).getId(), true);
    }

}
