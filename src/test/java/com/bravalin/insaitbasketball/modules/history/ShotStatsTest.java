/*
 * Plain JUnit tests, with no Robolectric runner, for the shot stats of a shooting result. The
 * helper turns a list of made or missed flags into shots carrying running totals, the way the ball
 * reports them. The tests check that BResultEntity recovers each shot's hit from those totals,
 * counts the hits, finds the longest streak and computes the score.
 */
package com.bravalin.insaitbasketball.modules.history;

import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shot stats of a shooting result: hits from the ball's running totals, the longest streak, the score. */
public class ShotStatsTest {
    /** Shots as the ball reports them, each with the running hit total. */
    private static BResultEntity shots(ETrainType type, boolean... made) {
        BResultEntity result = new BResultEntity();
        result.trainType = type;
        int hits = 0;
        // For made = {true, false}: shot 1 has count 1, hits 1 and rate 100; shot 2 has count 2,
        // hits 1 and rate 50.
        for (int i = 0; i < made.length; i++) {
            if (made[i]) hits++;
            ShootTrainEntity shot = new ShootTrainEntity();
            shot.setCount(i + 1);
            shot.setHitCount(hits);
            shot.setHitRate(hits * 100f / (i + 1));
            result.addTrainEntity(shot);
        }
        return result;
    }

    @Test
    public void hitsAndStreakComeFromTheRunningTotals() {
        // Hit, hit, miss, hit, hit, hit, miss: five hits, streaks of 2 and 3, so the longest
        // streak is 3; index 1 is the second shot and index 2 the third.
        BResultEntity r = shots(ETrainType.SHOOT_TIMES, true, true, false, true, true, true, false);
        assertTrue(r.shootingDetails.get(1).getHit());
        assertFalse(r.shootingDetails.get(2).getHit());
        assertEquals(5, r.hitCount);
        assertEquals(3, r.getContinuous());
        r.calculateScore();
        // Five of seven is 71 percent once truncated; 71 × 0.9 + 3 = 66.9, which gives 66.
        assertEquals((int) (71 * 0.9 + 3), r.score);
    }

    @Test
    public void noHitsScoreNothing() {
        BResultEntity r = shots(ETrainType.SHOOT_TIMES, false, false, false);
        assertEquals(0, r.getContinuous());
        r.calculateScore();
        assertEquals(0, r.score);
    }

    @Test
    public void timedShootingCountsHitsAndStreakUpToTen() {
        // Fourteen hits in a row in timed shooting score exactly 100.
        boolean[] made = new boolean[14];
        java.util.Arrays.fill(made, true);
        BResultEntity r = shots(ETrainType.SHOOT_MINUTE, made);
        r.calculateScore();
        assertEquals(100, r.score);
    }
}
