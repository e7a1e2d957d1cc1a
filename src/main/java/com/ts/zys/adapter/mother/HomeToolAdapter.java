package com.ts.zys.adapter.mother;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.findhealth.HealthTool;

/**
 * 育儿小工具，每行四个，点击交给 OnItemBeanClickListener
 */
public class HomeToolAdapter extends BaseRecyclerAdapter<HealthTool> {

    public HomeToolAdapter(Context context) {
        super(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four equal columns. For example, 6 tools fill one full row and two cells of the next.
        return new GridLayoutHelper(4);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_home_tool;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, HealthTool data) {
        ((JImageView) holder.get(R.id.adapter_mother_home_tool_img)).display(data.getImg());
        ((TextView) holder.get(R.id.adapter_mother_home_tool_name)).setText(data.getName());
    }
}
