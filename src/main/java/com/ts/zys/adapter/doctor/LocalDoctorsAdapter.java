package com.ts.zys.adapter.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.doctor.LocalDoctor;

import java.util.List;

/**
 * 本地医生列表：姓名、职称、医院
 */
public class LocalDoctorsAdapter extends BaseAdapter {
    private List<LocalDoctor> doctors;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;

    public LocalDoctorsAdapter(List<LocalDoctor> doctors, Context context) {
        this.doctors = doctors;
        this.inflater = LayoutInflater.from(context);
    }

    /** 换成 doctors 这个列表并刷新 */
    public void setDatas(List<LocalDoctor> doctors) {
        // Null is allowed; getCount treats it as empty.
        this.doctors = doctors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public LocalDoctor getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_local_doctor_item, parent, false);
        }
        // The info line is clinic and hospital joined by two spaces.
        LocalDoctor doctor = doctors.get(position);
        ((TextView) convertView.findViewById(R.id.adapter_local_doctor_name)).setText(doctor.getRealname());
        ((TextView) convertView.findViewById(R.id.adapter_local_doctor_info))
                .setText(doctor.getClinic() + "  " + doctor.getHos_name());
        return convertView;
    }
}
