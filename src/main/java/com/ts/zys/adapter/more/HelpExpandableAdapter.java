package com.ts.zys.adapter.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ts.zys.bean.more.HelpItem;

import java.util.List;

/**
 * 软件帮助：组为问题标题，子项为解答
 */
public class HelpExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> titles;
    private final List<List<HelpItem>> childItems;

    /**
     * titles and childItems run in parallel: group i's answers are childItems.get(i). Both lists
     * therefore need the same length.
     */
    public HelpExpandableAdapter(Context context, List<String> titles, List<List<HelpItem>> childItems) {
        this.context = context;
        this.titles = titles;
        this.childItems = childItems;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups. hasStableIds returns false, so the list does not rely on
        // them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are plain TextViews built in code. A recycled view is reused only if it is one;
        // otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newText(18);
        view.setText(titles.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newText(15);
        view.setText(childItems.get(groupPosition).get(childPosition).getContent());
        return view;
    }

    private TextView newText(int sp) {
        TextView view = new TextView(context);
        // setTextSize(float) takes sp, so 18 and 15 follow the user's font scale.
        view.setTextSize(sp);
        // 12dp of padding converted to pixels: 24px at density 2.0, 18px at density 1.5.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are for reading only, so children cannot be selected.
        return false;
    }
}
