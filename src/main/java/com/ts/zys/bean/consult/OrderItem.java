package com.ts.zys.bean.consult;

/**
 * 视频门诊订单（hlwyy/patient/my_order 的 list）
 */
public class OrderItem {
    private String oid;
    private String doctor_name;
    /**
     * This is display text rather than a code, and nothing here maps it to states.
     */
    private String status_name;
    /**
     * Raw time text that is not parsed.
     */
    private String add_time;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
