package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ts.zys.bean.CityBean;
import com.ts.zys.bean.ProvinceBean;

import java.util.List;

/**
 * 专家筛选的地区：省份（含"不限城市"、"热门城市"）与其城市
 */
public class AreaListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final List<ProvinceBean> groups;
    /**
     * Parallel to groups: children.get(i) holds the cities of groups.get(i). Both lists need the
     * same size and order, and a group without cities needs an empty inner list.
     */
    private final List<List<CityBean>> children;

    public AreaListAdapter(Context context, List<ProvinceBean> groups, List<List<CityBean>> children) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within its group. With hasStableIds false, ids are not used for identity.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_expandable_list_item_1,
                groups.get(groupPosition).getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_list_item_1,
                children.get(groupPosition).get(childPosition).getName());
    }

    /**
     * Both platform layouts contain text1, so one binder serves both group and child rows.
     */
    private View bind(View convertView, ViewGroup parent, int layout, String text) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
