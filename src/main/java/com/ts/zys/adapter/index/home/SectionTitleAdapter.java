package com.ts.zys.adapter.index.home;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;

import java.util.Collections;

/**
 * 分区标题：setData(类型) 显示该类型的标题（0 推荐、1 热门、2 精选科普、3 在线医生），-1 隐藏
 */
public class SectionTitleAdapter extends BaseRecyclerAdapter<Integer> {

    /**
     * Position in this array is the title type, so types must stay within 0 to 3.
     */
    private static final String[] TITLES = {"为您推荐", "热门服务", "精选科普", "在线医生"};

    public SectionTitleAdapter(Context context) {
        super(context);
    }

    /**
     * A negative type passes null instead of a one-item list, which the class comment describes as
     * hiding the title.
     */
    public void setData(int type) {
        setData(type < 0 ? null : Collections.singletonList(type));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_index_section_title;
    }

    /**
     * A type above 3 throws here on bind.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, Integer data) {
        ((TextView) holder.get(R.id.adapter_index_section_title)).setText(TITLES[data]);
    }
}
