package com.ts.zys.bean.booking;

/**
 * 我的预约的一项
 */
public class BookingInfo {
    /**
     * All fields are raw strings that stay null until set. Nothing here parses the time or checks
     * the status.
     */
    private String id;
    private String doctor;
    private String hospital;
    private String time;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
