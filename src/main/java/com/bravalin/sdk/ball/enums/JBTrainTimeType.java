/*
 * Defines three training durations, each pairing a numeric code with a length in seconds. It can
 * turn a duration into a display label and look one up by code or by constant name. Both lookups
 * fall back to HALF when nothing matches, so callers never receive null.
 */
package com.bravalin.sdk.ball.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练时间
 */
public enum JBTrainTimeType {

    HALF(1,30),
    MINUTE(2,60),
    FREE(3,3600);
    public int code;

    public int second;

    JBTrainTimeType(int code,int second) {
        this.code = code;
        this.second = second;
    }

    public String typeStringWithSecond()
    {
        // The label follows the second count, not the constant: 30 gives "30s", 60 gives "60s",
        // and any other value, such as FREE's 3600, gives "Free".
        String ret = "Free";
        switch (this.second)
        {
            case 30:
            {
                ret = "30s";
                break;
            }
            case 60:
            {
                ret = "60s";
                break;
            }
            default:
            {
                ret = "Free";
                break;
            }
        }
        return ret;
    }


    public static List<JBTrainTimeType> getAllTrainTypes() {

        List<JBTrainTimeType> list = new ArrayList<>();

        list.add(HALF);
        list.add(MINUTE);
        list.add(FREE);
        return list;
    }


    /**
     * This is a linear search over values(), so an unknown code such as 0 or 4 yields HALF.
     */
    public static JBTrainTimeType getTrainTimeTypeByCode( int code) {

        for (JBTrainTimeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return HALF;
    }


    public static JBTrainTimeType getTrainTimeTypeByName(String name) {

        for (JBTrainTimeType type : values()) {

            // This compares against the constant name, so "MINUTE" matches but "60s" or "minute"
            // fall through to HALF. A null name also ends at HALF.
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return HALF;
    }
}
