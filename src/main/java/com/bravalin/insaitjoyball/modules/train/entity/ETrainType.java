/*
 * Catalogue of training exercises for two device types. Each constant bundles a numeric code, a
 * difficulty tier, image and string resource ids, and its EDeviceType. Tiers 1–3 hold the football
 * entries and tiers 4–7 the basketball ones. getBackgroundRes and getItemBackgroundRes map each
 * tier to a background, so a new tier needs a case in both switches. Static helpers filter
 * constants by tier or find one by code or name, and return null when nothing matches.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;

import java.util.ArrayList;
import java.util.List;

public enum ETrainType {
    /**
     * Football rows pass 0 for detailImgRes, so the constructor reuses imgRes as the detail image.
     * They also supply all three strings: English label, label and tip.
     */
    STEPS(EDeviceType.FOOTBALL, 101, (byte) 1, R.mipmap.train_steps, 0, R.string.train_steps_en, R.string.train_steps, R.string.train_steps_tip),//踩球
    SIDE_STEPS(EDeviceType.FOOTBALL, 102, (byte) 1, R.mipmap.train_side_steps, 0, R.string.train_side_steps_en, R.string.train_side_steps, R.string.train_side_steps_tip),//侧脚垫球
    TIP_TAP(EDeviceType.FOOTBALL, 103, (byte) 1, R.mipmap.train_tiptap, 0, R.string.train_tiptap_en, R.string.train_tiptap, R.string.train_tiptap_tip),//脚尖点拨
    ROLL_TAP(EDeviceType.FOOTBALL, 104, (byte) 1, R.mipmap.train_rolltap, 0, R.string.train_rolltap_en, R.string.train_rolltap, R.string.train_rolltap_tip),//绕球点拨
    PUSH_PULL(EDeviceType.FOOTBALL, 105, (byte) 1, R.mipmap.train_pushpull, 0, R.string.train_pushpull_en, R.string.train_pushpull, R.string.train_pushpull_tip),//单脚推拉
    INSTEP_PUSH_PULL(EDeviceType.FOOTBALL, 106, (byte) 1, R.mipmap.train_pushpull2, 0, R.string.train_pushpull2_en, R.string.train_pushpull2, R.string.train_pushpull_tip2),//脚背推拉
    BOTH_FEET_PUSH_PULL(EDeviceType.FOOTBALL, 107, (byte) 1, R.mipmap.train_both_feet, 0, R.string.train_both_feet_en, R.string.train_both_feet, R.string.train_both_feet_tip),//双脚推拉
    BOTH_FEET_INSTEP_PUSH_PULL(EDeviceType.FOOTBALL, 108, (byte) 1, R.mipmap.train_both_feet2, 0, R.string.train_both_feet2_en, R.string.train_both_feet2, R.string.train_both_feet_tip2),//双脚脚背推拉
    JUGGLE(EDeviceType.FOOTBALL, 201, (byte) 2, R.mipmap.train_juggle, 0, R.string.train_juggle_en, R.string.train_juggle, R.string.train_juggle_tip),//颠球
    V_PUSH_PULL(EDeviceType.FOOTBALL, 204, (byte) 2, R.mipmap.train_v_pushpull, 0, R.string.train_v_pushpull_en, R.string.train_v_pushpull, R.string.train_v_pushpull_tip),//变速推拉
    V_INSTEP_PUSH_PULL(EDeviceType.FOOTBALL, 205, (byte) 2, R.mipmap.train_v_pushpull2, 0, R.string.train_v_pushpull2_en, R.string.train_v_pushpull2, R.string.train_v_pushpull_tip2),//变速脚背推拉
    BACK_CHOP(EDeviceType.FOOTBALL, 207, (byte) 2, R.mipmap.train_back_chop, 0, R.string.train_back_chop_en, R.string.train_back_chop, R.string.train_back_chop_tip),//脚背剁球
    V_BACK_PUSH_PULL(EDeviceType.FOOTBALL, 303, (byte) 3, R.mipmap.train_roll_chop3, 0, R.string.train_roll_chop3_en, R.string.train_roll_chop3, R.string.train_roll_chop_tip3),//扣背拨球
    /**
     * Basketball rows give a separate detail image and pass 0 for the English label.
     */
    DRIBBLE_LEFT(EDeviceType.BASKETBALL, 1101, (byte) 4, R.mipmap.img_left_dribble_b, R.mipmap.img_left_dribble, 0, R.string.title_dribble_left, R.string.detail_dribble_left),//左手运球
    DRIBBLE_RIGHT(EDeviceType.BASKETBALL, 1102, (byte) 4, R.mipmap.img_right_dribble_b, R.mipmap.img_right_dribble, 0, R.string.title_dribble_right, R.string.detail_dribble_right),//右手运球
    CROSS_OVER(EDeviceType.BASKETBALL, 1103, (byte) 4, R.mipmap.img_crossover_dribble_b, R.mipmap.img_crossover_dribble, 0, R.string.title_crossover, R.string.detail_crossover),//一拉一带
    WRAP_WAIST(EDeviceType.BASKETBALL, 1104, (byte) 4, R.mipmap.img_wrap_b, R.mipmap.img_wrap, 0, R.string.title_wrap, R.string.detail_wrap),//环绕腰间
    WRAP_CROTCH(EDeviceType.BASKETBALL, 1105, (byte) 4, R.mipmap.img_figure_wrap_b, R.mipmap.img_figure_wrap, 0, R.string.title_figure_wrap, R.string.detail_figure_wrap),//全场环绕
    SHOOT_TIMES(EDeviceType.BASKETBALL, 1201, (byte) 5, R.mipmap.img_shoot_count_b, R.mipmap.img_shoot_count, 0, R.string.title_shoot_count, R.string.detail_shoot_count),//定次投篮
    SHOOT_MINUTE(EDeviceType.BASKETBALL, 1202, (byte) 5, R.mipmap.img_shoot_timing_b, R.mipmap.img_shoot_timing, 0, R.string.title_shoot_timing, R.string.detail_shoot_timing),//定时投篮
    /**
     * All nine rhythm rows share the same detail string.
     */
    RHYTHM_MUSIC1(EDeviceType.BASKETBALL, 1301, (byte) 6, R.mipmap.pic_music_01, R.mipmap.pic_music_big_01, 0, R.string.title_rhythm_1, R.string.detail_shoot_timing),//旋律1
    RHYTHM_MUSIC2(EDeviceType.BASKETBALL, 1302, (byte) 6, R.mipmap.pic_music_02, R.mipmap.pic_music_big_02, 0, R.string.title_rhythm_2, R.string.detail_shoot_timing),//旋律2
    RHYTHM_MUSIC3(EDeviceType.BASKETBALL, 1303, (byte) 6, R.mipmap.pic_music_03, R.mipmap.pic_music_big_03, 0, R.string.title_rhythm_3, R.string.detail_shoot_timing),//旋律3
    RHYTHM_MUSIC4(EDeviceType.BASKETBALL, 1304, (byte) 6, R.mipmap.pic_music_04, R.mipmap.pic_music_big_04, 0, R.string.title_rhythm_4, R.string.detail_shoot_timing),//旋律4
    RHYTHM_MUSIC5(EDeviceType.BASKETBALL, 1305, (byte) 6, R.mipmap.pic_music_05, R.mipmap.pic_music_big_05, 0, R.string.title_rhythm_5, R.string.detail_shoot_timing),//旋律5
    RHYTHM_MUSIC6(EDeviceType.BASKETBALL, 1306, (byte) 6, R.mipmap.pic_music_06, R.mipmap.pic_music_big_06, 0, R.string.title_rhythm_6, R.string.detail_shoot_timing),//旋律6
    RHYTHM_MUSIC7(EDeviceType.BASKETBALL, 1307, (byte) 6, R.mipmap.pic_music_07, R.mipmap.pic_music_big_07, 0, R.string.title_rhythm_7, R.string.detail_shoot_timing),//旋律7
    RHYTHM_MUSIC8(EDeviceType.BASKETBALL, 1308, (byte) 6, R.mipmap.pic_music_08, R.mipmap.pic_music_big_08, 0, R.string.title_rhythm_8, R.string.detail_shoot_timing),//旋律8
    RHYTHM_MUSIC9(EDeviceType.BASKETBALL, 1309, (byte) 6, R.mipmap.pic_music_09, R.mipmap.pic_music_big_09, 0, R.string.title_rhythm_9, R.string.detail_shoot_timing),//旋律9
    /**
     * Challenge rows pass 0 for detailRes as well, so they carry only a label string.
     */
    FINGER_ROLL(EDeviceType.BASKETBALL, 1401, (byte) 7, R.mipmap.img_challenge_finger, R.mipmap.img_challenge_big_finger, 0, R.string.train_finger_roll_en, 0),//指尖滚球
    COMBO_MOVE_1(EDeviceType.BASKETBALL, 1402, (byte) 7, R.mipmap.img_challenge_combo1, R.mipmap.img_challenge_big_combo1, 0, R.string.train_combo_move1_en, 0),//连招1
    SHAKE_BAKE(EDeviceType.BASKETBALL, 1403, (byte) 7, R.mipmap.img_challenge_shake, R.mipmap.img_challenge_big_shake, 0, R.string.train_shake_bake_en, 0),//晃脖腾空
    COMBO_MOVE_2(EDeviceType.BASKETBALL, 1404, (byte) 7, R.mipmap.img_challenge_combo2, R.mipmap.img_challenge_big_combo2, 0, R.string.train_combo_move2_en, 0);//连招2


    /**
     * Codes are unique across all constants, which makes getTrainTypeByCode unambiguous.
     */
    public int code;
    /**
     * Tier number that drives both the background switches and the difficulty filters.
     */
    public byte difficulty;
    public int imgRes;
    /**
     * Never 0 after construction, because a 0 argument is replaced by imgRes.
     */
    public int detailImgRes;
    /**
     * Resource id, or 0 where a row supplies none.
     */
    public int enLabelRes;
    public int labelRes;
    /**
     * Resource id, or 0 for the challenge rows.
     */
    public int detailRes;

    public EDeviceType deviceType;

    /**
     * The resName argument is stored in labelRes.
     */
    ETrainType(EDeviceType deviceType, int code, byte difficulty, int imgRes, int detailImgRes, int enLabelRes, int resName, int detailRes) {
        this.code = code;
        this.difficulty = difficulty;
        this.imgRes = imgRes;
        // A 0 detail image means there is no separate one, so the list image is used in its place.
        if (detailImgRes == 0)
            this.detailImgRes = imgRes;
        else
            this.detailImgRes = detailImgRes;
        this.enLabelRes = enLabelRes;
        this.labelRes = resName;
        this.detailRes = detailRes;
        this.deviceType = deviceType;
    }

    /**
     * Tiers 1–3 share one image background and tiers 4–7 each get their own gradient. Any other
     * tier returns 0, which callers must treat as no resource.
     */
    public int getBackgroundRes() {
        switch (difficulty) {
            case 1:
            case 2:
            case 3:
                return R.mipmap.bg_item_train;
            case 4:
                return R.drawable.gradient_00aeff_00c9e7;
            case 5:
                return R.drawable.gradient_1b8cff_5d7cff;
            case 6:
                return R.drawable.gradient_5a57ff_8274ff;
            case 7:
                return R.drawable.gradient_7653ff_a340ff;
            default:
                return 0;
        }
    }

    /**
     * Same tier mapping as getBackgroundRes but with the item-sized variants; unknown tiers also
     * return 0.
     */
    public int getItemBackgroundRes() {
        switch (difficulty) {
            case 1:
            case 2:
            case 3:
                return R.mipmap.bg_train_item;
            case 4:
                return R.drawable.gradient_00aeff_00c9e7_4;
            case 5:
                return R.drawable.gradient_1b8cff_5d7cff_4;
            case 6:
                return R.drawable.gradient_5a57ff_8274ff_4;
            case 7:
                return R.drawable.gradient_7653ff_a340ff_4;
            default:
                return 0;
        }
    }

    /**
     * Keeps declaration order. A tier with no entries, such as 0 or 8, gives an empty list rather
     * than null.
     */
    public static List<ETrainType> getTrainTypesByDifficulty(int difficulty) {
        List<ETrainType> trainTypes = new ArrayList<ETrainType>();

        for (ETrainType item : ETrainType.values()) {
            if (item.difficulty == difficulty)
                trainTypes.add(item);

        }

        return trainTypes;
    }

    /**
     * Filters exactly as getTrainTypesByDifficulty does, so both return equal lists for the same
     * tier.
     */
    public static List<ETrainType> getAllTrainTypesByDifficulty(int difficulty) {
        List<ETrainType> trainTypes = new ArrayList<ETrainType>();
        for (ETrainType item : ETrainType.values()) {
            if (item.difficulty == difficulty)
                trainTypes.add(item);
        }

        return trainTypes;
    }

    /**
     * Returns null for an unknown code, so callers must check before dereferencing.
     */
    public static ETrainType getTrainTypeByCode(int code) {
        for (ETrainType item : ETrainType.values()) {
            if (item.code == code)
                return item;
        }

        return null;
    }

    /**
     * Compares against the constant name; a null or unknown name returns null.
     */
    public static ETrainType getTrainTypeByName(String name) {
        for (ETrainType item : ETrainType.values()) {
            if (item.toString().equals(name))
                return item;
        }

        return null;
    }

}
