package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.GuideItem;

import java.util.List;

/**
 * 用药指导列表：问题与回答
 */
public class GuideAdapter extends BaseAdapter {
    private final Context context;
    private final List<GuideItem> guides;

    /**
     * The list is held as given, not copied.
     */
    public GuideAdapter(Context context, List<GuideItem> guides) {
        this.context = context;
        this.guides = guides;
    }

    @Override
    public int getCount() {
        return guides.size();
    }

    @Override
    public Object getItem(int position) {
        return guides.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Shares medicine_list_item with the medicine and question lists; changing its ids affects
        // all three.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medicine_list_item, parent, false);
        }
        // Both texts are set every time, so a recycled row never keeps old text.
        GuideItem item = guides.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(
                item.title);
        ((TextView) convertView.findViewById(R.id.item_content)).setText(item.content);
        return convertView;
    }
}
