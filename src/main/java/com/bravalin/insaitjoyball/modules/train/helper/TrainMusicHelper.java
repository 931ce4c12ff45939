/*
 * Maps a train type and time type to a raw audio resource id. Difficulty codes 1 to 5 and 7 choose
 * between a 30 and a 60 track, picking the 30 track only for HALF. Code 6 gets its track from the
 * rhythm song info for the type. Any other code gives 0.
 */
package com.bravalin.insaitjoyball.modules.train.helper;

import com.bravalin.insaitbasketball.modules.train.helper.RhythmTypeHelper;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class TrainMusicHelper {

    /**
     * Any time type other than HALF, null included, selects the 60 track. For example, difficulty
     * 2 with HALF gives a_bgm_30.
     */
    public static int musicRawRes(ETrainType type, ETrainTimeType timeType) {
        int ret = 0;
        // Music is chosen by the difficulty code of the train type
        switch (type.difficulty) {
            case 3: {
                if (timeType == ETrainTimeType.HALF) {
                    ret = R.raw.e_bgm_30;
                }else {
                    ret = R.raw.e_bgm_60;
                }
            }
            break;
            case 2: {
                if (timeType == ETrainTimeType.HALF) {
                    ret = R.raw.a_bgm_30;
                }else {
                    ret = R.raw.a_bgm_60;
                }
            }
            break;
            case 1: {
                if (timeType == ETrainTimeType.HALF) {
                    ret = R.raw.r_bgm_30;
                }else {
                    ret = R.raw.r_bgm_60;
                }
            }
            break;
            // Codes 4, 7 and 5 use the same tracks as code 1.
            case 4:
            case 7:
            case 5: {
                if (timeType == ETrainTimeType.HALF) {
                    ret = R.raw.r_bgm_30;
                }else {
                    ret = R.raw.r_bgm_60;
                }
            }
            break;
            case 6: {
                // For this code the time type is ignored, and the track comes from the song info
                // of the type.
                ret = RhythmTypeHelper.songInfoWithType(type).songRes;
            }
            break;
        }
        // 0 means no resource was chosen for this difficulty code.
        return ret;
    }
}
