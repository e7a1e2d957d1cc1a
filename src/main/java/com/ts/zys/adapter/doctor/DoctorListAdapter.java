package com.ts.zys.adapter.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.R;
import com.ts.zys.bean.family.DoctorInfo;

import java.util.List;

/**
 * 家庭医生搜索结果：头像、姓名、医院科室、简介
 */
public class DoctorListAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Must not be null, since getCount reads its size directly.
     */
    private final List<DoctorInfo> doctors;

    public DoctorListAdapter(Context context, ImageLoader imageLoader, List<DoctorInfo> doctors) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_related_doctor_layout_1, parent, false);
        }
        DoctorInfo doctor = doctors.get(position);
        // picture_background_2 is passed as the fallback avatar. The next line joins hospital and
        // department with one space; a null part prints as "null".
        imageLoader.displayImageWithDefault((ImageView) convertView.findViewById(R.id.divider_item_image),
                doctor.avatar, R.drawable.picture_background_2);
        ((TextView) convertView.findViewById(R.id.widget_divider_item_title)).setText(doctor.name);
        ((TextView) convertView.findViewById(R.id.widget_divider_item_desc1)).setText(doctor.hospital + " " + doctor.department);
        ((TextView) convertView.findViewById(R.id.widget_divider_item_desc2)).setText(doctor.intro);
        return convertView;
    }
}
