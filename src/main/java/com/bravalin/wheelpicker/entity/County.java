/*
 * Third address level, an area that records the id of its city.
 */
package com.bravalin.wheelpicker.entity;

/**
 * Third wheel level.
 */
public class County extends Area {

    protected String cityId;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
