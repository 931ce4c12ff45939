package com.bravalin.wheelpicker.entity;

import java.util.List;

/**
 * First wheel level; holds the cities of the second wheel.
 */
public class Province extends Area {

    protected List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }
}
