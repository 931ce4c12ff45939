/*
 * Plain JUnit tests of RhythmScoreboardHelper. Each starts with reset and feeds beats as
 * processRhythm calls with a strength and a rating. The tests then read the rating counts, combo,
 * beat count and current score.
 */
package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitbasketball.modules.train.helper.RhythmScoreboardHelper;
import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Rhythm grading: ratings counted, combo broken by a miss, a beat without strength only a miss, the points. */
public class RhythmScoreTest {
    @Test
    public void ratingsAndComboAreCounted() {
        RhythmScoreboardHelper s = new RhythmScoreboardHelper();
        // Reset is called before each sequence so counts and score start from zero.
        s.reset();
        s.processRhythm(10, TrainRating.PERFECT);
        s.processRhythm(10, TrainRating.OK);
        assertEquals(2, s.getComboCount());
        // A MISS sets the combo back to zero.
        s.processRhythm(10, TrainRating.MISS);
        assertEquals(0, s.getComboCount());
        s.processRhythm(0, TrainRating.OK); // no strength: a miss, not a beat
        assertEquals(1, s.getCountForRating(TrainRating.PERFECT));
        assertEquals(1, s.getCountForRating(TrainRating.OK));
        // Two misses: the explicit one and the zero-strength call.
        assertEquals(2, s.getCountForRating(TrainRating.MISS));
        // Four calls give three beats, because the zero-strength call is not counted as one.
        assertEquals(3, s.getBeatCount());
    }

    @Test
    public void aFirstPerfectBeatScoresByStrengthRangeAndCombo() {
        RhythmScoreboardHelper s = new RhythmScoreboardHelper();
        s.reset();
        s.processRhythm(10, TrainRating.PERFECT);
        assertEquals(838, s.getCurrentScore());
        // Resetting clears the score, so a MISS on its own afterwards scores 0.
        s.reset();
        s.processRhythm(10, TrainRating.MISS);
        assertEquals(0, s.getCurrentScore());
    }
}
