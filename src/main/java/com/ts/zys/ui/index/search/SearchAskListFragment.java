/*
 * Lists question posts for a search keyword and pages more in as the user pulls to load more.
 * newInstance stores the first result page, the keyword and the voice-input flag in the arguments,
 * and onCreate unpacks them as page 1. loadData binds the list and adapter to the shared posts
 * list. Each load-more calls sendRequest4search with request code 0; handleJson appends the new
 * posts, and the error, 400 and exception paths roll page back so the same page is asked for
 * again. Tapping a row opens that post's URL in the app web view.
 */
package com.ts.zys.ui.index.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import okhttp3.Response;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixvivel.http.HttpClient2;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.libs.views.jkyrefresh.JKYRefreshListView;
import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;
import com.ts.zys.R;
import com.ts.zys.adapter.search.PostAdapter;
import com.ts.zys.bean.index.Post;
import com.ts.zys.bean.index.SearchResult2;
import com.ts.zys.ui.Navigator;

import java.util.List;

public class SearchAskListFragment extends ScrollAbleFragment implements AdapterView.OnItemClickListener {

    /**
     * One list holds the posts from the initial bundle and every later page; the adapter is built
     * from it, and handleJson appends to it and then notifies the adapter.
     */
    private List<Post> posts;
    private SearchResult2 searchResult;
    private JKYRefreshListView listView;
    private PostAdapter adapter;
    /**
     * Last page requested: 1 stands for the results passed in, it is incremented before each
     * request and decremented when that request fails.
     */
    private int page;
    private String keyword;
    private String isVoice;

    /**
     * The "data", "key_word" and "is_yuyin" keys must match the ones read back in onCreate.
     */
    public static SearchAskListFragment newInstance(String word, String isVoiceInput, SearchResult2 data) {
        SearchAskListFragment fragment = new SearchAskListFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putString("key_word", word);
        args.putString("is_yuyin", isVoiceInput);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final  void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            searchResult = (SearchResult2) args.getSerializable("data");
        keyword = args.getString("key_word");
        isVoice = args.getString("is_yuyin");
        // posts comes straight from the bundled result, so the first page shows without any
        // network call; page 1 marks that it is already loaded.
        posts = searchResult.getPost();
        page = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, c, savedInstanceState);
        inflateContent(R.layout.frag_science_list);
        // loadData is called directly here, after inflateContent, because it looks up the list
        // view inside contentLayout.
        loadData();
        return rootView;
    }

    @Override
    protected final  void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final  void loadData() {
        listView = (JKYRefreshListView) contentLayout.findViewById(R.id.frag_science_list_lv);
        // Only load-more is offered; onRefresh is empty, so the first page never reloads.
        listView.setPullToRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setDividerHeight(0);
        adapter = new PostAdapter(activity, posts, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullableViewListener(new PullableViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                sendRequest4search();
            }
        });

        // An empty first page shows the hint at once; load-more stays enabled anyway.
        if (posts.size() <= 0) {
            showHint("暂无相关的数据");
        }
    }

    public void sendRequest4search(){
        // The requestLoading[0] flag lets only one search request run at a time, so repeated
        // load-more triggers do not skip pages.
        if (requestLoading[0]) {
            return;
        }
        requestLoading[0] = true;
        // The page is raised before sending, so the first load-more asks for page 2.
        page++;
        HttpParams params = new HttpParams();
        params.put("kw", keyword);
        params.put("page", page+"");
        params.put("is_yuyin",isVoice);
        if (app.locationSuccess){
            params.put("city",prefs.getStringData("myCity",""));
            params.put("province",prefs.getStringData("province",""));
        }
        if (app.location != null) {
            params.put("latitude", app.location.latitude + "");
            params.put("longitude", app.location.longitude + "");
        }
        params.put("zhineng", app.userInfo.getZhineng());
        // A user who is not logged in, or has no uid, is sent as uid "0".
        if (app.loggedIn && app.userInfo.uid != null) {
            params.put("uid",app.userInfo.uid);
        } else {
            params.put("uid","0");
        }
        // Request code 0 is how handleJson, showRequestError, handleResult400 and onAfter
        // recognise this search.
        HttpClient2.get("https://api.example/v8/search", params, 0, this);
    }

    @Override
    protected void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        try {
            SearchResult2 obj = JSONObject.parseObject(json, SearchResult2.class);
            if (requestCode == 0){
                if (obj != null && obj.getPost() != null) {
                    // A page with fewer than 10 posts is treated as the last one: for example, 7
                    // returned posts are appended and load-more is switched off.
                    if (obj.getPost().size() < 10) {
                        listView.setPullLoadEnable(false);
                    }
                    posts.addAll(obj.getPost());
                } else {
                    // A null result or null post list also ends paging.
                    listView.setPullLoadEnable(false);
                }
            }
            if (posts.size() <= 0) {
                showHint("暂无相关的数据");
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            super.handleBaseJsonException();
            // A parse failure rolls the page back, so the next load-more requests the same page
            // again.
            if (requestCode == 0){
                page--;
            }
        }
    }

    @Override
    protected final void showRequestError(Response call, int requestCode) {
        super.showRequestError(call, requestCode);
        // On a network error the page is rolled back so it can be retried.
        if (requestCode == 0){
            page--;
        }
    }

    @Override
    protected void handleResult400(int requestCode, String json) {
        super.handleResult400(requestCode, json);
        // A 400 response rolls the page back in the same way.
        if (requestCode == 0){
            page--;
        }
    }

    @Override
    protected void handleBaseJsonException() {
        super.handleBaseJsonException();
    }

    @Override
    public void onAfter(String json,Exception e, int requestCode) {
        super.onAfter(json,e,requestCode);
        // Ends the list's load-more state for the search request so the footer can trigger again.
        if (requestCode == 0){
            listView.onFinishLoadMore();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        // Position 0 is skipped and later positions are shifted by one, so position 1 opens
        // posts[0]; the i <= size check keeps i - 1 in range.
        if (i == 0 ) return;
        if (posts != null && i <= posts.size()) {
            Post post =  posts.get(i - 1);
            Navigator.toAPPWeb(activity, post.getUrl(), post.getTitle());
        }
    }

    @Override
    public View getScrollableView() {
        // The list is what the enclosing scrollable container tracks.
        return listView;
    }
}
