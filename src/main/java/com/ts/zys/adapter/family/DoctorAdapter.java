package com.ts.zys.adapter.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.bean.family.DoctorInfo;
import com.ts.zys.bean.search.ProblemItem;
import com.ts.zys.utils.ItemClickListener;

import java.util.List;

/**
 * 家庭医生列表：前 doctorCount 条为医生（点击动作 1），其后为该科室的问答（动作 0）；
 * 按关键词搜索时第一行前显示关键词与医生总数
 */
public class DoctorAdapter extends BaseAdapter {
    /**
     * When set, it replaces each doctor's own department in the detail line.
     */
    public String departmentName;
    private final LayoutInflater inflater;
    private final List<Object> items;
    private ItemClickListener itemClickListener;
    /**
     * The click action depends on position, not on item type. Neither setter redraws, so refresh
     * after calling them.
     */
    private int doctorCount;
    private String keyword;
    private int total;

    public DoctorAdapter(Context context, List<Object> items, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDoctorCount(int count) {
        this.doctorCount = count;
    }

    public void setKeyword(String keyword, int total) {
        this.keyword = keyword;
        this.total = total;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
        final Object item = items.get(position);
        // For example, with doctorCount 3, positions 0-2 report action 1 and position 3 onward
        // reports 0.
        final int action = position < doctorCount ? 1 : 0;
        if (item instanceof DoctorInfo) {
            DoctorInfo doctor = (DoctorInfo) item;
            title.setText(doctor.name + "  " + doctor.hospital);
            String dept = departmentName == null ? doctor.department : departmentName;
            // The header goes only on the first row, and only when a keyword is set. Keyword 感冒
            // with total 12 gives “感冒”共12位医生 followed by the department.
            detail.setText(position == 0 && keyword != null ? "“" + keyword + "”共" + total + "位医生  " + dept : dept);
        } else {
            // Any item that is not a DoctorInfo must be a ProblemItem, or this cast throws.
            title.setText(((ProblemItem) item).getTitle());
            detail.setText("");
        }
        // Rebound on every bind so the click reports this row's item and position, not those of
        // the row it was recycled from.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position, action);
                }
            }
        });
        return convertView;
    }
}
