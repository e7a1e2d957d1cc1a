package com.ts.zys.adapter.mother;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.adapter.BaseRecyclerAdapter;
import com.ts.zys.R;
import com.ts.zys.bean.mother.ClassLecture;

import java.util.List;

/**
 * 学习课堂的课程列表，显示的就是传入的列表；"课程详情"交给 OnChildClickListener
 */
public class LearningClassAdapter extends BaseRecyclerAdapter<ClassLecture> {
    private final List<ClassLecture> list;

    /**
     * The caller's list is the source of truth; see getItemCount.
     */
    public LearningClassAdapter(Context context, List<ClassLecture> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // The base list is refilled from the caller's list on every count query. Changes to that
        // list show after a notify, and anything passed to setData is overwritten here.
        datas.clear();
        datas.addAll(list);
        return datas.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.adapter_learning_class_item;
    }

    @Override
    protected void bindData(ViewHolder holder, int position, ClassLecture data) {
        ((JImageView) holder.get(R.id.adapter_learning_class_iv_img)).display(data.getImg_url());
        ((TextView) holder.get(R.id.adapter_learning_class_tv_title)).setText(data.getTitle());
        View detail = holder.get(R.id.adapter_learning_class_tv_detail);
        // 网页课程没有课程详情
        detail.setVisibility(TextUtils.isEmpty(data.getClass_id()) ? View.GONE : View.VISIBLE);
        // Bound even when hidden. A GONE view receives no taps.
        setChildClick(detail, holder);
    }
}
