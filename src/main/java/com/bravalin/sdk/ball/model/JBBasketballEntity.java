/*
 * Keeps the running totals for one basketball shooting session, built from per-shot records whose
 * counts are running totals. addTrainEntity folds each shot in, marking hits and tracking streaks
 * in continues. calculateScore turns hitRate and continues into score according to trainType.
 * getContinuous reads the best streak, rebuilding it from the shot list when continues is still
 * zero.
 */
package com.bravalin.sdk.ball.model;

import java.util.ArrayList;
import java.util.List;

public class JBBasketballEntity extends JBTrainEntity{
    /**
     * 训练id
     */
    public String trainingId;
    /**
     * 训练开始时间
     */
    public long startTime;
    /**
     * 总投篮数
     */
    public int count;
    /**
     * 总命中份数
     */
    public int hitCount;
    /**
     * 最大连中
     */
    public int continues;
    /**
     * 投篮列表
     */
    public List<JBShootTrainEntity> shootingDetails = new ArrayList<>();

    /**
     * 投篮命中率
     */
    public int hitRate;
    /**
     * 综合评分
     */
    public int score;
    /**
     * perfect：投篮形状与完美出手形状相似度在80-100%，perfect：不会进球
     */
    public int perfectNum;
    /**
     * good：投篮形状与完美出手形状相似度在60-80%，good：可能进球
     */
    public int okNum;
    /**
     * miss：投篮形状与完美出手形状相似度在60%以内, miss：基本不会进
     */
    public int missNum;
    /**
     * 流畅度
     */
    public int fluency;
    /**
     * 完整度
     */
    public int completeness;
    /**
     * 形似度,寸
     */
    public int likeness;
    /**
     * 平滑度英寸/秒
     */
    public int smoothness;
    /**
     * 频率
     */
    public float frequency;
    /**
     * 力量
     */
    public float strength;
    /**
     * 最高连击数
     */
    public int maxCombo;

    /**
     * The current streak of consecutive hits. A miss resets it to zero, and continues keeps its
     * highest value.
     */
    private int tempContinues = 0;
    /**
     * 历史训练数据，重新计算综合评分
     */
    public void calculateScore() {
        switch (trainType){
            case SHOOT_TIMES:
                // For example, hitRate 80 and continues 5 give 72 + 5, so score is 77.
                score = (int) (hitRate*0.9 + ((double)continues/10)*0.1*100);
                break;
            case SHOOT_MINUTE:
                // Both values are capped at 10. For example, hitCount 7 and continues 12 give 63 +
                // 10, so score is 73.
                int hitTimes = Math.min(hitCount, 10);
                int sTimes = Math.min(continues, 10);
                score = (int) ((double)hitTimes/10*100*0.9 +((double)sTimes/10)*0.1*100);
                break;
            default:
                score = 0;
                break;
        }
    }

    /**
     * real time add entity
     *
     * @param data the data
     */
    public void addTrainEntity(JBShootTrainEntity data) {
        // A null shot is ignored and changes no state.
        if (null != data) {
            // The shot's counts are running totals, so they replace the stored values rather than
            // being added to them.
            count = data.count;
            // A shot counts as a hit only if its running hitCount is higher than the previous
            // shot's. This sets isHit on the passed object itself.
            if (data.hitCount>hitCount){
                data.isHit = true;
                tempContinues ++;
                continues = Math.max(continues,tempContinues);
            }else {
                data.isHit = false;
                tempContinues = 0;
            }
            hitCount = data.hitCount;
            /**
             * 一直采用设备返回的hitrate
             */
            hitRate = (int)data.hitRate;
            shootingDetails.add(data);
        }
    }

    public int getContinuous(){
        // A zero value means no streak was recorded through addTrainEntity, for example for
        // history data. The streak is then recounted from each shot's isHit flag, and null entries
        // break it.
        if (continues==0){
            int cont = 0, maxCont = 0;
            for (int i = 0; i < shootingDetails.size(); i++) {
                JBShootTrainEntity data = shootingDetails.get(i);
                if (data!=null&&data.isHit)
                    cont++;
                else
                    cont = 0;
                maxCont = Math.max(maxCont, cont);
            }
            return maxCont;
        }else {
            return continues;
        }
    }
}
