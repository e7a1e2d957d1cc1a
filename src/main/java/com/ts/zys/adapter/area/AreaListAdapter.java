package com.ts.zys.adapter.area;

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
 * 省份（组）与城市（子项）两级列表，只显示名称（名称文字，或 ProvinceBean / CityBean 的名称）
 */
public class AreaListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final List<?> groups;
    private final List<? extends List<?>> children;

    /**
     * children must hold one inner list per group, in the same order as groups. getChildrenCount
     * and getChild index it by group position, so a shorter children list throws.
     */
    public AreaListAdapter(Context context, List<?> groups, List<? extends List<?>> children) {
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(convertView, parent, android.R.layout.simple_list_item_1,
                children.get(groupPosition).get(childPosition));
    }

    /**
     * The group and child layouts differ, but both expose android.R.id.text1. That shared id is
     * what lets one binder serve both levels.
     */
    private View bind(View convertView, ViewGroup parent, int layout, Object item) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        // Beans show their name. Any other item shows String.valueOf, so plain strings show as
        // they are and a null item reads "null".
        String text = item instanceof ProvinceBean ? ((ProvinceBean) item).getName()
                : item instanceof CityBean ? ((CityBean) item).getName() : String.valueOf(item);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
