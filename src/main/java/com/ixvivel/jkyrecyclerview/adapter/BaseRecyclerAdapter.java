package com.ixvivel.jkyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnChildClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemBeanClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemClickListener;
import com.ixvivel.jkyrecyclerview.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的 adapter（JRecyclerView 的子 adapter）：子类给出每项的布局并绑定数据，
 * 点击整项回调 OnItemBeanClickListener/OnItemClickListener，长按回调 OnItemLongClickListener，
 * 用 setChildClick 注册的子控件回调 OnChildClickListener/OnChildBeanClickListener。
 * 默认每行一项，子类可重写 onCreateLayoutHelper。
 */
public abstract class BaseRecyclerAdapter<T> extends DelegateAdapter.Adapter<BaseRecyclerAdapter.ViewHolder> {
    protected final Context context;
    protected final List<T> datas = new ArrayList<>();
    private OnItemBeanClickListener<T> onItemBeanClickListener;
    private OnChildBeanClickListener<T> onChildBeanClickListener;
    private OnChildClickListener onChildClickListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /** 该类型的项的布局 */
    protected abstract int getLayoutId(int viewType);

    /** 把数据显示到项上 */
    protected abstract void bindData(ViewHolder holder, int position, T data);

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One item per row; override for other layouts.
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click listeners are attached once per holder and read holder.position on each click, so
        // recycled holders report the right item.
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.position;
                // Guards against a click after the data shrank and before the item was rebound.
                if (position < 0 || position >= datas.size()) {
                    return;
                }
                if (onItemBeanClickListener != null) {
                    // Both item listeners may be set, and both fire: the bean listener first.
                    onItemBeanClickListener.onItemClick(v, position, datas.get(position));
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.position;
                // Returning false leaves a long press unconsumed when there is no listener.
                if (onItemLongClickListener == null || position < 0) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(v, position);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position inside this adapter's own data, not the DelegateAdapter position, which
        // also counts earlier adapters.
        holder.position = position;
        bindData(holder, position, datas.get(position));
    }

    /** 点击 child 时回调子控件监听，position 为绑定时的位置 */
    protected void setChildClick(View child, final ViewHolder holder) {
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.position;
                // Called without an upper bound check, unlike the bean listener below.
                if (onChildClickListener != null) {
                    onChildClickListener.onClick(v, position);
                }
                // The bean form fires only while position is inside the data.
                if (onChildBeanClickListener != null && position < datas.size()) {
                    onChildBeanClickListener.onClick(v, position, datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The live list; changes made through it need a notify by the caller.
     */
    public List<T> getDatas() {
        return datas;
    }

    /**
     * Copies the items in; null just clears the list.
     */
    public void setData(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and size, or ArrayList throws.
     */
    public void addAll(int position, List<T> list) {
        datas.addAll(position, list);
        notifyDataSetChanged();
    }

    /**
     * position must be inside the data, or ArrayList throws.
     */
    public void delete(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemBeanClickListener(OnItemBeanClickListener<T> listener) {
        onItemBeanClickListener = listener;
    }

    public void setOnChildBeanClickListener(OnChildBeanClickListener<T> listener) {
        onChildBeanClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        // Position in this adapter's data (in a DelegateAdapter the adapter position also counts
        // the sub-adapters before it).
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
