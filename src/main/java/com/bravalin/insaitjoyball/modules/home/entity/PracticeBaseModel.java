/*
 * Plain holder of the same base record fields that TrainEntity declares.
 */
package com.bravalin.insaitjoyball.modules.home.entity;

public class PracticeBaseModel {

    public long localId;
    public String id;
    public String userId;
    public long createTime;
    public long updateTime;
    public boolean isUploaded;
}
