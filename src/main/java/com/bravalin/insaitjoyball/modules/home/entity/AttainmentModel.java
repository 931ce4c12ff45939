/*
 * Data holder for one attainment entry, filled by Gson inside UserActiveModel.
 */
package com.bravalin.insaitjoyball.modules.home.entity;

public class AttainmentModel {
    public Integer level;
    public Integer points;
    public Integer upgradePoints;
    public boolean upgrade;
    public boolean achieved;
}
