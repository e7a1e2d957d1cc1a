package com.ts.zys.bean;

/**
 * 地区表中的城市
 */
public class CityBean {

    private String id;
    private String name;

    /**
     * Points to the ProvinceBean id of the city's province. Both ids are strings.
     */
    private String provinceId;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
