package com.ts.zys.adapter.index.home;

import android.content.Context;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.index.IndexTop;

/**
 * 首页推广标签，点击交给 OnItemBeanClickListener
 */
public class TopTagAdapter extends BaseRecyclerAdapter<IndexTop.TgFirst> {

    public TopTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // One text view per tag.
        return R.layout.adapter_index_text;
    }

    /**
     * Only the name is shown.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, IndexTop.TgFirst data) {
        ((android.widget.TextView) holder.get(R.id.adapter_index_text)).setText(data.getName());
    }
}
