/*
 * Plain data holder for a user's activity points, upgrade points, level and upgrade flag, with
 * public fields and matching accessors; Gson fills it as the activity part of UserActiveModel when
 * BaseTrainHelper.getUserActive parses a response.
 */
package com.bravalin.insaitjoyball.modules.home.entity;

public class ActivityModel {
    public Integer  points;
    public Integer upgradePoints;
    public Integer level;
    public boolean upgrade;

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getUpgradePoints() {
        return upgradePoints;
    }

    public void setUpgradePoints(Integer upgradePoints) {
        this.upgradePoints = upgradePoints;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }
}
