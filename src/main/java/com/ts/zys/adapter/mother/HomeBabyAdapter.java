package com.ts.zys.adapter.mother;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.mother.DiaryPost;

/**
 * 宝妈帖子，点击交给 OnItemBeanClickListener
 */
public class HomeBabyAdapter extends BaseRecyclerAdapter<DiaryPost> {

    public HomeBabyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Uses the same bean as DiaryPostAdapter but its own row layout, showing only the title
        // and author.
        return R.layout.adapter_mother_home_baby;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, DiaryPost data) {
        ((TextView) holder.get(R.id.adapter_mother_home_baby_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_mother_home_baby_name)).setText(data.getUname());
    }
}
