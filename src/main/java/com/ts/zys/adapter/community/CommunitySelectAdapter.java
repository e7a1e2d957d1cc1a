package com.ts.zys.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.service.Community;

import java.util.List;

/**
 * 社区选择列表，每行显示社区名称
 */
public class CommunitySelectAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Community> communities;

    public CommunitySelectAdapter(Context context, List<Community> communities) {
        this.inflater = LayoutInflater.from(context);
        this.communities = communities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return communities == null ? 0 : communities.size();
    }

    /**
     * There is no null guard here; this is reached only for positions below getCount.
     */
    @Override
    public Community getItem(int position) {
        return communities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_community_select_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.adapter_community_select_tv_name))
                .setText(getItem(position).getName());
        return convertView;
    }
}
