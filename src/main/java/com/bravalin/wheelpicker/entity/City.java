package com.bravalin.wheelpicker.entity;

import java.util.List;

/**
 * Second wheel level; holds the counties of the third wheel.
 */
public class City extends Area {

    protected String provinceId;

    protected List<County> counties;

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties;
    }
}
