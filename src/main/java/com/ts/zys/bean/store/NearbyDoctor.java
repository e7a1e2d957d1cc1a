package com.ts.zys.bean.store;

import java.io.Serializable;

/**
 * 附近医生
 */
public class NearbyDoctor implements Serializable {
    /**
     * Serializable without serialVersionUID, so field changes break reading older serialized
     * copies.
     */
    private String id;
    /**
     * Names differ from store.Hospital (goodAt vs goodat, deptName vs department); map them by
     * hand when converting.
     */
    private String doctorName;
    private String clinic;
    private String goodAt;
    private String hospitalName;
    private String deptName;
    private String face;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}

