/*
 * Data holder for one event, filled by Gson from getActivityList's array.
 */
package com.bravalin.insaitjoyball.modules.home.entity;

public class EventActivityModel {

    public String id;
    public String banner;
    public String title;
    public String url;
    public Integer startTime;
    public Integer endTime;
}
