/*
 * Holds the fields shared by session-level and per-shot training records. Subclasses add their own
 * measurements.
 */
package com.bravalin.sdk.ball.model;

import com.bravalin.sdk.ball.enums.JBTrainTimeType;
import com.bravalin.sdk.ball.enums.JBTrainType;

/**
 * 功 能：ball data entity
 */

public class JBTrainEntity {
    public JBTrainTimeType trainTimeType = JBTrainTimeType.HALF;
    /**
     * Has no default, so it stays null until set. calculateScore switches on it, and a null enum
     * in a switch throws a NullPointerException.
     */
    public JBTrainType trainType;
    /**
     * 训练id
     */
    public String id;
    /**
     * 数据产生时间
     */
    public long createTime;
    /**
     * 训练持续时间
     */
    public int durationTime;
    /**
     * 流畅度
     */
    public int fluency;
    /**
     * 持球总数
     */
    public int counts;
    /**
     * 平均离地高度，英寸
     */
    public float bounceHeight;
    /**
     * 平均颠球频率,次/秒
     */
    public float frequency;
    /**
     * 平均转数，RPM
     */
    public float spinSpeed;

    /**
     * 颠球总组数
     */
    public int bounceCounts;



}
