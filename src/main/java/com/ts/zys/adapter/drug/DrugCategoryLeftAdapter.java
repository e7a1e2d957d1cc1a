package com.ts.zys.adapter.drug;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.drug.DrugCategory;

/**
 * 药品分类左侧一级列表，选中项高亮
 */
public class DrugCategoryLeftAdapter extends BaseRecyclerAdapter<DrugCategory> {
    /**
     * -1 means no row is highlighted.
     */
    private int selectPosition = -1;

    public DrugCategoryLeftAdapter(Context context) {
        super(context);
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Redraws the whole list so the previously selected row loses its highlight.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_drug_category_left_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, DrugCategory data) {
        TextView name = holder.get(R.id.adapter_drug_category_left_tv_name);
        name.setText(data.getName());
        // The highlight uses the view's selected state.
        name.setSelected(position == selectPosition);
    }
}
