package com.ts.zys.ui.mother;

import android.view.View;

import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ts.zys.bean.mother.SearchResultBean.IndexInfo.SearchDoctorBean;
import com.ts.zys.ui.Navigator;

/** 搜索结果点击：帖子打开帖子详情（推荐医生行不跳转） */
final class SearchItemClickListener implements OnItemBeanClickListener<SearchDoctorBean> {
    private final MotherSearchActivity activity;

    SearchItemClickListener(MotherSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position, SearchDoctorBean data) {
        // Rows marked as doctor explanations do nothing when clicked.
        if (!data.isDoctorExplain()) {
            Navigator.toMotherPostDetails(activity, data.getId());
        }
    }
}
