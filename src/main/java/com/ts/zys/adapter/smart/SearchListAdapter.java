package com.ts.zys.adapter.smart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.smart.SearchItem;

import java.util.List;

/**
 * 智能医生的搜索结果列表，点一项交给 OnSelItem
 */
public class SearchListAdapter extends BaseRecyclerAdapter<SearchItem> {

    public interface OnSelItem {
        void onItem(SearchItem item);
    }

    private OnSelItem onSelItem;

    public SearchListAdapter(Context context, List<SearchItem> list) {
        super(context);
        setData(list);
    }

    /**
     * Null turns taps into no-ops.
     */
    public void setOnSelItem(OnSelItem onSelItem) {
        this.onSelItem = onSelItem;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_smart_search;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, final SearchItem data) {
        ((TextView) holder.get(R.id.item_smart_search_title)).setText(data.getTitle());
        // A fresh listener per bind, so a recycled holder reports this row's item, not the one it
        // was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a callback set after binding still works.
                if (onSelItem != null) {
                    onSelItem.onItem(data);
                }
            }
        });
    }
}
