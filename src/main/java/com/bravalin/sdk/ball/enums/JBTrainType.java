/*
 * Lists the training drills the SDK knows, each tagged with its ball type, a numeric code and a
 * difficulty byte. Football drills use codes 101 to 303 with difficulties 1 to 3. Basketball
 * drills use codes 1101 to 1404 with difficulties 4 to 7. The code alone therefore separates the
 * two ball types: values below 1000 are football and values above are basketball.
 */
package com.bravalin.sdk.ball.enums;

import com.bravalin.sdk.ble.dic.BleDeviceType;

/**
 * 训练类型
 */
public enum JBTrainType {


    /**
     * In each football entry the hundreds digit of the code equals the difficulty byte. For
     * example, 106 has difficulty 1, 204 has difficulty 2 and 303 has difficulty 3.
     */
    STEPS(BleDeviceType.FOOTBALL, 101,(byte)1),
    SIDE_STEPS(BleDeviceType.FOOTBALL, 102,(byte)1),
    TIP_TAP(BleDeviceType.FOOTBALL, 103,(byte)1),
    ROLL_TAP(BleDeviceType.FOOTBALL, 104,(byte)1),
    PUSH_PULL(BleDeviceType.FOOTBALL, 105,(byte)1),
    INSTEP_PUSH_PULL(BleDeviceType.FOOTBALL, 106,(byte)1),
    BOTH_FEET_PUSH_PULL(BleDeviceType.FOOTBALL, 107,(byte)1),
    BOTH_FEET_INSTEP_PUSH_PULL(BleDeviceType.FOOTBALL, 108,(byte)1),
    JUGGLE(BleDeviceType.FOOTBALL,201,(byte)2),
    V_PUSH_PULL(BleDeviceType.FOOTBALL, 204,(byte)2),
    V_INSTEP_PUSH_PULL(BleDeviceType.FOOTBALL, 205,(byte)2),
    BACK_CHOP(BleDeviceType.FOOTBALL, 207,(byte)2),
    V_BACK_PUSH_PULL(BleDeviceType.FOOTBALL, 303,(byte)3),


    /**
     * For basketball entries the difficulty is the code's hundreds digit plus 3. So 1101 gives 4,
     * 1201 gives 5, 1301 gives 6 and 1401 gives 7.
     */
    DRIBBLE_LEFT(BleDeviceType.BASKETBALL, 1101,(byte)4),
    DRIBBLE_RIGHT(BleDeviceType.BASKETBALL, 1102,(byte)4),
    CROSS_OVER(BleDeviceType.BASKETBALL, 1103,(byte)4),
    WRAP_WAIST(BleDeviceType.BASKETBALL, 1104,(byte)4),
    WRAP_CROTCH(BleDeviceType.BASKETBALL, 1105,(byte)4),

    SHOOT_TIMES(BleDeviceType.BASKETBALL, 1201,(byte)5),
    SHOOT_MINUTE(BleDeviceType.BASKETBALL, 1202,(byte)5),

    RHYTHM_MUSIC1(BleDeviceType.BASKETBALL, 1301,(byte)6),
    RHYTHM_MUSIC2(BleDeviceType.BASKETBALL, 1302,(byte)6),
    RHYTHM_MUSIC3(BleDeviceType.BASKETBALL, 1303,(byte)6),
    RHYTHM_MUSIC4(BleDeviceType.BASKETBALL, 1304,(byte)6),
    RHYTHM_MUSIC5(BleDeviceType.BASKETBALL, 1305,(byte)6),
    RHYTHM_MUSIC6(BleDeviceType.BASKETBALL, 1306,(byte)6),
    RHYTHM_MUSIC7(BleDeviceType.BASKETBALL, 1307,(byte)6),
    RHYTHM_MUSIC8(BleDeviceType.BASKETBALL, 1308,(byte)6),
    RHYTHM_MUSIC9(BleDeviceType.BASKETBALL, 1309,(byte)6),

    FINGER_ROLL(BleDeviceType.BASKETBALL, 1401,(byte)7),
    COMBO_MOVE_1(BleDeviceType.BASKETBALL, 1402,(byte)7),
    SHAKE_BAKE(BleDeviceType.BASKETBALL, 1403,(byte)7),
    COMBO_MOVE_2(BleDeviceType.BASKETBALL, 1404,(byte)7);

    /**
     * Codes are unique across all 33 constants, so a code identifies exactly one drill and one
     * ball type.
     */
    public int code;

    public byte difficulty;

    public BleDeviceType deviceType;

    JBTrainType(BleDeviceType dType,int code, byte difficulty) {
        this.code = code;
        this.deviceType = dType;
        this.difficulty = difficulty;
    }

}
