package com.ts.zys.adapter.index.home;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.index.IndexTop;

/**
 * 首页顶部入口：极速问诊、免费问医生、找医生，各入口的链接放在视图的tag上
 */
public class TopBlockAdapter extends BaseRecyclerAdapter<IndexTop.TopBlock> {

    /**
     * Entry i in the data fills the view IDS[i]; items past the third are never shown.
     */
    private static final int[] IDS = {R.id.adapter_index_top_block_fast_ask, R.id.adapter_index_top_block_free_ask,
            R.id.adapter_index_top_block_zys};

    public TopBlockAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // One row shows all entries, whatever the list size.
        return datas.isEmpty() ? 0 : 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_index_top_block;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, IndexTop.TopBlock data) {
        for (int i = 0; i < IDS.length; i++) {
            TextView view = holder.get(IDS[i]);
            // Fewer than three entries leave the remaining views blank with a null tag.
            IndexTop.TopBlock block = i < datas.size() ? datas.get(i) : null;
            view.setText(block == null ? "" : block.getName());
            view.setTag(block == null ? null : block.getUrl());
            // Click handling reads the link from the view tag set just above.
            setChildClick(view, holder);
        }
    }
}
