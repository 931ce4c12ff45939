/*
 * Builds the fixed set of star challenges. getChallengeList asks ETrainType for the train types of
 * difficulty 7 and turns each one into a StarChallenge through challengeWithType.
 * challengeWithType fills in an identifier, a difficulty, a total duration and an ordered series
 * of StarAction steps for the four types it knows. Each step carries an action type, string and
 * image resources, and numeric arguments. All members are static and no fields exist, so nothing
 * is shared between calls and every call builds new objects.
 */
package com.bravalin.insaitbasketball.modules.train.helper;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitjoyball.modules.train.entity.ActionType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;

import java.util.ArrayList;
import java.util.List;

public class ChallengeListHelper {

    /**
     * Returns one challenge per train type, in the order that
     * ETrainType.getAllTrainTypesByDifficulty returns them. An empty type list gives an empty
     * challenge list.
     */
    public static List<StarChallenge> getChallengeList() {
        List<StarChallenge> challenges = new ArrayList<>();

        List<ETrainType> trainTypes = ETrainType.getAllTrainTypesByDifficulty(7);

        for (int i = 0; i < trainTypes.size(); ++i) {
            challenges.add(challengeWithType(trainTypes.get(i)));
        }

        return challenges;
    }

    /**
     * Creates a new StarChallenge and fills it for the given type. Only FINGER_ROLL, COMBO_MOVE_1,
     * SHAKE_BAKE and COMBO_MOVE_2 have cases, and there is no default. For any other type, none of
     * the fields are set here and no actions are added before the object is returned. Steps are
     * added one after another, so their order in the challenge is the order written here.
     */
    public static StarChallenge challengeWithType(ETrainType type) {
        StarChallenge challenge = new StarChallenge();
        switch (type) {
            case FINGER_ROLL: {
                challenge.identifier = 1;
                challenge.nameRes = getNameRes(type);
                challenge.imageRes = type.detailImgRes;
                challenge.difficulty = 1;
                // The duration is written as seconds times 1000, giving 7000 here.
                challenge.duration = 7 * 1000;

                StarAction stepInfo;
                // In this case the second step's third argument, 2400, equals the first step's
                // third plus fourth arguments, 0 + 2400, so the two steps follow each other with
                // no gap.
                stepInfo = new StarAction(1, ActionType.DRIBBLE, 0, 2400L, R.string.challenge_跑动运球_3, R.string.challenge_train_跑动运球_3, 3, R.mipmap.ic_challenge_dribble);
                challenge.addStarAction(stepInfo);

                stepInfo = new StarAction(2, ActionType.LAYUP, 2400, 3000L, R.string.challenge_拨球, R.string.challenge_train_拨球, 1, R.mipmap.ic_challenge_layup);
                challenge.addStarAction(stepInfo);
            }
            break;
            case COMBO_MOVE_1: {
                challenge.identifier = 2;
                challenge.nameRes = getNameRes(type);
                challenge.imageRes = type.detailImgRes;
                challenge.difficulty = 2;
                // The double product is cast to long, which truncates any fractional part rather
                // than rounding it.
                challenge.duration = (long) (4.6 * 1000);

                StarAction stepInfo;
                // Here each step's third argument is the previous step's third plus fourth
                // argument: 0 + 1600 = 1600, then 1600 + 600 = 2200, then 2200 + 1000 = 3200.
                stepInfo = new StarAction(1, ActionType.DRIBBLE, 0, 1600, R.string.challenge_右手运球_2, R.string.challenge_train_右手运球_2, 2, R.mipmap.ic_challenge_dribble_right);
                challenge.addStarAction(stepInfo);

                stepInfo = new StarAction(2, ActionType.DRIBBLE, 1600, 600, R.string.challenge_胯下运球, R.string.challenge_train_胯下运球, 1, R.mipmap.ic_challenge_dribble_crotch);
                challenge.addStarAction(stepInfo);

                stepInfo = new StarAction(3, ActionType.DRIBBLE, 2200, 1000, R.string.challenge_背后运球, R.string.challenge_train_背后运球, 1, R.mipmap.ic_challenge_dribble_behind);
                challenge.addStarAction(stepInfo);

                stepInfo = new StarAction(4, ActionType.JUMP_SHOT, 3200, 1500L, R.string.challenge_投篮, R.string.challenge_train_投篮, 1, R.mipmap.ic_challenge_shoot);
                challenge.addStarAction(stepInfo);
            }
            break;
            case SHAKE_BAKE: {
                challenge.identifier = 3;
                challenge.nameRes = getNameRes(type);
                challenge.imageRes = type.detailImgRes;
                challenge.difficulty = 3;
                // The duration uses the same seconds-times-1000 form as above and is likewise
                // truncated by the cast to long.
                challenge.duration = (long) (6.1 * 1000);

                StarAction stepInfo;
                stepInfo = new StarAction(1, ActionType.DRIBBLE, 0, 2400, R.string.challenge_跑动运球_3, R.string.challenge_train_跑动运球_3, 3, R.mipmap.ic_challenge_dribble);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(2, ActionType.DRIBBLE, 2400, 800L, R.string.challenge_背后运球, R.string.challenge_train_背后运球, 1, R.mipmap.ic_challenge_dribble_behind);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(3, ActionType.CIRCLE, 3000, 1000, R.string.challenge_绕球, R.string.challenge_train_绕球, 1, R.mipmap.ic_challenge_waist);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(4, ActionType.JUMP_SHOT, 4000, 2200, R.string.challenge_跳投, R.string.challenge_train_跳投, 1, R.mipmap.ic_challenge_shoot);
                challenge.addStarAction(stepInfo);
            }
            break;
            case COMBO_MOVE_2: {
                challenge.identifier = 4;
                challenge.nameRes = getNameRes(type);
                challenge.imageRes = type.detailImgRes;
                challenge.difficulty = 4;
                challenge.duration = 17000;

                StarAction stepInfo;
                // This case has seven steps, five of them DRIBBLE, and ends with a LAYUP step. The
                // third arguments rise from 0 to 11600, so later steps always carry larger values.
                stepInfo = new StarAction(1, ActionType.DRIBBLE, 0, 4800, R.string.challenge_胯下运球_6, R.string.challenge_train_胯下运球_6, 6, R.mipmap.ic_challenge_dribble_onehand);
                challenge.addStarAction(stepInfo);

                stepInfo = new StarAction(2, ActionType.DRIBBLE, 4800L, 800L, R.string.challenge_胯下运球, R.string.challenge_train_胯下运球, 1, R.mipmap.ic_challenge_dribble_crotch);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(3, ActionType.DRIBBLE, 5600L, 800L, R.string.challenge_背后运球, R.string.challenge_train_背后运球, 1, R.mipmap.ic_challenge_dribble_behind);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(4, ActionType.DRIBBLE, 6400L, 1600L, R.string.challenge_胯下运球_2, R.string.challenge_train_胯下运球_2, 2, R.mipmap.ic_challenge_dribble_onehand);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(5, ActionType.DRIBBLE, 8000L, 1600L, R.string.challenge_交叉运球, R.string.challenge_train_交叉运球, 1, R.mipmap.ic_challenge_cross_dribble);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(6, ActionType.CIRCLE, 9600L, 1000L, R.string.challenge_腰部绕球, R.string.challenge_train_腰部绕球, 1, R.mipmap.ic_challenge_waist_jump);
                challenge.addStarAction(stepInfo);
                stepInfo = new StarAction(7, ActionType.LAYUP, 11600L, 3000, R.string.challenge_上篮, R.string.challenge_train_上篮, 1, R.mipmap.ic_challenge_layup);
                challenge.addStarAction(stepInfo);
            }
            break;
        }
        return challenge;
    }

    /**
     * Returns the type's labelRes string resource, which every case above stores as nameRes.
     */
    public static int getNameRes(ETrainType type) {
        return type.labelRes;
    }
}
