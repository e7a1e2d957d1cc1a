package com.ts.zys.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.R;
import com.ts.zys.bean.search.DoctorItem;
import com.ts.zys.utils.ItemClickListener;

import java.util.List;

/**
 * 医生列表：头像、姓名与职称、医院科室、擅长；点一行交给 ItemClickListener（数据、位置、0）
 */
public class DoctorAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final List<DoctorItem> doctors;
    private ItemClickListener listener;

    /**
     * The list is held as given, not copied. Change it only with notifyDataSetChanged, or rows and
     * count disagree.
     */
    public DoctorAdapter(Context context, ImageLoader imageLoader, List<DoctorItem> doctors) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.doctors = doctors;
    }

    /**
     * Null turns row clicks into no-ops.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled below, so every field must be set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor, parent, false);
        }
        final DoctorItem doctor = doctors.get(position);
        imageLoader.displayImageWithDefault((ImageView) convertView.findViewById(R.id.doctor_photo),
                doctor.photo, R.drawable.ic_default_photo);
        ((TextView) convertView.findViewById(R.id.doctor_name)).setText(doctor.doctorName + "  " + doctor.title);
        ((TextView) convertView.findViewById(R.id.doctor_hospital)).setText(doctor.hospital + " " + doctor.office);
        ((TextView) convertView.findViewById(R.id.doctor_goodat)).setText(doctor.goodAt);
        // A fresh listener on each bind, so a recycled row reports this item and position, not
        // those it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still works.
                if (listener != null) {
                    // The third argument is always 0 here.
                    listener.onItemClick(doctor, position, 0);
                }
            }
        });
        return convertView;
    }
}
