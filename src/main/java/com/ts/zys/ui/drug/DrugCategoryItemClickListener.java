package com.ts.zys.ui.drug;

import android.view.View;

import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ts.zys.bean.drug.DrugCategory;

/**
 * 选中左侧分类：高亮并加载其标签
 */
final class DrugCategoryItemClickListener implements OnItemBeanClickListener<DrugCategory> {
    private final DrugCategoryActivity activity;

    DrugCategoryItemClickListener(DrugCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position, DrugCategory data) {
        // The highlight moves before the tags load, so the selection follows the tap at once.
        activity.leftAdapter.setSelectPosition(position);
        activity.loadTagInfos(data.getTids());
    }
}
