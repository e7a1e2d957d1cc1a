// Stand-in for vlayout's DelegateAdapter (vlayout is not served): one RecyclerView adapter that
// shows its sub-adapters one after another; view types are kept apart per sub-adapter unless
// hasConsistItemType, and any change in a sub-adapter refreshes the whole list.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A sub-adapter: a plain RecyclerView adapter that says how its items are laid out. */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private LayoutHelper layoutHelper;

        public abstract LayoutHelper onCreateLayoutHelper();

        LayoutHelper layoutHelper() {
            if (layoutHelper == null) {
                layoutHelper = onCreateLayoutHelper();
            }
            return layoutHelper;
        }
    }

    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    // Global view type = index here: {sub-adapter, its own view type}.
    private final List<Object[]> viewTypes = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.hasConsistItemType = hasConsistItemType;
        layoutManager.setDelegateAdapter(this);
    }

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this(layoutManager, false);
    }

    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    public void addAdapters(List<Adapter> list) {
        for (Adapter adapter : list) {
            adapters.add(adapter);
            adapter.registerAdapterDataObserver(observer);
        }
        notifyDataSetChanged();
    }

    public void setAdapters(List<Adapter> list) {
        clear();
        addAdapters(list);
    }

    public Adapter findAdapterByIndex(int index) {
        return index >= 0 && index < adapters.size() ? adapters.get(index) : null;
    }

    public int getAdaptersCount() {
        return adapters.size();
    }

    public void removeAdapter(int index) {
        if (index >= 0 && index < adapters.size()) {
            removeAdapter(adapters.get(index));
        }
    }

    public void removeAdapter(Adapter adapter) {
        if (adapters.remove(adapter)) {
            adapter.unregisterAdapterDataObserver(observer);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        for (Adapter adapter : adapters) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapters.clear();
        viewTypes.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        Adapter adapter = adapters.get(at[0]);
        int subType = adapter.getItemViewType(at[1]);
        for (int i = 0; i < viewTypes.size(); i++) {
            Object[] t = viewTypes.get(i);
            // With hasConsistItemType the global type here is still an index into viewTypes,
            // unlike vlayout, which hands back the sub-adapter's own view type.
            if ((hasConsistItemType || t[0] == adapter) && (Integer) t[1] == subType) {
                return i;
            }
        }
        viewTypes.add(new Object[]{adapter, subType});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] t = viewTypes.get(viewType);
        return ((Adapter) t[0]).onCreateViewHolder(parent, (Integer) t[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        adapters.get(at[0]).onBindViewHolder(holder, at[1]);
    }

    int spanCountAt(int position) {
        if (position < 0 || position >= getItemCount()) {
            return 1;
        }
        LayoutHelper helper = adapters.get(locate(position)[0]).layoutHelper();
        return helper == null ? 1 : helper.getSpanCount();
    }

    // {sub-adapter index, position in it}
    private int[] locate(int position) {
        int offset = 0;
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < offset + count) {
                return new int[]{i, position - offset};
            }
            offset += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + offset);
    }
}
