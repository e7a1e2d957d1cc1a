package com.ts.zys.adapter.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.personcenter.CollectItem;
import com.ts.zys.ui.person.MyAttentionActivity;

import java.util.List;

/** 我的收藏列表；编辑时每行显示选择框 */
public class CollectListAdapter extends BaseAdapter {
    private final Context context;
    private final List<CollectItem> items;
    private boolean editing;

    public CollectListAdapter(Context context, List<CollectItem> items) {
        this.context = context;
        this.items = items;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // Redraws the list so the checkboxes show or hide.
        notifyDataSetChanged();
    }

    public void selectAll() {
        setAll(true);
    }

    public void clearSelection() {
        setAll(false);
    }

    private void setAll(boolean selected) {
        for (CollectItem item : items) {
            // Only the flags change here. The redraw below brings visible checkboxes in line.
            item.selected = selected;
        }
        notifyDataSetChanged();
    }

    /** 切换一行的选中状态 */
    public void toggleItem(View view, boolean selected, int index) {
        items.get(index).selected = !selected;
        ((CheckBox) view.findViewById(R.id.cb_select)).setChecked(!selected);
        // Only for this host: any selected row enables the edit action, and none left turns edit
        // mode off.
        if (context instanceof MyAttentionActivity) {
            boolean anySelected = false;
            for (CollectItem item : items) {
                anySelected |= item.selected;
            }
            if (anySelected) {
                ((MyAttentionActivity) context).enableEdit();
            } else {
                ((MyAttentionActivity) context).setEditMode(false);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_attention_list_layout, parent, false);
        }
        CollectItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
        // Hidden outside edit mode, but the checked state is still set from the item so it is
        // right when shown.
        checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.selected);
        return convertView;
    }
}
