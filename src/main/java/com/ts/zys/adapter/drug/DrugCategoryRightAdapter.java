package com.ts.zys.adapter.drug;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.drug.DrugTag;

/**
 * 药品分类右侧标签列表
 */
public class DrugCategoryRightAdapter extends BaseRecyclerAdapter<DrugTag> {

    public DrugCategoryRightAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_drug_category_right_item;
    }

    /**
     * Only the tag name is bound; these rows keep no selection state.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, DrugTag data) {
        ((TextView) holder.get(R.id.adapter_drug_category_right_tv_name)).setText(data.getName());
    }
}
