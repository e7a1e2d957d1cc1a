package com.ts.zys.adapter.advisory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.advisory.AdvisoryFreeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的免费提问列表
 */
public class AdvisoryFreeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null. setData swaps a null argument for an empty list.
     */
    private List<AdvisoryFreeBean> data = new ArrayList<>();

    public AdvisoryFreeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AdvisoryFreeBean> data) {
        // The caller's list is kept by reference, not copied.
        this.data = data == null ? new ArrayList<AdvisoryFreeBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AdvisoryFreeBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_advisory_free_item, parent, false);
        }
        AdvisoryFreeBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.adapter_advisory_free_tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.adapter_advisory_free_tv_time)).setText(item.getTime());
        // The dot is set both ways because rows are recycled from other items.
        convertView.findViewById(R.id.adapter_advisory_free_iv_unread).setVisibility(item.isUnread() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
