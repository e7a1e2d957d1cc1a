package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.OfficeItem;

import java.util.List;

/**
 * 医生列表筛选的科室表：一级科室与其下级科室
 */
public class DoctorFilterHelper extends BaseExpandableListAdapter {
    private final Context context;
    private final List<OfficeItem> offices;

    /**
     * The list is held as given.
     */
    public DoctorFilterHelper(Context context, List<OfficeItem> offices) {
        this.context = context;
        this.offices = offices;
    }

    @Override
    public int getGroupCount() {
        return offices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs a non-null children list, or this throws.
        return offices.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return offices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return offices.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group is 0).
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return nameView(offices.get(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return nameView(offices.get(groupPosition).children.get(childPosition), convertView, parent);
    }

    /**
     * Groups and children share item_office, whose root must be the TextView itself or the cast
     * fails.
     */
    private View nameView(OfficeItem office, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_office, parent, false);
        }
        ((TextView) convertView).setText(office.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or child clicks never reach the list's listener.
        return true;
    }
}
