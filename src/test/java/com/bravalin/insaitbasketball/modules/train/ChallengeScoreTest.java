package com.bravalin.insaitbasketball.modules.train;

import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeScoreHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ActionType;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Challenge scoring: completion, continuity and similarity shares per move, dribble power, the move's rating. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeScoreTest {
    private final StarAction dribbles = new StarAction(1, ActionType.DRIBBLE, 0, 2400, 0, 0, 3, 0);
    private final StarAction layup = new StarAction(2, ActionType.LAYUP, 2400, 3000, 0, 0, 1, 0);

    @Test
    public void aMoveDoneAsAskedIsPerfect() {
        ChallengeScoreHelper s = new ChallengeScoreHelper(Arrays.asList(dribbles, layup));
        s.calcCompletionScore(3, 3);
        s.calcCoherenceScore(700, 800);
        s.calcSimilarityScore(800, 800);
        for (int i = 0; i < 3; i++) s.calcDribbleScore(48);
        assertEquals(TrainRating.PERFECT, s.calcMatchness(dribbles));
        assertEquals(50, s.getCompPercentage());
        assertEquals(50, s.getCohPercentage());
        assertEquals(50, s.getSimPercentage());
        assertEquals(15 + 15 + 15 + 3 * 5, (int) Math.round(s.getScore())); // each dribble at full power: 5 over the challenge's one dribble move
    }

    @Test
    public void missedCountsAndSlowMovesLoseTheirShare() {
        ChallengeScoreHelper s = new ChallengeScoreHelper(Arrays.asList(dribbles, layup));
        s.calcCompletionScore(2, 3);   // one dribble short: two thirds of the share
        s.calcCoherenceScore(1600, 800); // twice as slow: nothing
        s.calcSimilarityScore(0, 800);
        assertEquals(TrainRating.MISS, s.calcMatchness(dribbles));
        assertEquals(33, s.getCompPercentage());
        assertEquals(0, s.getCohPercentage());
        s.calcCompletionScore(7, 3);   // far too many: never below zero
        assertEquals(33, s.getCompPercentage());
    }
}
