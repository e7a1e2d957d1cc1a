package com.ts.zys.bean.store;

import java.io.Serializable;

/**
 * 附近医院：type 0 为推荐医生，1 为医院
 */
public class Hospital implements Serializable {
    /**
     * Same simple name as com.ts.zys.bean.search.Hospital, so import the right package. type is
     * text: "0" marks a recommended doctor, "1" a hospital; compare with equals, not ==.
     */
    private String type;
    private String id;
    private String hospitalId;
    private String hospitalName;
    private String doctorName;
    private String department;
    private String goodat;
    private String face;
    private String url;
    private String address;
    /**
     * Kept as server text, not a number.
     */
    private String distance;
    /**
     * lat and lng are strings; parse them before placing the row on a map.
     */
    private String lat;
    private String lng;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}

