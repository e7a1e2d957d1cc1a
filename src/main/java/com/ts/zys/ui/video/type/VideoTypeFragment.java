/*
 * Loads the video class groups in one request under id 0 and builds the list from them, adding a
 * title adapter and a row adapter to the recycler view for each group that has at least one item.
 * Parse and network failures for id 0 show a tappable retry hint, and tapping it resends the same
 * request. Tapping a title's more button looks up the class type stored in the view's tag among
 * the saved groups and opens the child-type screen for it, passing the group's name.
 */
package com.ts.zys.ui.video.type;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.Response;
import okhttp3.Call;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.adapter.video.VideoTitleAdapter;
import com.ts.zys.adapter.video.classlist.VideoRowListAdapter;
import com.ts.zys.bean.video.VideoClassGroup;
import com.ts.zys.ui.Navigator;

import java.util.List;

/**
 * 微视
 */
public class VideoTypeFragment extends BaseFragment implements OnChildClickListener {

    private JRecyclerView recyclerView;
    /**
     * Groups from the last parsed response; onClick needs it to find a group's name, so it stays
     * null until a list arrives.
     */
    List<VideoClassGroup> classList;
    private int type;
    private int classType;

    /**
     * The values go into the fragment's arguments Bundle, so initViews can still read them after
     * the system recreates the fragment.
     */
    public static VideoTypeFragment newInstance(int type, int classType) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("class_type", classType);
        VideoTypeFragment fragment = new VideoTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The content layout is inflated before loadData, which looks up the recycler view by id.
        inflateContent(R.layout.view_base_jrecyclerview_layout);
        loadData();
        return view;
    }

    @Override
    protected final void initViews() {
        if (getArguments() != null) {
            // Without arguments both fields keep 0; with arguments, missing keys fall back to type
            // 2 and class type -1.
            type = getArguments().getInt("type", 2);
            classType = getArguments().getInt("class_type", -1);
        }
    }

    @Override
    protected final void initData() {
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected final void loadData() {
        recyclerView = (JRecyclerView)find(R.id.view_base_jrecyclerview);
        showLoadingHint("正在加载，请稍候…");
        loadClasses();
    }

    private void loadClasses() {
        // Nothing is posted while requestLoading[0] is true; index 0 matches the request id used
        // below.
        if (requestLoading[0]) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("type", type);
        // -1 means no class type was given, so the calsstype parameter is omitted.
        if(classType != -1)
            params.put("calsstype", classType);
        HttpClient2.post("https://app.example/v8/video/soclasslist", params, 0, this);
    }

    @Override
    protected void handleJson(int statusCode, String responseString) {
        super.handleJson(statusCode, responseString);

        if (!TextUtils.isEmpty(responseString)) {
            JSONObject json = JSONObject.parseObject(responseString);
            String listString = json.getString("list");

            if (!TextUtils.isEmpty(listString)) {
                classList = JSONArray.parseArray(listString, VideoClassGroup.class);
                boolean hasType = false;
                for (VideoClassGroup classGroup : classList) {
                    // Null groups and groups with a class count of 0 add no adapters, and if every
                    // group is skipped the empty hint is shown.
                    if (classGroup != null && classGroup.getClassCount() > 0) {
                        hasType = true;

                        // Each group adds a header that carries its class type, followed by its
                        // rows, all appended to the recycler view in response order.
                        VideoTitleAdapter titleAdapter = new VideoTitleAdapter(activity,
                                classGroup.getClasstype(),
                                classGroup.getClassname(), true, false, false);
                        titleAdapter.setOnChildClickListener(this);
                        recyclerView.addAdapters(titleAdapter);

                        VideoRowListAdapter classesListAdapter = new VideoRowListAdapter(activity, type, classGroup.getClassList());
                        recyclerView.addAdapters(classesListAdapter);
                    }
                }

                if (!hasType) {
                    showLoadingHint("暂无分类视频数据");
                }
            }
        }
    }

    @Override
    public void handleBaseJsonException(int statusCode) {
        // Only the class request, id 0, gets the retry hint; other ids keep the base handling.
        if (statusCode == 0) {
            showRetryHint("数据解析错误,请点击重试");
        } else {
            super.handleBaseJsonException(statusCode);
        }
    }

    @Override
    public void handleResult400(int status_code, String message) {
        super.handleResult400(status_code, message);
        onRequestError(status_code);
    }

    @Override
    public void handleNetErr(Call httpCall, Response call, Exception e, int status_code) {
        super.handleNetErr(httpCall, call, e, status_code);
        onRequestError(status_code);
    }

    private void onRequestError(int status_code) {
        // Network and 400 failures show the retry hint only for the class request, id 0.
        if (status_code == 0) {
            showRetryHint("网络连接失败,请点击重试");
        }
    }

    private void showRetryHint(String hint) {
        showHint(hint);
        hintText.setEnabled(true);
    }

    private void showLoadingHint(String hint) {
        showHint(hint);
        hintText.setEnabled(false);
    }

    @Override
    protected void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.page_tv_hint) {
            // Tapping the retry hint disables it and resends the class request.
            showLoadingHint("正在加载，请稍候...");
            loadClasses();
        }
    }

    @Override
    public void onClick(View v, int classId) {
        if(v.getId() == R.id.adapter_video_common_title_iv_more){
            // The tag is unboxed to an int, so it must hold an Integer class type; the first group
            // with that class type supplies the title passed on with type and class type.
            int tempClassType = (int)v.getTag();
            for (VideoClassGroup classGroup : classList) {
                if(classGroup != null && classGroup.getClasstype() == tempClassType) {
                    Navigator.toVideoChildType(activity, type, tempClassType, classGroup.getClassname());
                    break;
                }
            }
        }
    }
}
