package com.ts.zys.adapter.mother;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ts.zys.R;
import com.ts.zys.bean.mother.SearchResultBean.IndexInfo.SearchDoctorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝妈圈搜索结果。持有调用方的列表本身（不复制），调用方 addAll 后按 notifyItemRangeInserted 通知。
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    /**
     * Never null: setData swaps a null list for an empty one, so onBindViewHolder and getItemCount
     * need no null check.
     */
    private final Context context;
    private List<SearchDoctorBean> data = new ArrayList<>();
    /**
     * Kept apart from data.size(). Only setData changes it, so rows the caller appends with addAll
     * leave it as it was.
     */
    private int totalCount;
    private OnItemBeanClickListener<SearchDoctorBean> listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setData(int totalCount, List<SearchDoctorBean> list) {
        this.totalCount = totalCount;
        // A non-null list is kept as it is, so later changes the caller makes to it show up after
        // a notify.
        data = list == null ? new ArrayList<SearchDoctorBean>() : list;
        notifyDataSetChanged();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setOnItemBeanClickListener(OnItemBeanClickListener<SearchDoctorBean> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_mother_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SearchDoctorBean bean = data.get(position);
        holder.title.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so rows
                // inserted after binding still report the right item. NO_POSITION, such as while
                // the row is being removed, drops the click.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, pos, data.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.adapter_mother_search_result_tv_title);
        }
    }
}
