/*
 * Two public int totals, a score sum and a count, with no behavior.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

public class AvgScore {
    public int  sumScore;
    public int  sumCount;
}
