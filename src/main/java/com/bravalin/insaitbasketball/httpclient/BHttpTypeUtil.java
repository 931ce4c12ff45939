/*
 * Translates between the app's training enums and the string codes the server uses in its type and
 * mode fields. typeWithETrainType and trainTypeWithString are inverses, so a type sent in an
 * upload can be read back from history data. modeWithETime converts the time type for
 * skill-training requests.
 */
package com.bravalin.insaitbasketball.httpclient;

import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class BHttpTypeUtil {
    public static String typeWithETrainType(ETrainType type) {
        // A null type throws NullPointerException here, because a switch on an enum dereferences
        // its value.
        switch (type) {
            case CROSS_OVER:
                return "DRIBBLE_CROSSOVER";
            case WRAP_WAIST:
                return "WRAP_WAIST";
            case WRAP_CROTCH:
                return "WRAP_CROTCH";
            case SHOOT_TIMES:
                return "SHOOTING_SET_TEN";
            case SHOOT_MINUTE:
                return "SHOOTING_SET_MINUTE";
            case RHYTHM_MUSIC1:
                return "ELECTRO_HOUSE_CHEESY";
            case RHYTHM_MUSIC2:
                return "SOLD_BREAK_8_BARS";
            case RHYTHM_MUSIC3:
                return "JONNYPANIC_BLUEBEAT_LOOP_3";
            case RHYTHM_MUSIC4:
                return "GRINDER_DRUM_LOOP";
            case RHYTHM_MUSIC5:
                return "SAVANNA_STOMP_GROOVE";
            case RHYTHM_MUSIC6:
                return "FAT_BEAT_1";
            case RHYTHM_MUSIC7:
                return "TIGHT_METALLIC_DRUM_LOOP";
            case RHYTHM_MUSIC8:
                return "ELECTROHOUSE_8_BIT";
            case RHYTHM_MUSIC9:
                return "FUNKY_GROOVE_1";
            case SHAKE_BAKE:
                return "SHAKE_AND_BAKE";
        }

        // Types without a case, such as DRIBBLE_LEFT, DRIBBLE_RIGHT, FINGER_ROLL and the two combo
        // moves, are sent as type.toString(). trainTypeWithString recognises those constant names,
        // so the round trip holds as long as toString returns the constant name.
        return type.toString();
    }

    /**
     * For example, "SHOOTING_SET_TEN" returns SHOOT_TIMES, the reverse of typeWithETrainType. name
     * must be non-null, because each branch calls name.equals.
     */
    public static ETrainType trainTypeWithString(String name) {
        if (name.equals("DRIBBLE_LEFT")) {
            return ETrainType.DRIBBLE_LEFT;
        }
        else if (name.equals("DRIBBLE_RIGHT")) {
            return ETrainType.DRIBBLE_RIGHT;
        }
        else if (name.equals("DRIBBLE_CROSSOVER")) {
            return ETrainType.CROSS_OVER;
        }
        else if (name.equals("WRAP_WAIST")) {
            return ETrainType.WRAP_WAIST;
        }
        else if (name.equals("WRAP_CROTCH")) {
            return ETrainType.WRAP_CROTCH;
        }
        else if (name.equals("SHOOTING_SET_TEN")) {
            return ETrainType.SHOOT_TIMES;
        }
        else if (name.equals("SHOOTING_SET_MINUTE")) {
            return ETrainType.SHOOT_MINUTE;
        }
        else if (name.equals("ELECTRO_HOUSE_CHEESY")) {
            return ETrainType.RHYTHM_MUSIC1;
        }
        else if (name.equals("SOLD_BREAK_8_BARS")) {
            return ETrainType.RHYTHM_MUSIC2;
        }
        else if (name.equals("JONNYPANIC_BLUEBEAT_LOOP_3")) {
            return ETrainType.RHYTHM_MUSIC3;
        }
        else if (name.equals("GRINDER_DRUM_LOOP")) {
            return ETrainType.RHYTHM_MUSIC4;
        }
        else if (name.equals("SAVANNA_STOMP_GROOVE")) {
            return ETrainType.RHYTHM_MUSIC5;
        }
        else if (name.equals("FAT_BEAT_1")) {
            return ETrainType.RHYTHM_MUSIC6;
        }
        else if (name.equals("TIGHT_METALLIC_DRUM_LOOP")) {
            return ETrainType.RHYTHM_MUSIC7;
        }
        else if (name.equals("ELECTROHOUSE_8_BIT")) {
            return ETrainType.RHYTHM_MUSIC8;
        }
        else if (name.equals("FUNKY_GROOVE_1")) {
            return ETrainType.RHYTHM_MUSIC9;
        }
        else if (name.equals("FINGER_ROLL")) {
            return ETrainType.FINGER_ROLL;
        }
        else if (name.equals("COMBO_MOVE_1")) {
            return ETrainType.COMBO_MOVE_1;
        }
        else if (name.equals("SHAKE_AND_BAKE")) {
            return ETrainType.SHAKE_BAKE;
        }
        else if (name.equals("COMBO_MOVE_2")) {
            return ETrainType.COMBO_MOVE_2;
        }
        else {
            // An unrecognised code falls back to DRIBBLE_LEFT instead of failing, so a caller
            // cannot tell a bad code from a real DRIBBLE_LEFT.
            return ETrainType.DRIBBLE_LEFT;
        }
    }

    /**
     * Returns null for a null time type or for any value other than HALF and MINUTE.
     * fetchBestValue checks for null and empty before sending the result.
     */
    public static String modeWithETime(ETrainTimeType timeType) {
        if (timeType == null) {
            return null;
        }

        switch (timeType) {
            case HALF:
                return "HALF";
            case MINUTE:
                return "MINUTE";
        }
        return null;
    }
}
