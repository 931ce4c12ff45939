/*
 * Three video modes, each with an integer code. getTrainVideoTypeByCode maps 1 and 2 back to their
 * constants and any other code, including 0, to NONE.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

public enum ETrainVideoType {
    NONE(0),
    NORMAL(1),
    DELAY(2);

    public int code;

    ETrainVideoType(int code) {
        this.code = code;
    }

    public static ETrainVideoType getTrainVideoTypeByCode(int code) {
        switch (code) {
            case 1:
                return NORMAL;
            case 2:
                return DELAY;
            default:
                return NONE;
        }
    }
}
