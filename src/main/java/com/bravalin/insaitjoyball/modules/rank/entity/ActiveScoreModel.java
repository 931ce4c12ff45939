/*
 * Holds one score for a difficulty and star pair, as saved by ActiveScoreDbHelper.
 */
package com.bravalin.insaitjoyball.modules.rank.entity;

public class ActiveScoreModel {
    public int difficulty;
    public int star;
    public int score;
}
