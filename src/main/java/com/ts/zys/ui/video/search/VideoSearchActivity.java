/*
 * Runs the video search screen: it shows hot search words, sends keyword searches and lists the
 * results in sections. onCreate inflates the layout and calls initListeners, which wires the
 * cancel button, the keyboard action and the text watcher, shows any hot words cached from the
 * last start and then requests a fresh list. Requests are told apart by id: 0 is a keyword search
 * and 1 is the hot-word list, and handleJson and the error hooks branch on that id. A tap on the
 * view with id page_tv_hint repeats the search with the current text.
 */
package com.ts.zys.ui.video.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.video.VideoTitleAdapter;
import com.ts.zys.adapter.video.classlist.VideoRowListAdapter;
import com.ts.zys.bean.video.VideoListResponse;
import com.ts.zys.ui.Navigator;
import com.ts.zys.views.TipsEditText;

import java.util.List;

public class VideoSearchActivity extends BaseActivity  implements OnChildClickListener {

    TipsEditText searchEditText;
    JRecyclerView resultList;
    private FlexboxLayout hotSearchLayout;
    LinearLayout hotSearchContainer;

    List<String> hotSearchWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_video_search_layout);
        initListeners();
    }

    @Override
    protected final void initViews() {
        // The default title bar is swapped for the search bar, which is inserted at index 0 so
        // that it sits above the content.
        baseLayout.removeView(titleLayout);
        View titleSearchLayout = layoutInflater.inflate(R.layout.view_video_search_title_layout,
        baseLayout, false);
        baseLayout.addView(titleSearchLayout, 0);
    }

    @Override
    protected final void initData() {
        //数据在initListeners中处理
    }

    @Override
    protected final void initListeners() {
        click(R.id.view_video_search_tv_cancel);

        hotSearchContainer = find(R.id.act_video_search_ll_hot_search);

        searchEditText = find(R.id.view_video_search_et_search_text);
        resultList = find(R.id.act_video_search_rv_search_result);

        hotSearchLayout = find(R.id.act_video_search_fbl_hot_search);
        searchEditText.setOnEditorActionListener(new VideoSearchEditorListener(this));
        searchEditText.addTextChangedListener(new VideoSearchTextWatcher(this));
        // Cached words are shown at once, before the network reply arrives; showHotSearch runs
        // again when fresh words come in.
        String wordsJson = cacheHelper.getStringData("video_hot_search", "");

        if (!TextUtils.isEmpty(wordsJson)) {
            hotSearchWords = JSONArray.parseArray(wordsJson, String.class);
            showHotSearch();
        }

        // The post is sent only when beginRequestWithLoading agrees; id 1 routes the reply to the
        // hot-word branch of handleJson.
        if (beginRequestWithLoading(1)) {
            HttpParams params = new HttpParams();
            HttpClient2.post("https://app.video-host.example/v8/video/sohotlist", params, 1, this);
        }
    }

    @Override
    protected void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.view_video_search_tv_cancel) {
            finish();
        } else if (id == R.id.page_tv_hint) {
            // A blank or whitespace-only keyword is refused with a toast, and no request is sent.
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                showToast("你还没有输入搜索关键词喔");
                return;
            }

            // The hint is disabled while loading so that it cannot start a second search.
            showMessageDisableSearch("正在加载，请稍候...");
            searchVideo(searchEditText.getText().toString().trim());
        }
    }

    private void searchVideo(String s) {
        if (beginRequestWithLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("kw", s);
            // Id 0 routes the reply to the search branch of handleJson, which reads three result
            // lists from it.
            params.put("type", 0);
            HttpClient2.post("https://app.video-host.example/v8/video/sosolist", params, 0, this);
        }
    }

    @Override
    protected void handleJson(int requestId, String result) {
        super.handleJson(requestId, result);
        if (requestId == 0) {
            VideoListResponse resultData = JSONObject.parseObject(result, VideoListResponse.class);
            // Old sections are cleared first; without this step, each search would append its
            // sections below the previous ones.
            resultList.getDelegateAdapter().clear();
            resultList.getDelegateAdapter().notifyDataSetChanged();
            // Stays true unless at least one list is non-empty; for example, three null or empty
            // lists leave it true and the no-data hint is shown.
            boolean hasNoData = true;
            if (resultData.getZlysList() != null && !resultData.getZlysList().isEmpty()) {
                // Each non-empty list adds a header and a row adapter with the same number (1, 2
                // or 5); the header reports taps to onClick in this class.
                VideoTitleAdapter header = new VideoTitleAdapter(this,
                        1, "漫画健康", true, true, true);
                header.setOnChildClickListener(this);
                resultList.addAdapters(header);
                resultList.addAdapters(new VideoRowListAdapter(this,
                        1, resultData.getZlysList()));
                hasNoData = false;
            }

            if (resultData.getWspList() != null && !resultData.getWspList().isEmpty()) {
                VideoTitleAdapter header = new VideoTitleAdapter(this,
                        2, "医生微视", true, true, true);
                header.setOnChildClickListener(this);
                resultList.addAdapters(header);
                resultList.addAdapters(new VideoRowListAdapter(this,
                        2, resultData.getWspList()));
                hasNoData = false;
            }
            if (resultData.getJkjzList() != null && !resultData.getJkjzList().isEmpty()) {
                VideoTitleAdapter header = new VideoTitleAdapter(this,
                        5, "健康讲座", true, true, true);
                header.setOnChildClickListener(this);
                resultList.addAdapters(header);
                resultList.addAdapters(new VideoRowListAdapter(this,
                        5, resultData.getJkjzList()));
                hasNoData = false;
            }
            // The result list replaces the hot words even when the search found nothing.
            resultList.setVisibility(View.VISIBLE);
            hotSearchContainer.setVisibility(View.GONE);

            if (hasNoData) {
                showMessageDisableSearch("暂无搜索数据");
            }

        } else if (requestId == 1) {
            // The reply is parsed before it is cached, so text that is not a word list is never
            // stored for the next start; it gets the base parse error handling instead.
            try {
                hotSearchWords = JSONArray.parseArray(result, String.class);
            } catch (JSONException e) {
                handleBaseJsonException(requestId);
                return;
            }
            cacheHelper.setStringData("video_hot_search", result);
            showHotSearch();
        }
    }

    private void showHotSearch() {
        if (hotSearchWords != null && !hotSearchWords.isEmpty()) {
            hotSearchContainer.setVisibility(View.VISIBLE);
            // Earlier tags are removed because this can run twice per start, once for cached words
            // and once for the server reply, and the tags would otherwise appear twice.
            hotSearchLayout.removeAllViews();
            final int color = ContextCompat.getColor(this, R.color.color_gray_text_666666);
            final Resources resources = getResources();
            // Sizes come from dimension resources, already converted to pixels for the current
            // screen.
            final int padding = resources.getDimensionPixelSize(R.dimen.x45);
            final int height = resources.getDimensionPixelSize(R.dimen.x66);
            for (String word : hotSearchWords) {
                TextView textView = new TextView(this);
                textView.setHeight(height);
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(word);
                // A plain setTextSize value is in scaled pixels.
                textView.setTextSize(14);
                textView.setPadding(padding, 0, padding, 0);
                textView.setBackgroundResource(R.drawable.bg_cornor_x33_e3e3e3);
                textView.setTextColor(color);
                textView.setOnClickListener(new VideoSearchTagClickListener(this));
                hotSearchLayout.addView(textView);
            }
        } else {
            // A null or empty word list hides the whole hot-search block.
            hotSearchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleBaseJsonException(int requestId) {
        // Only a failed search gets a hint that can be tapped to retry; other request ids fall
        // back to the base handling.
        if (requestId == 0) {
            showMessageEnableSearch("数据解析错误,请点击重试");
        } else {
            super.handleBaseJsonException(requestId);
        }

    }

    /**
     * HTTP 400 replies are treated like network failures once the base handling has run.
     */
    @Override
    public void handleResult400(int requestId, String resultData) {
        super.handleResult400(requestId, resultData);
        handleNetError(requestId);
    }

    @Override
    public void handleNetErr(Call call, Response ocall, Exception e, int requestId) {
        super.handleNetErr(call, ocall, e, requestId);
        handleNetError(requestId);
    }

    /**
     * Only search failures show a message; a failed hot-word request leaves any cached words
     * already on screen.
     */
    private void handleNetError(int requestId) {
        if (requestId == 0) {
            showMessageEnableSearch("网络连接失败,请点击重试");
        }
    }

    /**
     * The two helpers differ only in whether the hint view is enabled, which decides whether it
     * accepts taps.
     */
    private void showMessageEnableSearch(String message) {
        showHint(message);
        hintText.setEnabled(true);
    }

    private void showMessageDisableSearch(String message) {
        showHint(message);
        hintText.setEnabled(false);
    }

    @Override
    public void onClick(View view, int position) {
        // The more button's tag is read as an int and sent, along with the trimmed keyword, to the
        // more-results page.
        if (view.getId() == R.id.adapter_video_common_title_iv_more) {
            Navigator.toVideoSearchMoreResult(this, (int) view.getTag(),
                    searchEditText.getText().toString().trim());
        }
    }
}
