/*
 * Shows a learning classroom screen: a heading, a vertical marquee of recommended posts and a list
 * of lectures, all filled from one GET request carrying the user's unique id. The lecture and
 * recommendation lists start empty in initData, and the adapter is bound to the same items list,
 * which handleJson clears and refills before notifying it. Marquee flipping starts only when there
 * is more than one recommendation, both after loading and on each resume, and stops on pause.
 * Tapping a lecture opens either a web page or the lecture player, depending on whether it has a
 * class id.
 */
package com.ts.zys.ui.mother;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.model.HttpParams;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemClickListener;
import com.ixvivel.http.HttpClient2;
import com.ts.zys.BaseActivity;
import com.ts.zys.R;
import com.ts.zys.adapter.mother.LearningClassAdapter;
import com.ts.zys.adapter.mother.MarqueeAdapter;
import com.ts.zys.bean.mother.ClassLecture;
import com.ts.zys.bean.mother.DiaryPost;
import com.ts.zys.ui.Navigator;
import com.ts.zys.ui.lecturevoice.LecturePlayerActivity;
import com.ts.zys.views.marquee.VerticalMarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 宝妈\学习课堂
 */

public class LearningClassActivity extends BaseActivity implements OnChildClickListener, OnItemClickListener {
    private LearningClassAdapter classAdapter;
    /**
     * The same list instance is given to classAdapter, so it must be changed in place and never
     * reassigned.
     */
    private List<ClassLecture> items;

    private VerticalMarqueeView marqueeView;
    /**
     * Starts empty so onResume can check its size before the response arrives; each response
     * replaces it rather than changing it in place.
     */
    private List<DiaryPost> recommendList;
    private TextView titleView;
    private String tid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateDataLayout(R.layout.act_learning_class_layout);
        // initListeners reads classAdapter, so initData must already have run by this point.
        initListeners();

        // The hint and request go out only when tryBeginRequest agrees; code 0 is the only request
        // this screen makes.
        if (tryBeginRequest(0, true, null)) {
            showHint("");
            HttpParams params = new HttpParams();
            params.put("unique_id", application.userInfo.getUnique_id(), new boolean[0]);
            HttpClient2.get("https://api.example/v8/abaoma/classroom", params, 0, this);
        }
    }

    @Override
    protected final void initData() {
        items = new ArrayList<>();
        recommendList = new ArrayList<>();
        classAdapter = new LearningClassAdapter(this, items);
    }

    @Override
    protected final void initViews() {
        titleText.setText("宝妈学习课堂");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListeners() {
        marqueeView = (VerticalMarqueeView) find(R.id.act_learning_class_marqueeview);
        titleView = (TextView) find(R.id.act_learning_class_tv_text_explain);

        RecyclerView recyclerView = (RecyclerView) find(R.id.act_learning_class_recyclerview);
        recyclerView.setLayoutManager(new VirtualLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        classAdapter.setOnItemClickListener(this);
        classAdapter.setOnChildClickListener(this);
        recyclerView.setAdapter(classAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Items without a class id are plain links opened in the web view; the others launch the
        // player with the class id and the item's own id.
        if (TextUtils.isEmpty(items.get(position).getClass_id())) {
            Navigator.toAPPWeb(this, items.get(position).getUrl(), items.get(position).getTitle());
        } else {
            Intent intent = new Intent(this, LecturePlayerActivity.class);
            intent.putExtra("lectureId", items.get(position).getClass_id());
            intent.putExtra("posId", items.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Child clicks open the lecture details for the item's class id, with the final flag
        // false.
        Navigator.toLectureDetailActivity(this, items.get(position).getTitle(), items.get(position).getClass_id(), false);
    }

    @Override
    protected void handleJson(int requestCode, String data) {
        super.handleJson(requestCode, data);
        try {
            // org.json is used here for optString, which returns an empty string for a missing
            // key, while fastjson's JSONArray parses the embedded arrays.
            JSONObject jsonObject = new JSONObject(data);
            tid = jsonObject.optString("tid");
            String index_tuijian_str = jsonObject.optString("index_tuijian_str");
            StringBuilder builder = new StringBuilder(index_tuijian_str);
            // Breaks the heading after its second character when it is longer than two, e.g.
            // "ABCDE" becomes "AB" with "CDE" on the next line.
            if (builder.length() > 2) builder.insert(2, "\n");
            titleView.setText(builder.toString());
            recommendList = JSONArray.parseArray(jsonObject.optString("index_tuijian"), DiaryPost.class);
            // A missing array yields null from parseArray; replacing it with an empty list keeps
            // the size checks here and in onResume working.
            if (recommendList == null) recommendList = new ArrayList<>();
            MarqueeAdapter marQueeAdapter = new MarqueeAdapter(recommendList);
            // Each response installs a fresh marquee adapter with its own click listener.
            marQueeAdapter.setMarqueeClickListener(new RecommendClickListener(this));
            marqueeView.setAdapter(marQueeAdapter);
            if (recommendList.size() > 1) marqueeView.startFlipping();
            else marqueeView.stopFlipping();
            // Old lectures are cleared before the new ones are added; if parsing fails partway,
            // the steps already done stay applied and the error is only printed.
            items.clear();
            items.addAll(JSONArray.parseArray(jsonObject.optString("list"), ClassLecture.class));
            classAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume restarts flipping under the same more-than-one rule as handleJson.
        if (recommendList.size() > 1) marqueeView.startFlipping();
        else marqueeView.stopFlipping();
    }

    @Override
    protected void onPause() {
        super.onPause();
        marqueeView.stopFlipping();
    }
}
