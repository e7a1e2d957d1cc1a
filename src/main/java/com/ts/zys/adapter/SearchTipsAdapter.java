package com.ts.zys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.bean.SearchRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框下的弹窗列表：搜索记录或联想词，点一行就搜它
 */
public class SearchTipsAdapter extends BaseAdapter {

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<SearchRecord> data;
    /** true 显示的是搜索记录，false 是联想词 */
    private boolean history;
    private OnSearchListener searchListener;

    public SearchTipsAdapter(Context context, List<SearchRecord> data, boolean history) {
        this.context = context;
        setData(data, history);
    }

    public void setData(List<SearchRecord> data, boolean history) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.data = data == null ? new ArrayList<SearchRecord>() : data;
        this.history = history;
        notifyDataSetChanged();
    }

    public boolean isHistory() {
        return history;
    }

    public void clear() {
        // This swaps in a new list, so the caller's list is untouched. The history flag is kept.
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchRecord getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        // The keyword is captured per bind, so a recycled row searches for its current text.
        final String keyword = data.get(position).keyword;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(keyword);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set later also applies to rows
                // already shown.
                if (searchListener != null) {
                    searchListener.onSearch(keyword);
                }
            }
        });
        return convertView;
    }
}
