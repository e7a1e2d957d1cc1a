package com.ts.zys.ui.healthtools;

import android.view.View;
import android.widget.AdapterView;

/**
 * 科室弹窗的点击：附近医生按科室从第一页重新加载，附近医院请求该科室的推荐
 */
public class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Exactly one of these is set, depending on which constructor was used.
     */
    private NearbyDoctorActivity doctorActivity;
    private NearbyHospitalActivity hospitalActivity;

    public DepartmentItemClickListener(NearbyDoctorActivity activity) {
        this.doctorActivity = activity;
    }

    public DepartmentItemClickListener(NearbyHospitalActivity activity) {
        this.hospitalActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the page's departments list, which must match the dialog's item order.
        if (doctorActivity != null) {
            doctorActivity.deptDialog.dismiss();
            doctorActivity.deptId = doctorActivity.departments.get(position).getId();
            // deptId is set before reloading, so the first page uses the chosen department.
            doctorActivity.reloadFirstPage();
        } else {
            hospitalActivity.dialog.dismiss();
            hospitalActivity.loadAdHospitals(hospitalActivity.departments.get(position).getId());
        }
    }
}
