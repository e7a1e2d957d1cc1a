package com.ts.zys.adapter.person;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.ts.zys.R;
import com.ts.zys.bean.family.DoctorInfo;

import java.util.List;

/**
 * 我的家庭医生列表：每行的按钮把 what（3 感谢、4 点评、5 咨询、6 电话、7 咨询记录、8 医生主页）、
 * arg1（位置）与 obj（该行）交给页面的 Handler；编辑时显示勾选框
 */
public class FamilyDoctorAdapter extends BaseAdapter {
    /**
     * Paired by index with WHATS and must keep the same length and order. For example btn_phone,
     * at index 3, sends what 6.
     */
    private static final int[] BUTTONS = {R.id.btn_thank, R.id.btn_comment, R.id.btn_ask, R.id.btn_phone,
            R.id.btn_records, R.id.iv_avatar};
    private static final int[] WHATS = {3, 4, 5, 6, 7, 8};

    private final LayoutInflater inflater;
    private final List<DoctorInfo> doctors;
    private final Handler handler;
    private final ImageLoader imageLoader;
    private boolean editMode;

    public FamilyDoctorAdapter(Context context, List<DoctorInfo> doctors, Handler handler, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.doctors = doctors;
        this.handler = handler;
        this.imageLoader = imageLoader;
    }

    public void setEditMode(boolean editMode) {
        // Does not redraw. Call notifyDataSetChanged or updateItemView afterwards.
        this.editMode = editMode;
    }

    /** 重新显示一行 */
    public void updateItemView(View row, int position) {
        // The row passed as convertView is rebound in place. Since it is non-null, nothing is
        // inflated and the null parent is never used.
        getView(position, row, null);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.family_doctor_item, parent, false);
        }
        final View row = convertView;
        DoctorInfo info = doctors.get(position);
        imageLoader.displayImageWithDefault((ImageView) row.findViewById(R.id.iv_avatar), info.avatar,
                R.drawable.profile_test);
        ((TextView) row.findViewById(R.id.tv_name)).setText(info.name);
        ((TextView) row.findViewById(R.id.tv_hospital)).setText(info.hospital + " " + info.department);
        ((TextView) row.findViewById(R.id.tv_days)).setText(info.isPay != 0 && info.validDays > 0
                ? "服务剩余" + info.validDays + "天" : "服务已到期");
        CheckBox check = (CheckBox) row.findViewById(R.id.cb_select);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setChecked(info.selected);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int what = WHATS[i];
            // Listeners are replaced on every bind, so a recycled row sends its current position.
            // arg2 is always 0 and obj is the row view.
            row.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage(what, position, 0, row);
                    handler.sendMessage(msg);
                }
            });
        }
        return row;
    }
}
