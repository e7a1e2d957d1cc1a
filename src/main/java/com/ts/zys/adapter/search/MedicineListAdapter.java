package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.MedicineDescrip;

import java.util.List;

/**
 * 相关药品列表：药名与生产企业
 */
public class MedicineListAdapter extends BaseAdapter {
    private final Context context;
    private final List<MedicineDescrip> medicines;

    /**
     * The list is held as given, not copied.
     */
    public MedicineListAdapter(Context context, List<MedicineDescrip> medicines) {
        this.context = context;
        this.medicines = medicines;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Shares medicine_list_item with the guide and question lists; its ids are shared too.
            convertView = LayoutInflater.from(context).inflate(R.layout.medicine_list_item, parent, false);
        }
        // Name and company are set every time, so recycled rows never show stale text.
        MedicineDescrip item = medicines.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.item_content)).setText(item.company);
        return convertView;
    }
}
