package com.ts.zys.adapter.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ts.zys.bean.credit.ExchangeItem;
import com.ts.zys.bean.integral.IntegralRecord;

import java.util.List;

/**
 * 健康值与兑换页的记录列表：一组，子项为兑换记录 items，没有时为当前记录 currentList
 * （签到 signList 或消费 costList）；没有记录时显示 emptyText
 */
public class ExchangeListAdapter extends BaseExpandableListAdapter {
    /**
     * Exchange records, when present, take precedence over currentList for count, group, children
     * and row text.
     */
    private final LayoutInflater inflater;
    private final TextView emptyText;
    private final List<ExchangeItem> items;
    private final List<IntegralRecord> currentList;

    public ExchangeListAdapter(Context context, TextView emptyText, List<ExchangeItem> items,
                               List<IntegralRecord> signList, List<IntegralRecord> costList,
                               List<IntegralRecord> currentList) {
        this.inflater = LayoutInflater.from(context);
        this.emptyText = emptyText;
        this.items = items;
        this.currentList = currentList;
    }

    @Override
    public int getGroupCount() {
        // Always a single group, titled for whichever list is in use.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // items wins even when empty: a non-null but empty items list gives 0 children and never
        // falls back to currentList.
        int count = items != null ? items.size() : currentList == null ? 0 : currentList.size();
        // Showing the empty text is a side effect of counting, so it follows the list each time
        // the view asks for the count.
        if (emptyText != null) {
            emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items != null ? items : currentList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items != null ? items.get(childPosition) : currentList.get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items != null ? "兑换记录" : "健康值记录");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
        if (items != null) {
            ExchangeItem item = items.get(childPosition);
            // Exchanges show the price as spent, for example name "  -50".
            title.setText(item.getName() + "  -" + item.getPrice());
            detail.setText(item.getTime());
        } else {
            IntegralRecord record = currentList.get(childPosition);
            // Other records show the score as earned, for example title "  +5".
            title.setText(record.getTitle() + "  +" + record.getScore());
            detail.setText(record.getTime());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows only display records; they take no selection.
        return false;
    }
}
