package com.ts.zys.bean.store;

import java.io.Serializable;

/**
 * 附近药店
 */
public class Drugstore implements Serializable {
    /**
     * Serializable without serialVersionUID; changing fields changes the default id.
     */
    private String name;
    private String address;
    /**
     * lat and lng are text; parse to double before map or distance use, and guard against empty
     * values.
     */
    private String lat;
    private String lng;
    /**
     * Display text as received; parse it before sorting by distance.
     */
    private String distance;
    private String tel;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
