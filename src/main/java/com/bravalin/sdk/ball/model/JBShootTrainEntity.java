package com.bravalin.sdk.ball.model;

import com.bravalin.sdk.ble.util.ByteUtil;
import com.bravalin.sdk.ble.util.DataUtil;

/**
 * 功 能：每次训练投篮数据
 */

public class JBShootTrainEntity extends JBTrainEntity {
    /**
     * 轮次,训练次数
     */
    public int round;
    /**
     * 投篮角度, high<60, 60<=perfect<=90, low>90
     */
    public float angle;
    /**
     * RPM，转数
     */
    public float spinSpeed;
    /**
     * hitCount，进球数
     */
    public int hitCount;
    /**
     * count，总投数
     */
    public int count;
    /**
     * 命中率
     */
    public float hitRate;
    /**
     * Strength,出手速度
     */
    public float strength;
    /**
     * 是否有命中
     */
    public boolean isHit = false;
    /**
     * 解析数据
     * @param bytes 1-6:time,7-8:angle,9:spin speed,10:hit count,11:count,12-13:hit rate,14:strength
     */
    public void resolveData(byte[] bytes) {
        int dataLength = 15;
        // At least 15 bytes are needed, because the last field is read at index 14. A shorter
        // array is ignored and every field keeps its old value. Byte 0 is never read.
        if (bytes.length <= dataLength - 1) return;
        createTime = DataUtil.resolveTimeMillsBy6Byte(bytes,1);
        angle = ByteUtil.getFloatBy2Byte(bytes,7);
        //RPM
        spinSpeed = ByteUtil.getFloat1Byte(bytes,9);
        //累计球进数
        hitCount = ByteUtil.getShortBy1Byte(bytes,10);
        //累计总投数
        count = ByteUtil.getShortBy1Byte(bytes,11);
        //hit rate
        hitRate = Math.min(ByteUtil.getFloatBy2Byte(bytes,12),100);
        //Strength
        strength = ByteUtil.getFloat1Byte(bytes,14);
    }
}
