package com.ts.zys.adapter.mother;

import android.content.Context;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.mother.SearchTipsBean;

/** 宝妈圈搜索联想词列表 */
public class SearchTipsAdapter extends BaseRecyclerAdapter<String> {

    public SearchTipsAdapter(Context context) {
        super(context);
    }

    public void setData(SearchTipsBean bean) {
        // A null bean is passed on as a null list, so the base class's own null handling applies.
        setData(bean == null ? null : bean.getIndexList());
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_search_tips;
    }

    /**
     * Each item is the suggestion text itself, shown unchanged.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, String data) {
        ((android.widget.TextView) holder.get(R.id.adapter_mother_search_tips_tv)).setText(data);
    }
}
