/*
 * Three session lengths, each with a numeric code and a length in seconds (30, 60 and 3600).
 * Lookups by code or by constant name fall back to HALF when nothing matches.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import java.util.ArrayList;
import java.util.List;

public enum ETrainTimeType {
    HALF(1, 30),
    MINUTE(2, 60),
    FREE(3, 60 * 60);

    public int code;
    public int second;

    ETrainTimeType(int code, int second) {
        this.code = code;
        this.second = second;
    }

    /**
     * The label is chosen by seconds, so FREE's 3600 takes the default branch.
     */
    public String typeStringWithSecond() {
        switch (this.second) {
            case 30:
                return "30s";
            case 60:
                return "60s";
            default:
                return "Free";
        }
    }

    /**
     * Builds a new list on every call, in declaration order.
     */
    public static List<ETrainTimeType> getAllTrainTypes() {
        List<ETrainTimeType> container = new ArrayList<>();
        container.add(HALF);
        container.add(MINUTE);
        container.add(FREE);

        return container;
    }

    public static ETrainTimeType getTrainTimeTypeByCode(int code) {
        for (ETrainTimeType item : ETrainTimeType.values()) {
            if (item.code == code) {
                return item;
            }
        }

        return HALF;
    }

    /**
     * Matches the exact constant name, case-sensitively; null or unknown names give HALF.
     */
    public static ETrainTimeType getTrainTimeTypeByName(String name) {
        for (ETrainTimeType item : ETrainTimeType.values()) {
            if (item.toString().equals(name)) {
                return item;
            }
        }

        return HALF;
    }
}
