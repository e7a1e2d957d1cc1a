package com.ts.zys.adapter.mother;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.mother.DiaryPost;

import java.util.List;

/**
 * 宝宝日记的帖子列表：标题和作者
 */
public class DiaryPostAdapter extends BaseRecyclerAdapter<DiaryPost> {

    public DiaryPostAdapter(Context context, List<DiaryPost> list) {
        super(context);
        // Unlike InterrogationOrderAdapter, this passes the list to setData without a null check.
        setData(list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_mother_diary_post;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, DiaryPost data) {
        ((TextView) holder.get(R.id.adapter_mother_diary_post_tv_title)).setText(data.getTitle());
        ((TextView) holder.get(R.id.adapter_mother_diary_post_tv_name)).setText(data.getUname());
    }
}
