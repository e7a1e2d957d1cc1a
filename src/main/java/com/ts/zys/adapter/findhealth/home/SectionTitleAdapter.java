package com.ts.zys.adapter.findhealth.home;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;

import java.util.Collections;

/**
 * 育儿首页分区标题：setData(3) 育儿文章、setData(4) 宝妈帖子，-1 隐藏
 */
public class SectionTitleAdapter extends BaseRecyclerAdapter<Integer> {

    public SectionTitleAdapter(Context context) {
        super(context);
    }

    public void setData(int type) {
        // A negative type empties the adapter, so the title row disappears.
        setData(type < 0 ? null : Collections.singletonList(type));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_home_section_title;
    }

    /**
     * Only 3 selects the article title; any other value shows the posts title.
     */
    @Override
    protected void bindData(ViewHolder holder, int position, Integer data) {
        ((TextView) holder.get(R.id.adapter_mother_home_section_title)).setText(data == 3 ? "育儿文章" : "宝妈帖子");
    }
}
