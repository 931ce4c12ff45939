package com.bravalin.wheelpicker.entity;

/**
 * One entry of an address wheel: an id and the name the wheel shows.
 */
public class Area {

    protected String areaId;

    protected String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The shown name, the same as {@link #getAreaName()}.
     */
    public String getName() {
        return areaName;
    }
}
