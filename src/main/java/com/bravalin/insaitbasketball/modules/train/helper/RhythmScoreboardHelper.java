/*
 * Keeps the running score for the dribble rhythm training. Each beat goes through processRhythm
 * with its strength and rating, which updates the per-rating counters, the combo and a
 * strength-band multiplier, then adds that beat's points to the total. Callers should invoke reset
 * before the first beat, because the multiplier field starts at 0 and only reset sets it to its
 * starting value. The getters then read the counters, the truncated total and the last rating.
 */
package com.bravalin.insaitbasketball.modules.train.helper;

import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;

/**
 * 负责计算运球节奏训练的得分
 */
public class RhythmScoreboardHelper
{
    private final static double RANGE_MULTIPLIER_STARTING = 1.01;
    private final static double RANGE_MULTIPLIER_INCREMENT = 0.01;
    private final static int BASE_SCORE = 800;

    private final static double STRENGTH_RANGE_1 = 12;
    private final static double STRENGTH_RANGE_2 = 24;
    private final static double STRENGTH_RANGE_3 = 36;
    private final static double STRENGTH_RANGE_4 = 48;

    private final static double PERFECT_THRESHOLD = 0.07;
    private final static double OK_THRESHOLD = 0.5;

    private final static double STRENGTH_SCORE_RATIO = 12;
    public double mDistanceTimeRatio = 1.0;

    public int mBeatCount = 0;      // 总次数
    private int mPerfectCount = 0;  // 完美次数
    private int mOkCount = 0;       // 好次数
    private int mMissCount = 0;     // 差次数
    private int mComboCount;        // 连击次数
    private TrainRating mRating;    // 当前评分

    private double mTotalScore = 0;
    private double mRangeMult = 0;
    private double mPreviousRange = 0;

    public void reset()
    {
        // 重置连击和误差
        mComboCount = 0;
        mMissCount = 0;
        mOkCount = 0;
        mPerfectCount = 0;

        // After reset the multiplier is 1.01; the first real beat always adds 1.01 more, because
        // mPreviousRange is 0 and no band value is 0.
        mRangeMult = RANGE_MULTIPLIER_STARTING;
        mTotalScore = 0;
        mPreviousRange = 0;
    }

    public void processRhythm(double strength, TrainRating rating)
    {
        mRating = rating;
        // A zero strength counts as a miss and ends the combo, but it does not count as a beat,
        // touch the multiplier or add points.
        if (strength == 0)
        {
            addMissRating();
            return;
        }
        ++mBeatCount;
        double ptsSurplus = 0;
        switch (rating)
        {
            case PERFECT:
                ptsSurplus = 1.44;
                ++mComboCount;
                ++mPerfectCount;
                break;
            case OK:
                ptsSurplus = 1.21;
                ++mComboCount;
                ++mOkCount;
                break;
            // A miss still falls through to the multiplier update below, but ptsSurplus stays 0,
            // so it adds no points.
            default:
                // miss
                ++mMissCount;
                mComboCount = 0;
        }

        // calculate range multiplier
        double newRange = getRangeForStrength(strength);
        // A beat in the same band as the last one adds 0.01 to the multiplier; a band change adds
        // 1.01. Example after reset: strength 20 gives band .49 and multiplier 2.02; then strength
        // 22 gives the same band and 2.03.
        if (newRange == mPreviousRange)
        {
            mRangeMult += RANGE_MULTIPLIER_INCREMENT;
        }
        else
        {
            mRangeMult += RANGE_MULTIPLIER_STARTING;
        }
        mPreviousRange = newRange;

        // Example: first beat PERFECT at strength 20 gives combo 1, band .49 and multiplier 2.02,
        // so (1 + 800) * .49 * 2.02 * 1.44 ≈ 1141.67 points.
        double pts = ((mComboCount + BASE_SCORE) * newRange * mRangeMult) * ptsSurplus;
        mTotalScore += pts;
    }

    private void addMissRating()
    {
        ++mMissCount;
        mComboCount = 0;
    }

    /**
     * Any rating without its own case returns 0.
     */
    public int getCountForRating(TrainRating rating)
    {
        int count = 0;
        switch (rating)
        {
            case PERFECT:
                count = mPerfectCount;
                break;
            case OK:
                count = mOkCount;
                break;
            case MISS:
                count = mMissCount;
                break;
        }
        return count;
    }

    public int getCurrentScore()
    {
        // Truncates toward zero, so 1141.67 reads as 1141.
        return (int) mTotalScore;
    }

    public int getBeatCount()
    {
        return mBeatCount;
    }

    public int getComboCount()
    {
        return mComboCount;
    }

    public TrainRating getRating()
    {
        return mRating;
    }

    /**
     * @param strength 力量
     * @return 力量对应的区间系数
     */
    public double getRangeForStrength(double strength)
    {
        // Band limits are inclusive: 12 maps to .36 and 12.5 to .49. Anything at or below 12,
        // negatives included, gives .36, and anything above 48 gives 1.0.
        if (strength <= STRENGTH_RANGE_1)
        {
            return .36;
        }
        else if (strength <= STRENGTH_RANGE_2)
        {
            return .49;
        }
        else if (strength <= STRENGTH_RANGE_3)
        {
            return .64;
        }
        else if (strength <= STRENGTH_RANGE_4)
        {
            return .81;
        }
        else
        {
            return 1.;
        }
    }
}
