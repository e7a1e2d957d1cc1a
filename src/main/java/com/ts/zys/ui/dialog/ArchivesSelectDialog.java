package com.ts.zys.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.jkyrecyclerview.listener.OnChildBeanClickListener;
import com.ts.zys.R;
import com.ts.zys.bean.archives.PatientInfo;
import com.ts.zys.common.dict.GenderHelper;
import com.ts.zys.utils.AgeHelper;

import java.util.List;

/**
 * 选择就诊人：每行为一个就诊人（点信息选中，点"编辑"编辑），底部"添加新就诊人"；
 * 点击交给listener（行的position与数据，添加时数据为null）
 */
public class ArchivesSelectDialog extends Dialog {
    private final OnChildBeanClickListener<PatientInfo> listener;
    private final LinearLayout listLayout;
    /**
     * May be null; then only the add row shows.
     */
    private List<PatientInfo> data;
    /**
     * The row at this index is marked selected. Index -1 or one past the end marks none; the
     * default 0 marks the first row.
     */
    private int selectPosition;

    public ArchivesSelectDialog(Context context, OnChildBeanClickListener<PatientInfo> listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_archives_select);
        listLayout = findViewById(R.id.dialog_archives_select_list);
        // Add reports position -1 and null data, so the listener can tell it apart from a row.
        findViewById(R.id.adapter_dialog_archives_select_new_tv).setOnClickListener(
                v -> this.listener.onClick(v, -1, null));
    }

    public void setData(List<PatientInfo> data) {
        this.data = data;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public void show() {
        // Rows are rebuilt on every show, so setData and setSelectPosition take effect at the next
        // show.
        listLayout.removeAllViews();
        if (data != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < data.size(); i++) {
                final int position = i;
                final PatientInfo info = data.get(i);
                View row = inflater.inflate(R.layout.adapter_dialog_archives_select_item, listLayout, false);
                TextView infoView = row.findViewById(R.id.adapter_dialog_archives_select_item_info);
                // Shown as name, two spaces, gender, one space, age.
                infoView.setText(info.getName() + "  " + GenderHelper.getInstance().getGenderString(info.getGender())
                        + " " + AgeHelper.getAgeOrDayByBirth(info.getBirth_date()));
                infoView.setSelected(i == selectPosition);
                // The info and edit views pass the same position and data; the listener tells them
                // apart by the clicked view's id.
                infoView.setOnClickListener(v -> listener.onClick(v, position, info));
                row.findViewById(R.id.adapter_dialog_archives_select_item_edit)
                        .setOnClickListener(v -> listener.onClick(v, position, info));
                listLayout.addView(row);
            }
        }
        // Rows are built before super.show, so the dialog opens with its full list.
        super.show();
    }
}
