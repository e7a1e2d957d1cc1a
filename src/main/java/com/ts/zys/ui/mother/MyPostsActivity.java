/*
 * Shows the current user's own posts as a paged pull-to-refresh list, with a search box that
 * switches the screen between history tags, live keyword suggestions and the results list. Every
 * request goes through HttpClient2 with a request code: 1 for the first page, 2 for the next page,
 * 3 for a delete and 4 for suggestions. All replies come back through handleJson, onAfter and the
 * failure handlers, which branch on that code. The fields keyword and page are shared state sent
 * with every list request, so they must be set before loadPosts runs. Search history is read from
 * the cache in initData, trimmed by search and written back in onDestroy.
 */
package com.ts.zys.ui.mother;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.swipe.c.a_2;
import com.google.android.flexbox.FlexboxLayout;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.divider.RecyclerDivider;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.libs.tools.SoftKeyboardObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.mother.MotherPostsAdapter;
import com.ts.zys.adapter.mother.SearchTipsAdapter;
import com.ts.zys.bean.mother.MotherPostBean;
import com.ts.zys.bean.mother.SearchTipsBean;
import com.ts.zys.ui.Navigator;
import com.ts.zys.utils.DialogUtils;
import com.ts.zys.views.BaseDialog;
import com.ts.zys.views.TipsEditText;
import okhttp3.Response;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */

public class MyPostsActivity extends BaseActivity implements OnItemBeanClickListener<MotherPostBean>, OnChildBeanClickListener<MotherPostBean> {

    /**
     * One-based page number sent with each list request. Refresh, search and retry reset it to 1,
     * load-more increments it before sending, and a failed load-more decrements it again.
     */
    protected int page = 1;
    MotherPostsAdapter postsAdapter;
    /**
     * Filled from the code 4 reply; tapping one of its rows runs a search for that text.
     */
    private SearchTipsAdapter tipsAdapter;

    /**
     * Ordered most recent first. search moves a repeated keyword to the front rather than adding
     * it twice.
     */
    List<String> searchHistory;          //历史搜索
    //用于记录删除帖子的位置
    int pendingDeletePosition = -1;

    /**
     * 刷新
     */
    SmartRefreshLayout refreshLayout;
    //需要搜索的关键词
    String keyword;

    /**
     * topLayout holds the search bar. handleJson hides it only when there are no posts and no
     * keyword, so a user with an empty search result can still change the query.
     */
    private LinearLayout emptyLayout, topLayout;
    private TextView emptyMsgText;
    private RelativeLayout tipsLayout;
    RelativeLayout searchHistoryLayout;

    TipsEditText searchEditText;//搜索输入框
    FlexboxLayout searchHistoryTags; //搜索历史
    JRecyclerView postsRecyclerView; //帖子列表
    RecyclerView tipsRecyclerView; //搜索关键词提示

    /**
     * Created in initData and detached in onDestroy. initListeners registers on it, so initData
     * has to run before initListeners.
     */
    private SoftKeyboardObserver keyboardObserver;
    /**
     * 是否用户点击了搜索
     */
    boolean userTriggered;

    /**
     * 软键盘收起时是否需要重新加载
     */
    boolean pendingLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListeners looks up views in this layout with find, so the layout must be inflated
        // first.
        inflateDataLayout(R.layout.act_mother_my_posts_layout);

        initListeners();
    }

    @Override
    protected final void initData() {
        keyboardObserver = new SoftKeyboardObserver();

        // History is stored as a JSON array of strings. A missing value, an empty value or one
        // that fails to parse falls back to an empty list, which search and onDestroy then work
        // on.
        String history = cacheHelper.getStringData("mother_my_posts_search_history", null);
        if (TextUtils.isEmpty(history)) {
            searchHistory = new ArrayList<String>();
        } else {
            try {
                searchHistory = JSONArray.parseArray(history, String.class);
            } catch (Exception e) {
                searchHistory = new ArrayList<String>();
            }
        }
    }

    @Override
    protected final void initViews() {
        titleText.setText("我的帖子");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        refreshLayout = find(R.id.act_mother_my_posts_refresh_layout);
        postsRecyclerView = find(R.id.act_mother_my_posts_rv);
        tipsLayout = find(R.id.act_mother_my_posts_rl_tips);
        emptyLayout = find(R.id.act_mother_my_posts_ll_empty);
        topLayout = find(R.id.act_mother_my_posts_ll_top);

        tipsRecyclerView = find(R.id.act_mother_my_posts_tips_rv);

        // The ids passed to click are the ones doClickAction branches on.
        click(R.id.act_mother_my_posts_search_history_clear);
        searchHistoryTags = find(R.id.act_mother_my_posts_search_history_tag);
        searchHistoryLayout = find(R.id.act_mother_my_posts_search_history_layout);
        searchEditText = find(R.id.act_mother_my_posts_et_search);
        click(R.id.act_mother_my_posts_iv_search);
        emptyMsgText = find(R.id.act_mother_my_posts_tv_empty_msg);

        tipsAdapter = new SearchTipsAdapter(this);
        tipsAdapter.setOnItemBeanClickListener(new OnItemBeanClickListener<String>() {
            @Override
            public void onItemClick(View v, int pos, String bean) {
                // setText fires onTextChanged, which sends a suggestion request; search then
                // cancels it through the searchTips tag.
                keyword = bean;
                searchEditText.setText(keyword);
                userTriggered = true;
                search();
            }
        });
        tipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tipsRecyclerView.addItemDecoration(RecyclerDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_e5e5e5_inset_x30));
        tipsRecyclerView.setAdapter(tipsAdapter);

        // Shows the one-time tip until the know button stores false under the same key. While the
        // tip is visible, onEditTextClick does not open the history panel.
        boolean isFirstTip = cacheHelper.getBooleanData("my_posts_tips", true);
        tipsLayout.setVisibility(isFirstTip ? View.VISIBLE : View.GONE);
        click(R.id.act_mother_my_posts_iv_know);

        postsAdapter = new MotherPostsAdapter(this);
        postsRecyclerView.addAdapters(postsAdapter);
        postsAdapter.setMode(a_2.a_3.Single);
        postsAdapter.setOnChildBeanClickListener(this);
        postsAdapter.setOnItemBeanClickListener(this);
        postsRecyclerView.addItemDecoration(RecyclerDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_e5e5e5).includeLastItemBottom());

        // When scrolling stops while the search panel or the suggestions are showing, the keyboard
        // is hidden. This is skipped while postsAdapter.isItemRemoving is set, and also before the
        // user has touched the search box.
        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !postsAdapter.isItemRemoving) {
                    if (userTriggered && (searchHistoryLayout.getVisibility() == View.VISIBLE || tipsRecyclerView.getVisibility() == View.VISIBLE)) {
                        com.ixvivel.libs.tools.ApkInstaller.hideKeyBoard(MyPostsActivity.this, searchEditText);
                    }
                }
            }
        });

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderPulling(header, percent, offset, headerHeight, extendHeight);
                // Sets the header colour on every pull callback, so it matches the page background
                // during each drag.
                header.setPrimaryColor(getResources().getColor(R.color.bg_color));
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1, and its code 1 reply replaces the whole
                // list.
                page = 1;
                loadPosts();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments before the request so the new page number is sent. If the request
                // fails, handleRequestFailure undoes this.
                page++;
                loadMorePosts();
            }
        });

        /* EditText键盘搜索点击事件*/
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any call that carries a KeyEvent, or the IME search action, starts a search with
                // the trimmed text. Returning true consumes the action.
                if (null != event || EditorInfo.IME_ACTION_SEARCH == actionId) {
                    userTriggered = true;
                    keyword = searchEditText.getText().toString().trim();
                    search();
                    return true;
                }
                return false;
            }
        });

        /* EditText焦点监听 */
        searchEditText.setEditTextInputListener(
                new TipsEditText.EditTextInputInterface() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Set on any focus change, including losing focus, because onTextChanged
                        // only reacts after this flag is set.
                        userTriggered = true;
                        if (hasFocus) {
                            // Gaining focus with an empty box hides the list and shows the history
                            // tags instead.
                            if (refreshLayout != null && TextUtils.isEmpty(searchEditText.getText().toString())) {
                                if (refreshLayout.getVisibility() == View.VISIBLE) {
                                    refreshLayout.setVisibility(View.GONE);
                                }
                                addSearchHistoryTags();
                                searchHistoryLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onEditTextClick(View v) {
                        if (null != refreshLayout && refreshLayout.getVisibility() == View.VISIBLE) {
                            refreshLayout.setVisibility(View.GONE);
                        }

                        // A click opens the history panel only if the first-use tip is gone, the
                        // box is empty and it has focus.
                        if (null != tipsLayout && tipsLayout.getVisibility() == View.GONE
                                && TextUtils.isEmpty(searchEditText.getText().toString()) && searchEditText.hasFocus()) {
                            addSearchHistoryTags();

                            searchHistoryLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignores text changes before the user has touched the search box or while it is
                // unfocused, so text set at other times does not send suggestion requests.
                if (userTriggered && searchEditText.isFocused()) {
                    //捕捉输入时的提示词
                    keyword = searchEditText.getText().toString().trim();
                    //输入内容为空时
                    if (TextUtils.isEmpty(keyword)) {
                        // Clearing the text switches back from suggestions to the history panel.
                        searchHistoryLayout.setVisibility(View.VISIBLE);
                        tipsRecyclerView.setVisibility(View.GONE);
                    } else {
                        if (tipsRecyclerView.getVisibility() == View.GONE) {
                            tipsRecyclerView.setVisibility(View.VISIBLE);
                        }

                        if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                            searchHistoryLayout.setVisibility(View.GONE);
                        }

                        if (refreshLayout.getVisibility() == View.VISIBLE) {
                            refreshLayout.setVisibility(View.GONE);
                        }
                        // Each non-empty keystroke sends a new suggestion request; captureKeywords
                        // first cancels the previous one.
                        captureKeywords(keyword);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        keyboardObserver.observeSoftKeyboard(this, new SoftKeyboardObserver.OnSoftKeyboardListener() {
            @Override
            public void onSoftKeyboardHide(int popupHeight, int softKeyboardHeight) {
                // Clears pendingLoad before loading, so a later keyboard hide does not load again.
                // An empty keyword never triggers a load here.
                if (pendingLoad && !TextUtils.isEmpty(keyword)) {
                    pendingLoad = false;
                    loadPosts();
                }
            }

            @Override
            public void onSoftKeyboardShow(int popupHeight, int softKeyboardHeight) {

            }
        });

        //加载数据
        page = 1;
        // The first load shows the page hint and uses code 1. Its reply or failure later replaces
        // or keeps that hint.
        showHint("正在加载，请稍候…");
        loadPosts();
    }

    /**
     * 开始搜索
     */
    final void search() {
        //清除关键词的请求任务
        HttpClient2.getInstance().cancelTag("searchTips");

        // An empty keyword is not recorded but still runs the search. For example, history
        // [a,b,c,d,e] with keyword c becomes [c,a,b,d,e], and keyword f becomes [f,a,b,c,d].
        if (!TextUtils.isEmpty(keyword)) {
            for (String history : searchHistory) {
                // Breaking right after remove keeps the for-each loop from continuing over the
                // changed list, which would throw.
                if (history.equals(keyword)) {
                    searchHistory.remove(history);
                    break;
                }
            }

            searchHistory.add(0, keyword);
            // Trims the history to five entries, dropping the oldest from the end.
            while (searchHistory.size() > 5) {
                searchHistory.remove(5);
            }
        }

        // Hides both search panels before loading. The code 1 reply decides whether the list or
        // the empty view is shown.
        if (searchHistoryLayout != null && searchHistoryLayout.getVisibility() == View.VISIBLE) {
            searchHistoryLayout.setVisibility(View.GONE);
        }
        if (tipsRecyclerView != null && tipsRecyclerView.getVisibility() == View.VISIBLE) {
            tipsRecyclerView.setVisibility(View.GONE);
        }
        showLoading();

        page = 1;
        loadPosts();
    }

    /**
     * 加载贴子
     */
    final void loadPosts() {
        // Returns without sending when tryBeginRequest refuses code 1.
        if (!tryBeginRequest(1, false, ""))
            return;

        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("page", page);
        // keyword is null until the search box, a suggestion or a history tag sets it.
        params.put("kw", keyword);

        HttpClient2.post("https://api.example/v8/abaoma/mylist", params, 1, this);
    }

    /**
     * 加载下一页帖子
     */
    private void loadMorePosts() {
        if (!tryBeginRequest(2, false, ""))
            return;

        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("page", page);
        params.put("kw", keyword);

        // Same endpoint and parameters as loadPosts, but code 2 makes handleJson append the reply
        // instead of replacing the list.
        HttpClient2.post("https://api.example/v8/abaoma/mylist", params, 2, this);
    }

    /**
     * 删除帖子
     */
    private void deletePost(String id) {
        if (!beginRequestWithLoading(3))
            return;

        HttpParams params = new HttpParams();
        params.put("unique_id", application.userInfo.uniqueId);
        params.put("tid", id);
        params.put("op", 1);

        // Code 3 makes handleJson scroll to the top and refresh from page 1, so the deleted post
        // disappears through a reload.
        HttpClient2.post("https://api.example/v8/abaoma/delart", params, 3, this);
    }

    /**
     * 显示搜索历史标签
     */
    private void addSearchHistoryTags() {
        // Rebuilds every tag from searchHistory. The layout is made visible here only when it is
        // hidden and history is non-empty; callers also make it visible themselves.
        if (searchHistoryLayout.getVisibility() == View.GONE && searchHistory.size() > 0) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        }
        searchHistoryTags.removeAllViews();
        for (String history : searchHistory) {
            View tagView = layoutInflater.inflate(R.layout.layout_mother_search_history_tag, null);
            // The view tag holds the history text, and both click handlers read the keyword back
            // from it.
            tagView.setTag(history);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userTriggered = true;
                    keyword = (String) v.getTag();
                    searchEditText.setText(keyword);
                    search();
                }
            });
            ((TextView) tagView.findViewById(R.id.layout_mother_search_tag_tv)).setText(history);
            ((ImageView) tagView.findViewById(R.id.layout_mother_search_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the delete icon is a direct child of the inflated tag root.
                    // remove(String) drops the first equal entry from the list, and the change is
                    // persisted in onDestroy.
                    View parentTag = (View) v.getParent();
                    searchHistory.remove((String) parentTag.getTag());
                    searchHistoryTags.removeView(parentTag);
                }
            });
            searchHistoryTags.addView(tagView);
        }
    }

    /**
     * 请求搜索关键词提示
     */
    private void captureKeywords(String kw) {
        // Cancelling by tag drops older in-flight requests for earlier text, so suggestions follow
        // the latest input.
        HttpClient2.getInstance().cancelTag("searchTips");
        HttpParams params = new HttpParams();
        params.put("kw", kw);
        params.put("unique_id", application.userInfo.uniqueId);

        HttpClient2.post("https://api.example/v8/abaoma/sohotlist", params, 4, this, "searchTips");
    }

    private static List<MotherPostBean> parseList(String json) {
        // Expects a JSON object whose indexList field holds the post array. A body that is not an
        // object throws, and callers route that to handleBaseJsonException. Callers treat a null
        // result as no posts.
        return JSONArray.parseArray(JSONObject.parseObject(json).getString("indexList"), MotherPostBean.class);
    }

    @Override
    public void handleJson(int requestCode, String json) {
        super.handleJson(requestCode, json);
        switch (requestCode) {
            case 1:
                try {
                    List<MotherPostBean> data = parseList(json);
                    // Code 1 replaces the list; a null result leaves it empty.
                    postsAdapter.clear();
                    if (data != null) {
                        postsAdapter.setData(data);
                    }
                    if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                        searchHistoryLayout.setVisibility(View.GONE);
                    }
                    if (tipsRecyclerView.getVisibility() == View.VISIBLE) {
                        tipsRecyclerView.setVisibility(View.GONE);
                    }
                    // With no posts and no keyword, the search bar is hidden and the no-posts
                    // message is shown. With a keyword, the bar stays visible and the message says
                    // no matching posts.
                    if (postsAdapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(keyword)) {
                            topLayout.setVisibility(View.GONE);
                            emptyMsgText.setText("您暂未发表任何帖子!");
                        } else {
                            topLayout.setVisibility(View.VISIBLE);
                            emptyMsgText.setText("您暂未发表相关帖子!");
                        }
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    handleBaseJsonException();
                }
                break;
            case 2:
                try {
                    List<MotherPostBean> moreData = parseList(json);
                    // Appends at the end. An empty or null page tells the refresh layout that
                    // there is no more data and shows a toast.
                    if (moreData != null && moreData.size() != 0) {
                        postsAdapter.addAll(postsAdapter.getItemCount(), moreData);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();

                        showToast("已全部加载完毕");
                    }
                } catch (Exception e) {
                    handleBaseJsonException();
                }
                break;
            case 3:
                if (refreshLayout != null && postsRecyclerView != null) {
                    // Scrolling to the top first lets autoRefresh show its header. autoRefresh
                    // runs onRefresh, which resets page to 1 and sends a code 1 request.
                    postsRecyclerView.scrollToPosition(0);
                    refreshLayout.autoRefresh();
                }
                break;
            case 4:
                // Suggestions replace the history panel and the list while the user types.
                if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                    searchHistoryLayout.setVisibility(View.GONE);
                }
                if (refreshLayout.getVisibility() == View.VISIBLE) {
                    refreshLayout.setVisibility(View.GONE);
                }
                if (tipsRecyclerView.getVisibility() == View.GONE) {
                    tipsRecyclerView.setVisibility(View.VISIBLE);
                }
                SearchTipsBean tipsBean = JSONObject.parseObject(json, SearchTipsBean.class);
                tipsAdapter.setData(tipsBean);

                break;
        }
    }

    @Override
    public void onAfter(String responseString, Exception e, int requestCode) {
        super.onAfter(responseString, e, requestCode);
        if (requestCode == 1) {
            // Ends the pull-down or load-more indicator for codes 1 and 2 after a 500 ms delay;
            // codes 3 and 4 have no indicator.
            refreshLayout.finishRefresh(500);
        } else if (requestCode == 2) {
            refreshLayout.finishLoadMore(500);
        }
    }

    @Override
    public void handleBaseJsonException() {
        super.handleBaseJsonException();
        // The error hint is shown only when nothing is listed, so a parse failure during load-more
        // keeps the posts already shown.
        if (postsAdapter != null && postsAdapter.getItemCount() == 0)
            showHint("数据解析错误,请点击重试");
    }

    @Override
    public void handleResult400(int responseCode, String url) {
        super.handleResult400(responseCode, url);

        handleRequestFailure(responseCode);
    }

    @Override
    public void handleNetErr(Call call, Response okCall, Exception e, int requestCode) {
        super.handleNetErr(call, okCall, e, requestCode);

        handleRequestFailure(requestCode);
    }

    /**
     * For code 1 with an empty list, shows a hint whose tap reloads page 1 through doClickAction.
     * For code 2, it undoes the page++ from onLoadMore: a failure while fetching page 3 sets page
     * back to 2, so the next load-more asks for 3 again.
     */
    private void handleRequestFailure(int requestCode) {
        if (requestCode == 1) {
            if (postsAdapter != null && postsAdapter.getItemCount() == 0)
                showHint("网络连接失败,请点击重试");
        } else if (requestCode == 2) {
            page--;
        }
    }

    @Override
    protected void doClickAction(int clickId) {
        super.doClickAction(clickId);

        if (clickId == R.id.act_mother_my_posts_iv_know) {
            // Stores false so the tip stays hidden on later visits.
            cacheHelper.setBooleanData("my_posts_tips", false);
            tipsLayout.setVisibility(View.GONE);
        } else if (clickId == R.id.act_mother_my_posts_search_history_clear) {     //清空历史
            userTriggered = true;
            // Clears history only after confirmation, then re-renders the now empty tag list.
            DialogUtils.showDialog(this, "确认删除全部历史搜索记录？", "确认", "取消",
                    new BaseDialog.OnCustomListener() {
                        @Override
                        public void onCustomResult(int result) {
                            if (result == BaseDialog.RESULT_CONFIRM) { //确认删除
                                searchHistory.clear();
                                addSearchHistoryTags();
                            }
                        }
                    }
            );
        } else if (clickId == R.id.act_mother_my_posts_iv_search) {        //搜索
            userTriggered = true;
            keyword = searchEditText.getText().toString().trim();
            search();
        } else if (clickId == R.id.page_tv_hint) {
            // The retry hint restarts from page 1 with the current keyword.
            page = 1;
            showHint("正在加载，请稍候...");

            loadPosts();
        }

    }

    @Override
    public void onClick(View clickTarget, int position, final MotherPostBean bean) {
        // Edit and delete each come from one of three row layouts, for picture, text and video
        // posts. The row's swipe item is closed before acting.
        if (clickTarget.getId() == R.id.adapter_mother_my_posts_pic_tv_editor
                || clickTarget.getId() == R.id.adapter_mother_my_posts_txt_tv_editor
                || clickTarget.getId() == R.id.adapter_mother_my_posts_video_tv_editor) {        //编辑
            postsAdapter.closeItem(position);
            Navigator.toMotherEditPost(this, bean.getId(), bean.getType(), bean.getTitle(), bean.getContent(),
                    bean.getUname(), bean.getVideoid(), bean.getSource_url(), new Navigator.OnEditMotherPostListener() {
                        @Override
                        public void onChanged(int id, int type, String title, String content, String post_ids, String videoId, String pictures) {
                            // Any saved edit reloads from page 1; the changed values passed to
                            // onChanged are not used.
                            page = 1;
                            showLoading();

                            loadPosts();
                        }
                    });
        } else if (clickTarget.getId() == R.id.adapter_mother_my_posts_pic_tv_del
                || clickTarget.getId() == R.id.adapter_mother_my_posts_txt_tv_del
                || clickTarget.getId() == R.id.adapter_mother_my_posts_video_tv_del) {        //删除
            postsAdapter.closeItem(position);
            // 精华帖删除前需再次确认
            if (1 == bean.getIndex_essence()) {
                // Deleting a post with index_essence equal to 1 needs a second confirmation, while
                // any other post is deleted at once.
                DialogUtils.showDialog(this, "该帖子已被设置为精华帖，确认删除吗？", "确定", "取消",
                        new BaseDialog.OnCustomListener() {
                            @Override
                            public void onCustomResult(int result) {
                                if (result == BaseDialog.RESULT_CONFIRM) { //确认删除
                                    pendingDeletePosition = position;
                                    deletePost(bean.getId());
                                }
                            }
                        }
                );
            } else {
                pendingDeletePosition = position;
                deletePost(bean.getId());
            }
        }
    }

    @Override
    public void onItemClick(View clickTarget, int position, MotherPostBean bean) {
        // Tapping the row body opens the post's detail page by id.
        Navigator.toMotherPostDetails(this, bean.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the history as a JSON array of strings for initData to read back. An empty history
        // removes the key, so the next visit starts with an empty list.
        if (searchHistory.size() > 0) {
            cacheHelper.setStringData("mother_my_posts_search_history", JSONArray.toJSONString(searchHistory));
        } else {
            cacheHelper.remove("mother_my_posts_search_history");
        }

        if (null != keyboardObserver) {
            keyboardObserver.removeGlobalOnLayoutListener(this);
        }
    }
}
