/*
 * Three outcome levels, declared in order MISS, OK, PERFECT.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

public enum TrainRating {
    MISS,
    OK,
    PERFECT,

}
