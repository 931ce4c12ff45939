/*
 * Turns a challenge's motion results into points. The constructor splits 30 points each for
 * completion, coherence and similarity evenly across the action list, and derives a per-dribble
 * maximum. The calc*Score methods are then called per action or per event, and each adds to a
 * running total and a per-action subtotal; the first three also add to a per-category total.
 * calcMatchness compares the subtotal with that action's maximum to choose a TrainRating, then
 * clears the subtotal. The percentage getters express category totals as shares of 30, and reset
 * clears every accumulated total while keeping the maxima.
 */
package com.bravalin.insaitbasketball.modules.train.helper;

import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;
import com.bravalin.insaitjoyball.modules.train.entity.ActionType;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.List;

public class ChallengeScoreHelper {

    /**
     * Running total of every score added since construction or the last reset.
     */
    private double mScore;
    /**
     * Points added since the last calcMatchness call; only that method and reset clear it.
     */
    private double mSingleScore;
    private double mCompletion;
    private double mCoherence;
    private double mSimilarity;

    private final double ST_DRIBBLE_POWER = 48D; // 标准拍球力度
    /** 瞄准的手腕转速 */
    private final double SHOT_PERFECT_MIN = 130;
    /** 瞄准的手腕转速 */
    private final double SHOT_PERFECT_MAX = 170;
    /** 瞄准的手腕转速 */
    private final double SHOT_OK_MIN = 100;
    /** 瞄准的手腕转速 */
    private final double SHOT_OK_MAX = 200;

    private double SHOT_MAX_SCORE = 5D; // 每次瞄准获得的最高分
    private double COMP_MAX_SCORE;
    private double COH_MAX_SCORE;
    private double SIM_MAX_SCORE;
    private double DRI_MAX_SCORE;
    private static final String TAG = "StarScoreUtil";

    public ChallengeScoreHelper(List<StarAction> actions) {
        // 完成度、连贯度、相似度各30分，按动作数平分
        // 每次完成的最高得分
        COMP_MAX_SCORE = 30D / actions.size();
        // With four actions, each category is worth 30 / 4 = 7.5 per action. An empty list makes
        // these values Infinity under double division rather than throwing.
        COH_MAX_SCORE = 30D / actions.size();
        SIM_MAX_SCORE = 30D / actions.size();
        // 根据动作序列算出每次拍球的最高得分
        DRI_MAX_SCORE = calcDribbleMaxScore(actions);

        LogUtil.e(TAG, "COMP_MAX_SCORE = " + COMP_MAX_SCORE);
        LogUtil.e(TAG, "COP_MAX_SCORE = " + COH_MAX_SCORE);
        LogUtil.e(TAG, "SIM_MAX_SCORE = " + SIM_MAX_SCORE);
        LogUtil.e(TAG, "DRI_MAX_SCORE = " + DRI_MAX_SCORE);
    }

    /**
     * 计算完成度得分，单次
     */
    public void calcCompletionScore(double actualCnt, double demandCnt) {
        double compScore = 0.0;
        // An exact count earns full points; otherwise points fall by the relative miss. With 7.5
        // available, 2 of 3 gives 7.5 * (1 - 1/3) = 5, and 6 of 3 gives 0 after the clamp below.
        if (actualCnt == demandCnt) {
            compScore = COMP_MAX_SCORE;
        } else {
            compScore = COMP_MAX_SCORE * (1 - Math.abs(actualCnt - demandCnt) / demandCnt);
        }
        compScore = max(compScore, 0);
        mCompletion += compScore;
        mSingleScore += compScore;
        mScore += compScore;

        LogUtil.e(TAG, "actualCnt = " + actualCnt);
        LogUtil.e(TAG, "demandCnt = " + demandCnt);
        LogUtil.e(TAG, "compScore = " + compScore);
    }

    /**
     * 计算连贯度得分，单次
     * @param actualInter 本次间隔时间
     * @param standardInter 标准间隔时间
     */
    public void calcCoherenceScore(double actualInter, double standardInter) {
        double cohScore = 0.0;
        // Only lateness costs points; finishing at or before the standard earns the full amount.
        // With 7.5 available and a standard of 1600, a time of 2000 gives 7.5 * (1 - 400/1600) =
        // 5.625, and 3200 or more gives 0 after the clamp.
        if (actualInter <= standardInter) {
            cohScore = COH_MAX_SCORE;
        } else {
            cohScore = COH_MAX_SCORE * (1 - (actualInter - standardInter) / standardInter);
        }
        cohScore = max(cohScore, 0);
        mCoherence += cohScore;
        mSingleScore += cohScore;
        mScore += cohScore;

        LogUtil.e(TAG, "actualInter = " + actualInter);
        LogUtil.e(TAG, "standardInter = " + standardInter);
        LogUtil.e(TAG, "cohScore = " + cohScore);
    }

    /**
     * 计算相似度得分
     */
    public void calcSimilarityScore(double actualInter, double standardInter) {
        double simScore = 0.0;
        // Unlike coherence, early and late deviations both cost points. With a standard of 1600,
        // either 1400 or 1800 gives 7.5 * (1 - 200/1600) = 6.5625.
        if (actualInter == standardInter) {
            simScore = SIM_MAX_SCORE;
        } else {
            simScore = SIM_MAX_SCORE * (1 - Math.abs(actualInter - standardInter) / standardInter);
        }
        simScore = max(simScore, 0);
        mSimilarity += simScore;
        mSingleScore += simScore;
        mScore += simScore;

        LogUtil.e(TAG, "simScore = " + simScore);
    }

    /**
     * 计算拍球力度得分，单次
     */
    public void calcDribbleScore(double power) {
        double driScore = 0.0;
        // Below the standard power the score is proportional, DRI_MAX_SCORE * power / 48, so a
        // power of 24 earns half. This score is not clamped at zero and is not added to any
        // category total.
        if (power >= ST_DRIBBLE_POWER) {
            driScore = DRI_MAX_SCORE;
        } else {
            driScore = DRI_MAX_SCORE * (1 - (ST_DRIBBLE_POWER - power) / ST_DRIBBLE_POWER);
        }
        mSingleScore += driScore;
        mScore += driScore;
        LogUtil.e(TAG, "power = " + power);
        LogUtil.e(TAG, "driScore = " + driScore);
    }


    /**
     * 计算瞄准得分，单次
     */
    public void calcShotScore(double rotationSpeed) {
        // The initial 1.0 is always replaced. A speed from 130 to 170 earns 5; otherwise 100 to
        // 200 earns 3; anything else earns 1. All bounds are inclusive.
        double shotScore = 1.0;
        if (rotationSpeed >= SHOT_PERFECT_MIN && rotationSpeed <= SHOT_PERFECT_MAX) {
            shotScore = SHOT_MAX_SCORE;
        } else if (rotationSpeed >= SHOT_OK_MIN && rotationSpeed <= SHOT_OK_MAX) {
            shotScore = 3.0;
        } else {
            shotScore = 1.0;
        }
        mSingleScore += shotScore;
        mScore += shotScore;
        LogUtil.e(TAG, "rotationSpeed = " + rotationSpeed);
        LogUtil.e(TAG, "shotScore = " + shotScore);
    }


    /**
     * Gives the most points one action can earn: the three category shares plus any dribble or
     * shot points. DRIBBLE adds count times the per-dribble maximum, CROSSOVER adds twice that,
     * and SHOOT adds one shot maximum. Other types, JUMP_SHOT and LAYUP included, add nothing.
     */
    private double calcMaxScore(StarAction action) {
        double maxScore = COMP_MAX_SCORE + COH_MAX_SCORE + SIM_MAX_SCORE;
        switch (action.type) {
            case DRIBBLE:
                maxScore += action.count * DRI_MAX_SCORE;
                break;
            case CROSSOVER:
                maxScore += 2 * action.count * DRI_MAX_SCORE;
                break;
            case SHOOT:
                maxScore += SHOT_MAX_SCORE;
                break;
        }
        LogUtil.e(TAG, "actionMaxScore = " + maxScore);
        return maxScore;
    }

    /**
     * 计算某次的动作匹配度
     * @param action 该次的动作
     */
    public TrainRating calcMatchness(StarAction action) {
        TrainRating result;
        double score = mSingleScore;
        double total = calcMaxScore(action);
        // Suppose there are four actions, three of them DRIBBLE, so the per-dribble maximum is
        // 5/3. A DRIBBLE step with count 2 then has a maximum of 22.5 + 3.33 = 25.83. A subtotal
        // of 20 gives about 0.77, which rates OK.
        double coef = score / total;
        mSingleScore = 0.0;
        if (coef >= 0.8) {
            result = TrainRating.PERFECT;
        } else if (coef >= 0.6) {
            result = TrainRating.OK;
        } else {
            result = TrainRating.MISS;
        }
        return result;
    }

    /**
     * 根据动作序列算出每次拍球的最高得分
     */
    public double calcDribbleMaxScore(List<StarAction> actions) {
        double dribbleMaxScore = 0;
        int count = 0;
        // Counts action entries, not their count field: each DRIBBLE entry adds 1 and each
        // CROSSOVER entry adds 2, so three DRIBBLE entries give 5 / 3. With neither type present,
        // the result stays 0.
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).type == ActionType.DRIBBLE) {
                count = count + 1;
            } else if (actions.get(i).type == ActionType.CROSSOVER) {
                count = count + 2;
            }
        }
        if (count != 0) {
            dribbleMaxScore = 5D / count;
        }
        return dribbleMaxScore;
    }

    /**
     * 计算挑战模式的最高分
     */
    public int calcChallengeMaxScore() {
        int maxScore = 100;

        return maxScore;
    }

    public float calcStarAbilityPoint(double point, double gold) {
        // For example, 80 points and 20 gold give (80 + 20) / 20 = 5.0.
        return (float) ((point + gold) / 20);
    }

    public int getCompPercentage() {
        // Share of the 30 category points, truncated by the int cast; a total of 22.5 gives 75.
        int percentage = (int) (mCompletion * 100 / 30D);
        LogUtil.e(TAG, "CompPercentage = " + percentage);
        return percentage;
    }

    public int getCohPercentage() {
        int percentage = (int) (mCoherence * 100 / 30D);
        LogUtil.e(TAG, "CohPercentage = " + percentage);
        return percentage;
    }

    public int getSimPercentage() {
        int percentage = (int) (mSimilarity * 100 / 30D);
        LogUtil.e(TAG, "SimPercentage = " + percentage);
        return percentage;
    }


    public double getScore() {
        return mScore;
    }

    public void reset() {
        mCompletion = 0;
        mCoherence = 0;
        mSimilarity = 0;
        mSingleScore = 0;
        mScore = 0;
    }

    private double max(double a, double b) {
        // Returns the larger value, or a when the two are equal. If either value is NaN, both
        // comparisons fail and a is returned.
        return a > b ? a : (b > a ? b : a);
    }
}
