/*
 * Holds the column names shared by the training result tables, so schema creation, ContentValues
 * writers and hand-built SQL all refer to the same names.
 */
package com.bravalin.insaitjoyball.modules.train.db;

/**
 * 描述：数据表中使用的字段名
 */
public class BallDbConstant {
    /**
     * These are the advanced_result columns created by AdvancedTrainDbHelper.createTable. Changing
     * a value renames the column in the SQL, which existing databases would not match.
     */
    public static final String COL_COUNT = "count";
    public static final String COL_FREQUENCY = "frequency";
    public static final String COL_DURATION = "duration";
    /**
     * queryStarsNumberList counts only the values 1, 2 and 3, and the score queries join this
     * column with active_score.star.
     */
    public static final String COL_STAR = "star";
    public static final String COL_FLUENCY = "fluency";
    public static final String COL_SPIN_SPEED = "spinSpeed";
    public static final String COL_BOUNCE_COUNTS = "bounceCounts";
    public static final String COL_BOUNCE_HEIGHT = "bounceHeight";
    public static final String COL_MODEL = "model";
    public static final String COL_TRAIN_TYPE = "train_type";

    /**
     * More result columns that are not among the advanced_result create arguments.
     */
    public static final String COL_SCORE = "score";
    public static final String COL_STRENGTH = "strength";
    public static final String COL_SHOOT_ROUND = "shoot_round";
    public static final String COL_SHOOT_HIT = "shoot_hit_count";
    public static final String COL_SHOOT_RATE = "shoot_hit_rate";
    public static final String COL_SHOOT_ISHIT = "shoot_ishit";
    public static final String COL_SHOOT_CONTINUNES = "shoot_continunes";
    public static final String COL_SHOOT_ANGLE = "shoot_angle";
    public static final String COL_RHYTHM_PERFECT = "rhythm_perfect_count";
    public static final String COL_RHYTHM_OK = "rhythm_ok_count";
    public static final String COL_RHYTHM_MISS = "rhythm_miss_count";
    public static final String COL_RHYTHM_COMBO = "rhythm_max_combo";

    public static final String COL_CHALLENGE_COMPLETE = "challenge_completeness";
    public static final String COL_CHALLENGE_SMOOTH = "challenge_smoothness";
    public static final String COL_CHALLENGE_LIKE = "challenge_likeness";

    /**
     * Both columns reach advanced_result through the upgradeToV8 and upgradeToV10 ALTER TABLE
     * steps, not through createTable.
     */
    public static final String COL_VIDEO_IDS = "video_ids";
    public static final String COL_ACTIVITY_ID = "activity_id";     //活动id
}
