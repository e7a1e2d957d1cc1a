package com.ts.zys.adapter.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.jkyimage.JImageView;
import com.ts.zys.R;
import com.ts.zys.bean.findhealth.HealthTool;
import com.ts.zys.ui.Navigator;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 健康工具：每行一组（同一type_weight），点击工具打开其链接
 */
public class HealthToolsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ArrayList<HealthTool>> groups;

    public HealthToolsAdapter(Context context, Map<Integer, ArrayList<HealthTool>> toolsByType) {
        this.context = context;
        // TreeMap sorts the groups by ascending type key, so rows appear in key order whatever map
        // the caller passes. The values are copied into a list so each position maps to one group.
        this.groups = new ArrayList<>(new TreeMap<>(toolsByType).values());
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public ArrayList<HealthTool> getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_health_tools_group, parent, false);
        }
        LinearLayout group = (LinearLayout) convertView;
        // A recycled row still holds the previous group's tool views. Clearing it first stops old
        // tools piling up next to the new ones.
        group.removeAllViews();
        for (final HealthTool tool : groups.get(position)) {
            // Each tool view is inflated again on every bind; only the group container is reused.
            View item = inflater.inflate(R.layout.adapter_health_tools_item, group, false);
            ((JImageView) item.findViewById(R.id.adapter_health_tools_img)).display(tool.getImg());
            ((TextView) item.findViewById(R.id.adapter_health_tools_name)).setText(tool.getName());
            // The listener captures this iteration's tool, so each item opens its own link and
            // title.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.toAPPWeb(context, tool.getLink(), tool.getName());
                }
            });
            group.addView(item);
        }
        return convertView;
    }
}
